/*
 * Links the editor's bottom sheet to preview playback: reaching the fully expanded state pauses a
 * running preview. Slide events are ignored.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class VideoEditSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final VideoEditActivity owner;

    public VideoEditSheetCallback(VideoEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {

    }

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {

        // A fully opened sheet pauses playback, and other states never resume it.
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            VideoEditActivity.PlaybackController playbackController = this.owner.playbackController;
            // The paused check means an already paused preview gets no second pause call when the
            // sheet expands again.
            if (!playbackController.paused) {
                playbackController.pausePlayback();
            }
        }
    }
}
