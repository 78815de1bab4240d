/*
 * Click handler that passes a tap on the arrange screen's next control to the activity's
 * saveAndExit, which does all the saving and leaving.
 */
package app.listeners;

import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.ArrangeImagePhotoVideoActivity;

public class ArrangeNextClickListener implements View.OnClickListener {
    private final ArrangeImagePhotoVideoActivity activity;

    public ArrangeNextClickListener(ArrangeImagePhotoVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.saveAndExit();
    }
}
