/*
 * Sends the editor's back button through the activity's own onBackPressed, so it follows the same
 * handling as the back key.
 */
package app.listeners;

import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.VideoEditActivity;

public final class VideoEditBackClick implements View.OnClickListener {
    public final VideoEditActivity activity;

    public VideoEditBackClick(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
