package app.listeners;

import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;

public class ClearSelectionClickListener implements View.OnClickListener {
    private final ImageSelectActivity activity;

    public ClearSelectionClickListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Deselects from the last index down to 0. If removeImage removes entries, the lower indices
        // still to visit stay valid.
        int index = activity.preferenceManager.selectedImages.size();
        while (--index >= 0) {
            activity.preferenceManager.removeImage(index);
        }
        activity.countText.setText("0");

        activity.selectedAdapter.notifyDataSetChanged();

        activity.photoAdapter.notifyDataSetChanged();
    }
}
