/*
 * Click handler on the share screen that forwards a tap to the activity's onBackPressed, so the
 * button acts like the system back key.
 */
package app.listeners;

import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

public class ShareBackClickListener implements View.OnClickListener {
    private final ShareVideoPhotoActivity activity;

    public ShareBackClickListener(ShareVideoPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
