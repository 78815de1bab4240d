/*
 * Shows the images in the shared PreferenceManager.instance.selectedImages list as RecyclerView
 * cards, each with a Glide thumbnail and delete and edit buttons. The item count and each bind
 * read that shared list on every call, so code that changes the list must notify the adapter
 * afterward. Taps are handed to DeleteImageClickListener and CropClickListener, which receive this
 * adapter, the holder and the item bound to it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import model.ImageItem;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

public final class ArrangeItemAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    public boolean selectMode;
    /**
     * Shared singleton; selectedImages is read through it on every call, and the adapter keeps no
     * list of its own.
     */
    public PreferenceManager preferences = PreferenceManager.instance;
    public RequestManager glideManager;
    public Context context;

    public ArrangeItemAdapter(Context context, boolean selectmode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Created once here and reused for every thumbnail load.
        this.glideManager = Glide.with(context);
        this.selectMode = selectmode;
    }

    @Override
    public final int getItemCount() {
        return preferences.selectedImages.size();
    }

    public final class ArrangeViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageIcon;
        public ImageView deleteImage;
        public ImageView editImage;

        public ArrangeViewHolder(View view) {
            super(view);
            CardView mainCard = (CardView) view.findViewById(R.id.dMainCard);
            imageIcon = (ImageView) view.findViewById(R.id.dImageIcon);
            deleteImage = (ImageView) view.findViewById(R.id.dDeleteImage);
            // Raises the delete button above its sibling views in the card, so it draws over any
            // of them it overlaps.
            deleteImage.bringToFront();
            editImage = (ImageView) view.findViewById(R.id.dEditImage);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (selectMode) {
            view = inflater.inflate(R.layout.item_arrange_item, null);
        } else {
            view = inflater.inflate(R.layout.item_arrange_item, null);
        }
        return new ArrangeItemAdapter.ArrangeViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArrangeViewHolder viewHolder = (ArrangeViewHolder) holder;
        ArrayList<ImageItem> images = preferences.selectedImages;
        ImageItem item;
        // If the list shrank before this bind, a new empty ImageItem is bound instead, so no
        // IndexOutOfBoundsException is thrown.
        if (images.size() <= position) {
            item = new ImageItem();
        } else {
            item = images.get(position);
        }
        // Glide loads the path asynchronously into the recycled ImageView, replacing any earlier
        // request on that view.
        glideManager.load(item.imagePath)
                .into(viewHolder.imageIcon);
        // New listeners are set on every bind so a tap acts on the item now shown in this recycled
        // holder, not on one bound earlier.
        viewHolder.deleteImage.setOnClickListener(new DeleteImageClickListener(this, viewHolder, item));
        viewHolder.editImage.setOnClickListener(new CropClickListener(this, viewHolder, item));
    }
}
