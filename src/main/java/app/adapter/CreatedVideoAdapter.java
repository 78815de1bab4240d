/*
 * Lists created videos from a list of file paths. Each row shows the file name and a Glide image
 * loaded from the path. Share, delete and open listeners each receive this adapter and the bound
 * position. The adapter keeps the caller's list object itself, so edits made to that list show
 * only after a notify call.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;

import photo.video.maker.slideshow.photovideomaker.R;

/**
 * <p>Adapter class for the created videos list
 */
public final class CreatedVideoAdapter extends RecyclerView.Adapter<CreatedVideoAdapter.CreatedVideoViewHolder> {

    public ItemListener listener;
    public ArrayList<String> paths;
    /**
     * paths is stored as given. A null list would make getItemCount throw.
     */
    public CreatedVideoAdapter(ArrayList<String> videoPaths, ItemListener itemListener) {
        paths = videoPaths;
        this.listener = itemListener;
    }

    @Override
    public CreatedVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreatedVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_created_video, parent, false));
    }

    @Override
    public void onBindViewHolder(CreatedVideoViewHolder holder, int position) {
        // Only the last path segment is shown, so "/a/b/clip.mp4" appears as "clip.mp4".
        holder.nameText.setText(new File(paths.get(position)).getName());
        // Selection is what starts a marquee scroll when the TextView's layout uses marquee
        // ellipsizing.
        holder.nameText.setSelected(true);
        // Picks a request manager scoped to the fragment or activity that hosts the item view
        RequestManager requestManager = Glide.with(holder.itemView);
        // The same path string is used both for the displayed name and as the Glide load source.
        requestManager.load(paths.get(position)).into(holder.videoIcon);
        // Listeners capture the position, so rows must be rebound after any change in order or size.
        holder.shareButton.setOnClickListener(new ShareFileListener(this, position));
        holder.deleteButton.setOnClickListener(new DeleteVideoListener(this, position));
        holder.itemView.setOnClickListener(new ShareActivityListener(this, position));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Empty interface: the adapter stores the listener passed to its constructor but calls nothing
     * on it in this class.
     */
    public interface ItemListener {
    }

    /**
     * Caches the row's icon, share button, delete button and name views so binding does no
     * lookups.
     */
    public final class CreatedVideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView videoIcon, shareButton, deleteButton;
        public TextView nameText;

        public CreatedVideoViewHolder(View itemView) {
            super(itemView);
            this.videoIcon = (ImageView) itemView.findViewById(R.id.dVideoIcon);
            this.shareButton = (ImageView) itemView.findViewById(R.id.dShare);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.dDeleteImages);
            this.nameText = (TextView) itemView.findViewById(R.id.dVideoName);
        }
    }
}
