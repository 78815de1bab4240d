/*
 * Lists frame thumbnails, loaded with Glide from each PathEntry path, and marks the row at
 * selectedIndex by showing its background view. Each bind attaches a FrameClickListener for that
 * position. That listener copies the frame asset to a temp file, moves selectedIndex, rebinds the
 * list and updates the photo-video editor's frame, so the context given here must be that editor
 * activity.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.video.PathEntry;
import photo.video.maker.slideshow.photovideomaker.R;

/**
 * FrameAdapter:
 * Displays frame preview thumbnails for selection in the adapter view.
 */
public final class FrameAdapter extends RecyclerView.Adapter {

    /**
     * FrameClickListener uses this row order to index the editor's frameItems, and it treats
     * position 0 as the entry that clears the frame.
     */
    public ArrayList<PathEntry> items;

    public Context context;

    /**
     * 0 marks the first row, the clearing entry in FrameClickListener, before any tap.
     */
    public int selectedIndex = 0;

    public FrameCallback callback;
    /**
     * Set by the constructor and read each time a holder is built.
     */
    public boolean highlightEnabled = false;

    public interface FrameCallback {}

    public FrameAdapter(ArrayList<PathEntry> items, Context context, boolean highlightEnabled, FrameCallback callback) {
        this.items = items;
        this.context = context;
        this.callback = callback;
        this.highlightEnabled = highlightEnabled;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameHolder(LayoutInflater.from(context).inflate(R.layout.item_square_frame, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        FrameHolder frameHolder = (FrameHolder) holder;

        if (selectedIndex == position) {
            frameHolder.background.setVisibility(View.VISIBLE);
        } else {
            frameHolder.background.setVisibility(View.GONE);
        }

        PathEntry entry = items.get(position);
        // Glide gets the path string unchanged. The click listener strips a fixed-length prefix
        // from the same string to open the asset, so the path must carry that prefix.
        Glide.with(context)
            .load(entry.path)
            .into(frameHolder.frameIcon);

        // A new listener on each bind keeps the tapped position correct for recycled holders.
        frameHolder.mainFrame.setOnClickListener(new FrameClickListener(this, position));
    }

    public final class FrameHolder extends RecyclerView.ViewHolder {
        public ImageView background;
        public FrameLayout mainFrame;
        public ImageView frameIcon;

        public FrameHolder(View itemView) {
            super(itemView);
            mainFrame = (FrameLayout) itemView.findViewById(R.id.dMainFrame);
            frameIcon = (ImageView) itemView.findViewById(R.id.dFrameIcon);
            background = (ImageView) itemView.findViewById(R.id.dFrameBackground);
            if (highlightEnabled) {
                background.setBackgroundResource(R.drawable.background_highlight);
            } else {
                background.setBackgroundResource(R.drawable.background_highlight);
            }
        }
    }
}
