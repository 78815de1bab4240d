/*
 * Shares to Facebook by pinning the activity's shared intent to that app's package and launching
 * it. If no matching activity is installed, it shows a toast.
 */
package app.listeners;

import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

public class ShareFacebookClickListener implements android.view.View.OnClickListener {

    private final ShareVideoPhotoActivity activity;

    public ShareFacebookClickListener(ShareVideoPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        // setPackage changes the shared intent object itself, so the package stays set for
        // whatever uses shareIntent next.
        activity.shareIntent.setPackage("com.facebook.katana");
        try {
            activity.startActivity(activity.shareIntent);
        } catch (android.content.ActivityNotFoundException e) {
            android.widget.Toast.makeText(activity, "FB have not been installed.", android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
