/*
 * Returns the share screen to its start state when playback reaches the end. It marks the activity
 * paused, shows the play icons, and sets the seek bar and time to zero. It then posts
 * progressRunnable again after 100 ms, unlike ShareVideoResetClick, which removes it.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

public final class SharePhotoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final ShareVideoPhotoActivity activity;

    public SharePhotoCompletionListener(ShareVideoPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        this.activity.paused = true;
        this.activity.playPauseImage.setVisibility(View.VISIBLE);
        this.activity.playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
        this.activity.playPauseIcon.setImageResource(R.drawable.ic_d_play_icon);
        this.activity.progressSeekBar.setProgress(0);
        this.activity.startTimeText.setText("00:00");
        this.activity.handler.postDelayed(this.activity.progressRunnable, 100L);
    }
}
