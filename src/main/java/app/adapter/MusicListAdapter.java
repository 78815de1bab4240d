/*
 * Lists playable audio items and plays the one a row click selects. The constructor filters the
 * given items once into items. getView binds each row's name and formatted duration and attaches a
 * click handler. That handler reuses a single shared MediaPlayer for whatever was clicked last,
 * records its path and notifies the PlaybackCallback. formatDuration turns milliseconds into the
 * mm:ss text used both for display and for the filter.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.media.StorageDirs;

import app.model.MediaItem;
import app.model.PlaybackCallback;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

@SuppressLint({"DefaultLocale"})
public final class MusicListAdapter extends BaseAdapter {
    public Context context;

    // Filtered copy of the constructor's list; getCount, getItem and the rows all read from it.
    public ArrayList<MediaItem> items = new ArrayList<>();

    // Same object as context, cast in the constructor; notified after a row click.
    public PlaybackCallback listener;

    // Created lazily on the first row click and reused for later ones.
    public MediaPlayer player = null;

    public LayoutInflater inflater;

    public PlaybackTicker ticker = new PlaybackTicker();

    // Path of the most recently clicked item that was still in range.
    public String sourcePath;

    public final class PlaybackTicker implements Runnable {
        @Override
        public final void run() {
            if (MusicListAdapter.this.player != null && MusicListAdapter.this.player.isPlaying()) {
                MusicListAdapter.this.player.getCurrentPosition();
                // Always ends in a NullPointerException.
                throw null;
            }
        }
    }

    // Only paths without ".music" and with a duration shown as more than "00:00" are kept. The
    // context must implement PlaybackCallback, or the cast below throws ClassCastException.
    public MusicListAdapter(Context context, ArrayList<MediaItem> fileList) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = (PlaybackCallback) this.context;
        for (int i = 0; i < fileList.size(); i++) {
            // Stays 0 when duration is null, non-numeric or beyond int range, because parseInt
            // then throws NumberFormatException, which is swallowed; such items format to "00:00"
            // and are dropped.
            long duration = 0L;
            try {
                duration = Integer.parseInt(fileList.get(i).duration);
            } catch (NumberFormatException e) {
            }
            // Anything under one second also formats to "00:00": 999 ms gives 0 minutes and 0
            // seconds, so that item is skipped too.
            if (!fileList.get(i).path.contains(".music") && !formatDuration(duration).equals("00:00")) {
                this.items.add(fileList.get(i));
            }
        }
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public final View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = this.inflater.inflate(R.layout.item_music_list, null);
            new Handler();
            viewHolder.audioName = (TextView) view.findViewById(R.id.dAudioName);
            viewHolder.audioSize = (TextView) view.findViewById(R.id.dAudioSize);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        String blank = "";
        String name = position < this.items.size() ? this.items.get(position).name : blank;
        // Long names are cut to 24 characters plus "..", so a 30-character name shows as 26
        // characters.
        if (name.length() > 24) {
            name = name.substring(0, 24) + "..";
        }
        long durationMs = 0L;
        // A null duration leaves 0 and shows "00:00"; a non-numeric one is logged and also leaves
        // 0.
        if (this.items.get(position).duration != null) {
            try {
                durationMs = Integer.parseInt(this.items.get(position).duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(blank);
        sb.append(formatDuration(durationMs));
        viewHolder.audioSize.setText(sb.toString());
        viewHolder.audioName.setText(name);
        // A new listener is attached on each bind, replacing the one from the row's previous
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MusicListAdapter.this.notifyDataSetChanged();
                PreferenceManager.setMusicSelected(Boolean.valueOf(true));
                // The size is checked again because the list may have changed since this row was
                // bound to position.
                if (MusicListAdapter.this.items.size() > position) {
                    MusicListAdapter.this.sourcePath = MusicListAdapter.this.items.get(position).path;
                    try {
                        // The first click creates the player; later clicks reset it first, because
                        // MediaPlayer only accepts a new data source in its idle state. prepare
                        // blocks until the file is ready.
                        if (MusicListAdapter.this.player == null) {
                            MusicListAdapter.this.player = new MediaPlayer();
                            MusicListAdapter.this.player.setDataSource(MusicListAdapter.this.sourcePath);
                            MusicListAdapter.this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            MusicListAdapter.this.player.prepare();
                        } else {
                            MusicListAdapter.this.player.reset();
                            MusicListAdapter.this.player.setDataSource(MusicListAdapter.this.sourcePath);
                            MusicListAdapter.this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            MusicListAdapter.this.player.prepare();
                        }
                        MusicListAdapter.this.player.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Context toastContext = MusicListAdapter.this.context;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Something went wrong while playing your selected file");
                    sb.append("");
                    Toast.makeText(toastContext, sb.toString(), Toast.LENGTH_SHORT).show();
                }
                // The output name is only set while position still points to an item that plays.
                if (MusicListAdapter.this.items.size() > position && MusicListAdapter.this.player.isPlaying()) {
                    StorageDirs.outputName = MusicListAdapter.this.items.get(position).path;
                }
                // The callback is told of the selection even when playback failed.
                PlaybackCallback callback = MusicListAdapter.this.listener;
                if (callback != null) {
                    callback.onMusicSelected();
                }
            }
        });
        return view;
    }

    // Minutes are whole minutes and seconds are the remainder: 65,000 ms gives 1 minute and 65 −
    // 60 = 5 seconds, "01:05". Minutes are not wrapped into hours, so 3,725,000 ms gives "62:05".
    public static String formatDuration(long millis) throws ParseException {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
        return sb.toString();
    }

    public final class ViewHolder {
        public TextView audioSize;
        public TextView audioName;
    }
}
