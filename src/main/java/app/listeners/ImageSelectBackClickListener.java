/*
 * Click handler on the image picker screen that forwards a tap to the activity's onBackPressed,
 * matching the system back key.
 */
package app.listeners;

import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;

public class ImageSelectBackClickListener implements View.OnClickListener {

    private final ImageSelectActivity activity;

    public ImageSelectBackClickListener(ImageSelectActivity activityInstance) {
        this.activity = activityInstance;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
