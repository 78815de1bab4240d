/*
 * Shows the images picked on the image selection screen, read from the shared PreferenceManager
 * list, each with a remove button, and pads the list with blank rows. getItemViewType splits rows
 * into real images (type 0) below the list size and placeholders (type 1) from there on, and
 * onBindViewHolder uses the same split to hide placeholders. When the activity came from preview
 * and three or fewer images remain, the remove buttons are hidden so they cannot be tapped.
 */
package app.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import model.ChangeCallback;
import model.ImageItem;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

public final class SelectedImagesAdapter extends RecyclerView.Adapter {
    /**
     * Supplies the fromPreview flag and serves as the context for inflation, Glide and toasts.
     */
    public ImageSelectActivity activity;
    public LayoutInflater inflater;
    public RequestManager glideManager;
    public PreferenceManager preferences;
    /**
     * Optional hook called by SelectedImageRemoveListener after each removal; it may be null.
     */
    public ChangeCallback<Object> callback;

    /**
     * True only in preview mode with three or fewer images. For example, 3 images from preview
     * give true, 4 give false, and any count outside preview gives false.
     */
    public final boolean isMinImagesRequired() {
        if (preferences.selectedImages.size() > 3 || !activity.fromPreview) {
            return false;
        }
        return true;
    }

    public SelectedImagesAdapter(ImageSelectActivity activity) {
        this.activity = activity;
        preferences = PreferenceManager.instance;
        inflater = LayoutInflater.from(activity);
        glideManager = Glide.with(activity);
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public final class SelectedImageViewHolder
            extends RecyclerView.ViewHolder {
        public ImageView selectedImage;
        public ImageView removeButton;
        public View itemView;

        public SelectedImageViewHolder(View view) {
            super(view);
            itemView = view;
            selectedImage = (ImageView) view.findViewById(R.id.dSeletedImageIcon);
            removeButton = (ImageView) view.findViewById(R.id.dRemoveImage);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_selected_images, parent, false);
        SelectedImagesAdapter.SelectedImageViewHolder viewHolder = new SelectedImagesAdapter.SelectedImageViewHolder(view);
        if (getItemViewType(viewType) == 1) {
            // INVISIBLE keeps the slot's space.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return viewHolder;
    }

    // Selected images followed by 20 empty placeholder slots
    @Override
    public final int getItemCount() {
        return preferences.selectedImages.size() + 20;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectedImageViewHolder viewHolder = (SelectedImageViewHolder) holder;
        // Visibility is set again on every bind because a recycled holder can move between image
        // rows and placeholder rows.
        if (getItemViewType(position) == 1) {
            viewHolder.itemView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            ArrayList<ImageItem> images = preferences.selectedImages;
            ImageItem item;
            // If the list shrank before this bind, a blank ImageItem is used rather than reading
            // past the end.
            if (images.size() <= position) {
                item = new ImageItem();
            } else {
                item = images.get(position);
            }
            glideManager.load(item.imagePath)
                    .into(viewHolder.selectedImage);
            // Evaluated again on every bind, so the redraw after a removal down to three images
            // hides every button.
            if (isMinImagesRequired()) {
                viewHolder.removeButton.setVisibility(View.GONE);
            } else {
                viewHolder.removeButton.setVisibility(View.VISIBLE);
            }
            // A new listener on each bind ties the tap to this holder and this item.
            viewHolder.removeButton.setOnClickListener(new SelectedImageRemoveListener(this, viewHolder, item));
        }
    }

    @Override
    public final int getItemViewType(int position) {
        super.getItemViewType(position);
        // Positions 0 to size-1 are real images. For example, with 5 images there are 25 rows:
        // position 4 is type 0, and positions 5 to 24 are type 1.
        if (position < preferences.selectedImages.size()) {
            return 0;
        }
        return 1;
    }
}
