/*
 * Passes a click on to the image editor's onBackPressed, so the button acts like the system back
 * key.
 */
package app.listeners;

import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

public final class BackPressClickListener implements View.OnClickListener {
    public final ImageEditorActivity activity;

    public BackPressClickListener(ImageEditorActivity imageEditorActivity) {
        this.activity = imageEditorActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
