/*
 * Sets up the video share screen once its video is prepared. It resets the seek bar and time
 * labels, uses the duration as the seek-bar range, starts playback, shows the pause icons and
 * schedules the first progress update.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoActivity;

public final class ShareVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ShareVideoActivity activity;

    public ShareVideoPreparedListener(ShareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        activity.progressSeekBar.setProgress(0);
        activity.startTimeText.setText("00:00");
        // The duration in milliseconds is stored in position and serves as both the seek-bar
        // maximum and the end-time label value.
        activity.position = mediaPlayer.getDuration();
        activity.progressSeekBar.setMax(activity.position);
        // A formatting failure is only logged, so playback still starts.
        try {
            activity.endTimeText.setText("" + ShareVideoActivity.formatTime(activity.position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.videoView.start();
        activity.playPauseImage.setVisibility(View.GONE);
        activity.playPauseImage.setImageResource(R.drawable.ic_d_pause_icon);
        activity.playPauseIcon.setImageResource(R.drawable.ic_d_pause_icon);
        // The first progress update runs 100 ms after start, on the handler that the error
        // listener clears.
        activity.handler.postDelayed(activity.progressRunnable, 100L);
    }
}
