/*
 * Handles a playback error on the video share screen: it shows an error message and cancels the
 * pending progress updates on the activity's handler.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.widget.Toast;

import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoActivity;

public final class ShareVideoErrorListener implements MediaPlayer.OnErrorListener {
    public final ShareVideoActivity activity;

    public ShareVideoErrorListener(ShareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // The toast uses the activity's self field as its context.
        Toast.makeText(activity.self, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
        try {
            activity.handler.removeCallbacks(activity.progressRunnable);
            // Returning true in both paths tells MediaPlayer the error is handled, so the
            // completion listener is not called.
            return true;
        } catch (Exception e) {
            return true;
        }
    }
}
