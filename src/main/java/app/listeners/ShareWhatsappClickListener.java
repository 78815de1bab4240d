/*
 * Shares to WhatsApp by pinning the activity's shared intent to that app's package and launching
 * it. If no matching activity is installed, it shows a toast.
 */
package app.listeners;

import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

public class ShareWhatsappClickListener implements android.view.View.OnClickListener {

    private final ShareVideoPhotoActivity activity;

    public ShareWhatsappClickListener(ShareVideoPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        // This changes the shared intent object, so the package stays set until another listener
        // changes it.
        activity.shareIntent.setPackage("com.whatsapp");
        try {
            activity.startActivity(activity.shareIntent);
        } catch (android.content.ActivityNotFoundException e) {
            android.widget.Toast.makeText(activity, "Whatsapp have not been installed.", android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
