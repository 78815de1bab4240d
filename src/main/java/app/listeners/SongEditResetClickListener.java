/*
 * Restores the song editor's trim selection. It resets the positions and sets the scroll offset to
 * 0, then redraws last so the display shows both changes.
 */
package app.listeners;

import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.SongEditActivity;

public final class SongEditResetClickListener implements View.OnClickListener {
    public final SongEditActivity activity;

    public SongEditResetClickListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.resetPositions();
        activity.offset = 0;
        activity.updateDisplay();
    }
}
