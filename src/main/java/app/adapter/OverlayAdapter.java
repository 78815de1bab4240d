/*
 * Lists overlay images for the video editor, one row per drawable resource id. Each image is drawn
 * through Glide, and a row's selection layout shows only when its position equals selectedIndex. A
 * tap goes to OverlayClickListener, which updates selectedIndex and previousIndex so that only the
 * old and new rows are rebound. It also writes the chosen overlay to a file sized for the video.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.VideoEditActivity;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

/**
 * OverlayAdapter:
 * Shows overlay image options that are drawn over the video.
 */
public final class OverlayAdapter extends RecyclerView.Adapter {

    /**
     * The row last drawn as chosen. The click listener rebinds it to clear the highlight, then
     * sets it to the new position.
     */
    public int previousIndex = 0;
    /**
     * Shared PreferenceManager instance. It is also the object Glide binds image loads to.
     */
    public PreferenceManager preferences;
    /**
     * Defaults to 0, so the first row shows as chosen until a tap.
     */
    public int selectedIndex;
    public LayoutInflater inflater;
    public VideoEditActivity activity;

    /**
     * An id of -1 marks the entry that clears the overlay, as handled in OverlayClickListener.
     */
    public ArrayList<Integer> resourceIds;

    public final class OverlayHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public LinearLayout itemLayout;

        public OverlayHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.dSeletedImageIcon);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.dItemClickLayout);
        }
    }

    public OverlayAdapter(VideoEditActivity activity, ArrayList<Integer> resourceIds) {
        this.activity = activity;
        this.preferences = PreferenceManager.instance;
        inflater = LayoutInflater.from(activity);
        this.resourceIds = resourceIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OverlayHolder(inflater.inflate(R.layout.item_frames, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        OverlayHolder viewHolder = (OverlayHolder) holder;
        final int resourceId = resourceIds.get(position);

        viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(preferences).load(resourceId).into(viewHolder.image);

        // The click is set on the image, not the whole row, and carries both the position and the
        // resource id, so the listener does not look either up.
        viewHolder.image.setOnClickListener(new OverlayClickListener(this, position, resourceId));

        if (selectedIndex == position) {
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return resourceIds.size();
    }
}
