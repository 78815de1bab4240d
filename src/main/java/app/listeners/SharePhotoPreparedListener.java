package app.listeners;

import android.media.MediaPlayer;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

public final class SharePhotoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ShareVideoPhotoActivity activity;

    public SharePhotoPreparedListener(ShareVideoPhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs when the player is ready. It resets progress, sets the bar's max to the duration,
     * starts playback and schedules progress polling.
     */
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        ShareVideoPhotoActivity shareVideoPhotoActivity = activity;
        shareVideoPhotoActivity.progressSeekBar.setProgress(0);
        activity.startTimeText.setText("00:00");
        ShareVideoPhotoActivity shareVideoPhotoActivity2 = activity;
        // lastPosition holds the total duration in milliseconds, for example 65000 for a 65 s
        // clip.
        shareVideoPhotoActivity2.lastPosition = mediaPlayer.getDuration();
        ShareVideoPhotoActivity shareVideoPhotoActivity3 = activity;
        shareVideoPhotoActivity3.progressSeekBar.setMax(shareVideoPhotoActivity3.lastPosition);
        // A formatting failure only leaves the end time text unchanged.
        try {
            shareVideoPhotoActivity3.endTimeText.setText("" + ShareVideoPhotoActivity.formatTime(activity.lastPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.videoView.start();
        activity.playPauseImage.setVisibility(8);
        activity.playPauseImage.setImageResource(R.drawable.ic_d_pause_icon);
        activity.playPauseIcon.setImageResource(R.drawable.ic_d_pause_icon);
        ShareVideoPhotoActivity shareVideoPhotoActivity4 = activity;
        // The first progress update is posted after 100 ms.
        shareVideoPhotoActivity4.handler.postDelayed(shareVideoPhotoActivity4.progressRunnable, 100L);
    }
}
