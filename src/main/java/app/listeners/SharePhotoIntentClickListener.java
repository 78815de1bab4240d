/*
 * Sends the activity's prepared share intent with no target package, so any matching app can
 * receive it, and shows a toast when no app can.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.Toast;

import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

public final class SharePhotoIntentClickListener implements View.OnClickListener {
    public final ShareVideoPhotoActivity activity;

    public SharePhotoIntentClickListener(ShareVideoPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Clears the package an app button may have set on the shared intent.
            activity.shareIntent.setPackage(null);
            activity.startActivity(activity.shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "try again", Toast.LENGTH_SHORT).show();
        }
    }
}
