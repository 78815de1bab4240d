package app.listeners;

import app.render.ImageRequest;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;

/**
 * {@link ImageRequest.ProgressListener} implementation for
 * {@code PhotoVideoEditorActivity}.
 *
 * <p>On the UI thread it updates the seek bar and the time display
 * (30 frames per second). At frame 1 it calls {@code restartPlayback()};
 * when the elapsed seconds reach {@code totalSeconds} it resets the playback.</p>
 */
public final class PhotoVideoProgressListener implements ImageRequest.ProgressListener {
    public final PhotoVideoEditorActivity activity;

    public PhotoVideoProgressListener(PhotoVideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int frameNumber) {
        // Views may only be changed on the UI thread, so each update is posted there.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (frameNumber == 1) {
                    PhotoVideoProgressListener.this.activity.restartPlayback();
                }
                PhotoVideoProgressListener.this.activity.seekBar.setProgress(frameNumber);
                // Seconds are frame / 30, truncated. Frame 95 gives 3 s, shown as 00:03. Frame
                // 1830 gives 61 s, shown as 01:01.
                int seconds = frameNumber / 30;
                PhotoVideoProgressListener.this.activity.startTimeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                // The check is for equality, so it holds for each of the 30 frames in that second
                // as long as frames keep arriving.
                if (seconds == PhotoVideoProgressListener.this.activity.totalSeconds) {
                    PhotoVideoProgressListener.this.activity.resetPlayback();
                }
            }
        });
    }
}
