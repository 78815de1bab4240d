/*
 * Change callback that sets the count label to the size of preferenceManager.selectedImages and
 * redraws the selected-images adapter, leaving the photo grid adapter untouched.
 */
package app.listeners;

import model.ChangeCallback;
import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;

public class ImageSelectCountUpdateListener implements ChangeCallback<Object> {

    private final ImageSelectActivity activity;

    public ImageSelectCountUpdateListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.countText.setText(String.valueOf(activity.preferenceManager.selectedImages.size()));
        activity.selectedAdapter.notifyDataSetChanged();
    }
}
