/*
 * Puts the share screen's controls back to the start state: play icons, seek bar at 0, time
 * "00:00". It cancels pending progress updates but does not touch the VideoView or the paused
 * flag.
 */
package app.listeners;

import android.view.View;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

public final class ShareVideoResetClick implements View.OnClickListener {
    public final ShareVideoPhotoActivity activity;

    public ShareVideoResetClick(ShareVideoPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.playPauseImage.setVisibility(View.VISIBLE);
        this.activity.playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
        this.activity.playPauseIcon.setImageResource(R.drawable.ic_d_play_icon);
        this.activity.progressSeekBar.setProgress(0);
        this.activity.startTimeText.setText("00:00");
        this.activity.handler.removeCallbacks(this.activity.progressRunnable);
    }
}
