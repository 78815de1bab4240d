/*
 * Once the share screen's media player is prepared, moves playback to 100 ms, sizes the seek bar
 * to the duration in milliseconds and shows that duration as the end time.
 */
package app.listeners;

import app.utils.StringUtils;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

public class ShareMediaPreparedListener implements android.media.MediaPlayer.OnPreparedListener {

    private final ShareVideoPhotoActivity activity;

    public ShareMediaPreparedListener(ShareVideoPhotoActivity activityInstance) {
        this.activity = activityInstance;
    }

    @Override
    public void onPrepared(android.media.MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(100);

        activity.progressSeekBar.setMax(mediaPlayer.getDuration());

        mediaPlayer.getDuration();
        int durationSeconds = mediaPlayer.getDuration() / 1000;

        // lastPosition holds the full duration in milliseconds, and formatTime renders it for the
        // end label.
        activity.lastPosition = mediaPlayer.getDuration();
        activity.endTimeText.setText(StringUtils.newBuilder("").append(ShareVideoPhotoActivity.formatTime(activity.lastPosition)).toString());
    }
}
