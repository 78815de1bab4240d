/*
 * Handles the remove button on a selected image. It removes the image at the holder's current
 * position from the shared preferences list, calls the adapter's change callback if there is one,
 * and redraws the list. In preview mode it first lowers minPosition, and it shows a toast when the
 * removal leaves the count at the preview minimum.
 */
package app.adapter;

import android.view.View;
import android.widget.Toast;

import model.ChangeCallback;
import model.ImageItem;

public final class SelectedImageRemoveListener implements View.OnClickListener {
    public final SelectedImagesAdapter adapter;
    public final ImageItem item;
    public final SelectedImagesAdapter.SelectedImageViewHolder holder;

    public SelectedImageRemoveListener(SelectedImagesAdapter adapter, SelectedImagesAdapter.SelectedImageViewHolder holder, ImageItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // In preview mode, minPosition is clamped to one before the removed index, with a
        // floor of 0. For example, current 5 and removing index 3 gives min(5, 2) = 2, and
        // removing index 0 gives 0.
        if (this.adapter.activity.fromPreview) {
            this.adapter.preferences.minPosition = Math.min(this.adapter.preferences.minPosition, Math.max(0, this.holder.getAdapterPosition() - 1));
        }
        // The image is removed by the holder's position when tapped; the item stored in this
        // listener is not used to find it.
        this.adapter.preferences.removeImage(this.holder.getAdapterPosition());
        ChangeCallback<Object> callback = this.adapter.callback;
        // The callback is optional, and with none set the list still updates.
        if (callback != null) {
            callback.onChanged();
        }
        // Checked after removal. In preview mode, going from 4 images to 3 shows the toast,
        // because isMinImagesRequired is true at 3 or fewer.
        if (this.adapter.isMinImagesRequired()) {
            Toast.makeText(this.adapter.activity, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
        }
        // Redraws everything because the removal shifts every later row and can hide all remove
        // buttons.
        this.adapter.notifyDataSetChanged();
    }
}
