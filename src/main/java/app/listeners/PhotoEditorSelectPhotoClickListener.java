/*
 * Starts photo selection from the photo/video editor. If playback was running, it resets the play
 * overlay to the play icon, then opens ImageSelectActivity for a result.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;

public final class PhotoEditorSelectPhotoClickListener implements View.OnClickListener {
    public final PhotoVideoEditorActivity activity;

    public PhotoEditorSelectPhotoClickListener(PhotoVideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.wasPlaying) {
            activity.playPauseImage.setVisibility(View.VISIBLE);
            activity.playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
            activity.wasPlaying = Boolean.FALSE;
        }
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        // ImageSelectActivity can read from_selectPhoto as true for launches that come from here.
        intent.putExtra("from_selectPhoto", true);
        // The result returns to the editor's onActivityResult with request code 95, so that
        // handler must check for the same number.
        activity.startActivityForResult(intent, 95);
    }
}
