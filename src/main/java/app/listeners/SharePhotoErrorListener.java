/*
 * Handles a playback error on the share screen: it tells the user the video cannot be played and
 * stops the scheduled progress updates.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.widget.Toast;

import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

public final class SharePhotoErrorListener implements MediaPlayer.OnErrorListener {
    public final ShareVideoPhotoActivity activity;

    public SharePhotoErrorListener(ShareVideoPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Toast.makeText(activity, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
        try {
            // Removing the runnable stops seek-bar updates for a player that will not advance.
            activity.handler.removeCallbacks(activity.progressRunnable);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener. The catch returns true as well, so a failed cleanup gives the
            // same result.
            return true;
        } catch (Exception e) {
            return true;
        }
    }
}
