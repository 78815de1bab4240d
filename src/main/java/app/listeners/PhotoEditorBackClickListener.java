/*
 * Closes the photo/video editor on a back click. If playback was marked as running, it first
 * resets the play/pause overlay to show the play icon.
 */
package app.listeners;

import android.view.View;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;

public final class PhotoEditorBackClickListener implements View.OnClickListener {
    public final PhotoVideoEditorActivity activity;

    public PhotoEditorBackClickListener(PhotoVideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.wasPlaying) {
            activity.playPauseImage.setVisibility(View.VISIBLE);
            activity.playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
            // Clearing the flag keeps a later click from resetting the overlay again.
            activity.wasPlaying = Boolean.FALSE;
        }
        activity.finish();
    }
}
