/*
 * Toggles the share screen's VideoView between playing and paused. The overlay and toolbar icons
 * are switched to match, and the activity's progressRunnable is stopped or scheduled. Nothing
 * happens before videoView exists.
 */
package app.listeners;

import android.view.View;
import android.widget.VideoView;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

public final class ShareVideoPlayPauseClick implements View.OnClickListener {
    public final ShareVideoPhotoActivity activity;

    public ShareVideoPlayPauseClick(ShareVideoPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        VideoView videoView = this.activity.videoView;
        if (videoView == null) {
            return;
        }
        // The paused flag is only cleared on the start branch below; this branch leaves it as it
        // was.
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
        this.activity.paused = false;
        // While playing, the overlay image is removed from the layout and only the toolbar icon
        // shows the pause state.
        this.activity.playPauseImage.setVisibility(View.GONE);
        this.activity.playPauseImage.setImageResource(R.drawable.ic_d_pause_icon);
        this.activity.playPauseIcon.setImageResource(R.drawable.ic_d_pause_icon);
        // The first progress update runs 100 ms after start.
        this.activity.handler.postDelayed(this.activity.progressRunnable, 100L);
    }
}
