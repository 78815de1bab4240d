/*
 * Shows the animation list and hides the frame list, so the two panels are not shown together;
 * VideoEditExportClick hides both.
 */
package app.listeners;

import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.VideoEditActivity;

public final class VideoEditShowThemesClick implements View.OnClickListener {
    public final VideoEditActivity activity;

    public VideoEditShowThemesClick(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.animationRecycler.setVisibility(View.VISIBLE);
        this.activity.frameRecycler.setVisibility(View.GONE);
    }
}
