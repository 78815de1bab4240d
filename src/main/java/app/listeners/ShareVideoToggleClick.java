/*
 * Behaves the same as ShareVideoPlayPauseClick. It toggles the VideoView, swaps the icons and
 * starts or cancels progressRunnable, and it does nothing while videoView is null.
 */
package app.listeners;

import android.view.View;
import android.widget.VideoView;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

public final class ShareVideoToggleClick implements View.OnClickListener {
    public final ShareVideoPhotoActivity activity;

    public ShareVideoToggleClick(ShareVideoPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        VideoView videoView = this.activity.videoView;
        if (videoView == null) {
            return;
        }
        // When pausing, the overlay becomes visible again with the play icon. Removing
        // progressRunnable stops the seek bar and time from advancing.
        if (videoView.isPlaying()) {
            this.activity.videoView.pause();
            this.activity.videoView.invalidate();
            this.activity.playPauseImage.setVisibility(View.VISIBLE);
            this.activity.playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
            this.activity.playPauseIcon.setImageResource(R.drawable.ic_d_play_icon);
            this.activity.handler.removeCallbacks(this.activity.progressRunnable);
            return;
        }
        this.activity.videoView.start();
        // Starting clears paused, which SharePhotoCompletionListener sets when playback ends.
        this.activity.paused = false;
        this.activity.playPauseImage.setVisibility(View.GONE);
        this.activity.playPauseImage.setImageResource(R.drawable.ic_d_pause_icon);
        this.activity.playPauseIcon.setImageResource(R.drawable.ic_d_pause_icon);
        this.activity.handler.postDelayed(this.activity.progressRunnable, 100L);
    }
}
