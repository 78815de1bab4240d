/*
 * Sets up the share screen once its video is prepared. It resets the seek bar and time labels,
 * uses the duration as the seek-bar range, starts playback, shows the pause icons and schedules
 * the first progress update.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

public final class SharePhotoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ShareVideoPhotoActivity activity;

    public SharePhotoPreparedListener(ShareVideoPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        activity.progressSeekBar.setProgress(0);
        activity.startTimeText.setText("00:00");
        // getDuration returns milliseconds, so seek-bar progress is in milliseconds too;
        // lastPosition keeps the value for the end label.
        activity.lastPosition = mediaPlayer.getDuration();
        activity.progressSeekBar.setMax(activity.lastPosition);
        // A formatting failure is only logged, so playback still starts.
        try {
            activity.endTimeText.setText("" + ShareVideoPhotoActivity.formatTime(activity.lastPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.videoView.start();
        activity.playPauseImage.setVisibility(View.GONE);
        activity.playPauseImage.setImageResource(R.drawable.ic_d_pause_icon);
        activity.playPauseIcon.setImageResource(R.drawable.ic_d_pause_icon);
        // The first progress update runs 100 ms after start, on the same handler the error
        // listener clears.
        activity.handler.postDelayed(activity.progressRunnable, 100L);
    }
}
