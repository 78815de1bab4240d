/*
 * Change callback that redraws the photo grid adapter and switches the picker from the album list
 * to the photo list by hiding albumRecycler and showing photosRecycler.
 */
package app.listeners;

import android.view.View;

import model.ChangeCallback;
import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;

public class ImageSelectEmptyStateListener implements ChangeCallback<Object> {

    private final ImageSelectActivity activity;

    public ImageSelectEmptyStateListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.photoAdapter.notifyDataSetChanged();
        activity.albumRecycler.setVisibility(View.GONE);
        activity.photosRecycler.setVisibility(View.VISIBLE);
    }
}
