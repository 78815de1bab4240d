/*
 * onCreate wires the back and done buttons and starts MusicLoader, which hands the listing to
 * LoadMusicRunnable on the UI thread. The chosen song's path lives in the shared
 * StorageDirs.outputName and the preview player in the adapter's player field. onMusicSelected
 * derives the display name and, when nothing is playing, sends message 0 with an error text to
 * SelectMusicHandler; onDestroy releases the player.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import app.adapter.MusicListAdapter;
import app.listeners.SelectMusicHandler;
import app.media.StorageDirs;
import app.model.MediaItem;
import app.model.PlaybackCallback;
import photo.video.maker.slideshow.photovideomaker.R;

/**
 * Lists the device's songs; a tap plays one, done returns it to the photo-video editor as
 * MusicFile (path), MusicName and SeekTime (the preview position in ms).
 */
public class SelectMusicActivity extends androidx.appcompat.app.AppCompatActivity implements PlaybackCallback {
    public ArrayList<MediaItem> songs = new ArrayList<>();
    /**
     * Not set in onCreate, so done and onDestroy both check it for null before use.
     */
    public MusicListAdapter adapter;
    public ListView songListView;
    public String selectedName;
    public SelectMusicHandler handler;

    /** Lists the songs on the UI thread, since the list and its views are touched there. */
    public static final class MusicLoader extends Thread {
        public SelectMusicActivity activity;

        public MusicLoader(SelectMusicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The thread only hands the work over; the list itself is built on the UI thread.
            activity.runOnUiThread(new LoadMusicRunnable(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);
        songListView = (ListView) findViewById(R.id.dMusicListRecycle);
        handler = new SelectMusicHandler(this);
        findViewById(R.id.dBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.dDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The path is read from the shared StorageDirs.outputName, so it is whatever the
                // latest selection stored there.
                intent.putExtra("MusicFile", StorageDirs.outputName);
                intent.putExtra("MusicName", selectedName);
                // SeekTime is 0 when there is no adapter or player yet.
                intent.putExtra("SeekTime", adapter != null && adapter.player != null ? adapter.player.getCurrentPosition() : 0);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        new MusicLoader(this).start();
    }

    @Override
    public void onMusicSelected() {
        // "/music/Song.mp3" gives "Song"; every ".mp3" in the name is removed, not only the last.
        selectedName = new File(StorageDirs.outputName).getName().replace(".mp3", "");
        if (adapter.player == null || !adapter.player.isPlaying()) {
            handler.obtainMessage(0, getText(R.string.play_error)).sendToTarget();
        }
    }

    public void showMessage(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null && adapter.player != null) {
            adapter.player.release();
            adapter.player = null;
        }
        super.onDestroy();
    }
}
