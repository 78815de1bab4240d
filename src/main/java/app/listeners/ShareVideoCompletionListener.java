/*
 * Resets the share screen's playback controls when the video finishes.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoActivity;

public final class ShareVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final ShareVideoActivity activity;

    public ShareVideoCompletionListener(ShareVideoActivity shareVideoActivity) {
        this.activity = shareVideoActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.playPauseImage.setVisibility(View.VISIBLE);
        this.activity.playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
        this.activity.playPauseIcon.setImageResource(R.drawable.ic_d_play_icon);
        this.activity.progressSeekBar.setProgress(0);
        this.activity.startTimeText.setText("00:00");
        // Removes any pending progressRunnable, so it cannot move the bar away from 0 or change
        // the time after this reset.
        activity.handler.removeCallbacks(activity.progressRunnable);
    }
}
