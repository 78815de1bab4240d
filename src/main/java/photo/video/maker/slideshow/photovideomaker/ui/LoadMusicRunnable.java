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
        SelectMusicActivity selectMusicActivity = this.owner.activity;
        Objects.requireNonNull(selectMusicActivity);
        // Columns by index: 0 display name, 1 data path, 2 size, 3 duration. Results are sorted by
        // title, ignoring case.
        Cursor cursor = selectMusicActivity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_display_name", "_data", "_size", "duration"}, (String) null, (String[]) null, "LOWER(title) ASC");
        if (cursor.moveToFirst()) {
            do {
                String string = cursor.getString(0);
                String mimeType;
                try {
                    // Names longer than three characters keep the text after the last dot, so
                    // "song.mp3" gives "mp3". With no dot the whole name is kept. A null name
                    // throws inside the try, stays null and is skipped.
                    if (string.length() > 3) {
                        mimeType = string.substring(string.lastIndexOf(".") + 1);
                    } else {
                        mimeType = string;
                    }
                } catch (Exception exception) {
                    mimeType = string;
                }
                // contains, not equals, so any extension that includes "mp3" or "m4a" also passes.
                if (mimeType == null || (!mimeType.contains("mp3") && !mimeType.contains("m4a"))) {
                    continue;
                }
                // Songs are appended to the activity's existing list.
                ArrayList<MediaItem> arrayList = this.owner.activity.songs;
                String string2 = cursor.getString(1);
                cursor.getString(2);
                String string3 = cursor.getString(3);
                arrayList.add(new MediaItem(string, string2, string3));
            } while (cursor.moveToNext());
        }
        if (this.owner.activity.songs != null) {


            this.owner.activity.adapter = new MusicListAdapter(this.owner.activity, this.owner.activity.songs);
            this.owner.activity.recyclerView.setAdapter(this.owner.activity.adapter);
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
