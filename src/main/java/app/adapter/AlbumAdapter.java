/*
 * Shows one row per album in the album map held by the PreferenceManager singleton, sorted by name
 * with case ignored. The constructor also makes the first sorted name the selected album in that
 * shared singleton, so the photo list reading selectedAlbum has a value before any tap. Each bound
 * row shows the first image of its album as thumbnail and label. Its click handler,
 * AlbumClickListener, writes a new selectedAlbum, calls the optional listener and rebinds every
 * row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.ChangeCallback;
import model.ImageItem;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * <p>Adapter class for albums list
 */
public final class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    public ArrayList<String> albumNames;
    /**
     * Optional callback that AlbumClickListener fires after a selection; it is left null unless a
     * caller assigns it.
     */
    public ChangeCallback<Object> listener;
    public RequestManager glideRequest;
    public LayoutInflater inflater;
    public PreferenceManager preferences;

    public AlbumAdapter(Context context) {
        this.preferences = PreferenceManager.instance;
        // The names are copied into a new list, so albums added to the map later appear only in a
        // new adapter.
        this.albumNames = new ArrayList<>(this.preferences.albums.keySet());
        this.glideRequest = Glide.with(context);
        // Sorting comes before the preselect on the next line, so the default is the
        // alphabetically first album with case ignored: "apple" is chosen over "Beach".
        Collections.sort(this.albumNames, new AlbumNameComparator());
        // Needs at least one album: with an empty map, get(0) throws IndexOutOfBoundsException and
        // the adapter is never built.
        preferences.selectedAlbum = this.albumNames.get(0);
        this.inflater = LayoutInflater.from(context);
    }

    public final class AlbumViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout albumClick;
        public ImageView thumbView;
        public TextView nameText;
        public View itemView;

        public AlbumViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.thumbView = (ImageView) view.findViewById(R.id.dPhotosIcon);
            this.nameText = (TextView) view.findViewById(R.id.dAlbumName);
            this.albumClick = (LinearLayout) view.findViewById(R.id.AlbumClick);
            TextView textView = (TextView) view.findViewById(R.id.dAlbumSize);
        }
    }

    /**
     * Raw comparator that casts both arguments to String, so it is only fit for the name list.
     */
    public static final class AlbumNameComparator implements Comparator {
        @Override
        public final int compare(Object e1, Object e2) {
            return ((String) e1).compareToIgnoreCase((String) e2);
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(this.inflater.inflate(R.layout.item_album_list, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        String folderName = this.albumNames.get(position);
        // Each album must hold at least one image, because the thumbnail and label both come from
        // image 0.
        ImageItem image = this.preferences.getAlbumImages(folderName).get(0);
        holder.nameText.setSelected(true);
        // The label is the image's folderName rather than the map key used for selection.
        holder.nameText.setText(image.folderName);
        this.glideRequest.load(image.path).into(holder.thumbView);
        // A new listener per bind captures this row's key, so a recycled holder never keeps a
        // stale album name.
        holder.albumClick.setOnClickListener(new AlbumClickListener(this, holder, folderName, image));
    }

    @Override
    public int getItemCount() {
        return this.albumNames.size();
    }
}
