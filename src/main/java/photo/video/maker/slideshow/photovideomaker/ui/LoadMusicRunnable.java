/*
 * Queries the device audio library sorted by lowercase title and adds each track whose name
 * extension contains mp3 or m4a to the activity's song list, as a MediaItem of name, path and
 * duration. It then puts a new adapter over that list on the song list view. If there is at least
 * one song, the first song's path becomes the shared output name, and its file name without .mp3
 * becomes the selected name. If there are none, a toast is shown and the activity finishes.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.Toast;

import app.adapter.MusicListAdapter;
import app.media.StorageDirs;
import app.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public final class LoadMusicRunnable
        implements Runnable {
    public final SelectMusicActivity.MusicLoader owner;

    public LoadMusicRunnable(SelectMusicActivity.MusicLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(this.owner.activity);
        Cursor cursor = this.owner.activity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_display_name", "_data", "_size", "duration"}, null, null, "LOWER(title) ASC");
        if (cursor.moveToFirst()) {
            do {
                String displayName = cursor.getString(0);
                String extension;
                try {
                    // Names longer than three characters keep the text after the last dot, for
                    // example song.m4a gives m4a. With no dot, lastIndexOf gives -1 and the whole
                    // name is kept. A null name throws here, is caught, and stays null, so the
                    // check below skips it.
                    if (displayName.length() > 3) {
                        extension = displayName.substring(displayName.lastIndexOf(".") + 1);
                    } else {
                        extension = displayName;
                    }
                } catch (Exception exception) {
                    extension = displayName;
                }
                if (extension == null || (!extension.contains("mp3") && !extension.contains("m4a"))) {
                    continue;
                }
                ArrayList<MediaItem> songs = this.owner.activity.songs;
                String path = cursor.getString(1);
                cursor.getString(2);
                String duration = cursor.getString(3);
                songs.add(new MediaItem(displayName, path, duration));
            } while (cursor.moveToNext());
        }
        if (this.owner.activity.songs != null) {


            this.owner.activity.adapter = new MusicListAdapter(this.owner.activity, this.owner.activity.songs);
            this.owner.activity.songListView.setAdapter(this.owner.activity.adapter);
            if (this.owner.activity.songs.size() > 0) {
                StorageDirs.outputName = this.owner.activity.songs.get(0).path.replaceFirst("file://", "");
                StorageDirs.outputName = StorageDirs.outputName.replaceAll("%20", " ");
                this.owner.activity.selectedName = new File(StorageDirs.outputName).getName().replace(".mp3", "");
                return;
            }
            Toast.makeText(this.owner.activity, "No music found on device", Toast.LENGTH_SHORT).show();
            this.owner.activity.finish();
        }
    }
}
