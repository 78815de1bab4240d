/*
 * Switches the video editor's panel from the animation list to the frame list by hiding one
 * recycler and showing the other.
 */
package app.listeners;

import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.VideoEditActivity;

public final class VideoEditShowFramesClick implements View.OnClickListener {
    public final VideoEditActivity activity;

    public VideoEditShowFramesClick(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.animationRecycler.setVisibility(View.GONE);
        activity.frameRecycler.setVisibility(View.VISIBLE);
    }
}
