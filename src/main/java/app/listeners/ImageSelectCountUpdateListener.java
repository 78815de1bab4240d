package app.listeners;

import model.Callback2;
import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;

public class ImageSelectCountUpdateListener implements Callback2<Object> {

    private final ImageSelectActivity activity;

    public ImageSelectCountUpdateListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Refreshes the count label from the selection size and redraws the selected-items list.
     */
    @Override
    public void onChanged() {
        activity.countText.setText(String.valueOf(activity.preferenceManager.selectedImages.size()));
        activity.selectedAdapter.notifyDataSetChanged();
    }
}
