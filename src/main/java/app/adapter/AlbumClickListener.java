/*
 * Handles a tap on an album row: stores the album name as the shared selectedAlbum, fires the
 * adapter's callback if one is set, then rebinds every row so all rows see the new selection.
 */
package app.adapter;

import android.view.View;

import model.ChangeCallback;
import model.ImageItem;

public final class AlbumClickListener implements View.OnClickListener {
    public final String albumName;
    public final AlbumAdapter adapter;
    public final AlbumAdapter.AlbumViewHolder holder;
    public final ImageItem album;

    @Override
    public void onClick(View view) {
        holder.getAdapterPosition();
        adapter.preferences.selectedAlbum = this.albumName;
        ChangeCallback<Object> callback = adapter.listener;
        // The listener is optional, and a null listener is simply skipped.
        if (callback != null) {
            callback.onChanged();
        }
        this.adapter.notifyDataSetChanged();
    }

    public AlbumClickListener(AlbumAdapter albumAdapter, AlbumAdapter.AlbumViewHolder viewHolder, String name, ImageItem image) {

        adapter = albumAdapter;
        holder = viewHolder;
        albumName = name;
        album = image;
    }
}
