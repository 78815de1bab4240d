/*
 * Shares to Instagram by pinning the activity's shared intent to that app's package and launching
 * it. If no matching activity is installed, it shows a toast.
 */
package app.listeners;

import android.content.ActivityNotFoundException;

import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

public class ShareInstagramClickListener implements android.view.View.OnClickListener {

    private final ShareVideoPhotoActivity activity;

    public ShareInstagramClickListener(ShareVideoPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.shareIntent.setPackage("com.instagram.android");
        try {
            activity.startActivity(activity.shareIntent);
        } catch (ActivityNotFoundException e) {
            // Android throws ActivityNotFoundException when no installed activity in that package
            // handles the intent.
            android.widget.Toast.makeText(activity, "instagram have not been installed.", android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
