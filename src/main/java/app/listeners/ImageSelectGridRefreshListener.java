/*
 * Change callback that updates the selected count label and redraws the photo grid adapter. Unlike
 * ImageSelectCountUpdateListener, it leaves the selected-images adapter alone.
 */
package app.listeners;

import model.ChangeCallback;
import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;

public class ImageSelectGridRefreshListener implements ChangeCallback<Object> {

    private final ImageSelectActivity activity;

    public ImageSelectGridRefreshListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.countText.setText(String.valueOf(activity.preferenceManager.selectedImages.size()));
        activity.photoAdapter.notifyDataSetChanged();
    }
}
