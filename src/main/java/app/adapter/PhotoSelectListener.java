/*
 * Handles a tap on a grid image: appends it to the shared selectedImages list, raises its count,
 * rebinds just that cell so the badge updates, and fires the adapter's optional callback.
 */
package app.adapter;

import android.view.View;
import android.widget.Toast;

import model.ChangeCallback;
import model.ImageItem;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

public final class PhotoSelectListener implements View.OnClickListener {
    public final PhotoCountAdapter adapter;
    public final PhotoCountAdapter.PhotoViewHolder holder;
    public final ImageItem photo;

    @Override
    public void onClick(View view) {

        // A missing drawable means no image was ever shown in the cell, so the tap shows a toast
        // and adds nothing.
        if (holder.photoIcon.getDrawable() == null) {
            Toast.makeText(adapter.preferences, "Image currpted or not support.", Toast.LENGTH_LONG).show();
        } else {
            PreferenceManager preferenceManager = adapter.preferences;
            // The same image can be added many times. Two taps add two list entries and bring
            // count to 2.
            preferenceManager.selectedImages.add(photo);
            photo.count++;
            // The current adapter position is used, so the right cell is rebound even if rows have
            // shifted since binding.
            this.adapter.notifyItemChanged(holder.getAdapterPosition());
            ChangeCallback<Object> callback = adapter.listener;
            if (callback != null) {
                callback.onChanged();
            }
        }
    }

    public PhotoSelectListener(PhotoCountAdapter photoAdapter, PhotoCountAdapter.PhotoViewHolder viewHolder, ImageItem image) {
        adapter = photoAdapter;
        holder = viewHolder;
        photo = image;
    }
}
