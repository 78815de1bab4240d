/*
 * Click handler that sends a tap on the arrange screen's back button to the activity's
 * onBackPressed, so the button acts like the system back key.
 */
package app.listeners;

import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.ArrangeImagePhotoVideoActivity;

public class ArrangeBackClickListener implements View.OnClickListener {
    private final ArrangeImagePhotoVideoActivity activity;

    public ArrangeBackClickListener(ArrangeImagePhotoVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
