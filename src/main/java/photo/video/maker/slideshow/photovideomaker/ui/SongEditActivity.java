/*
 * loadSongs fills the song list; refreshSong then decodes the chosen file on SongProcessingThread
 * and prepares the player on a second thread, behind a progress dialog. The trim state is
 * startPos, endPos and offset, kept between 0 and maxPos by trap. WaveView and IndicatorView touch
 * callbacks, typed times and the buttons change that state and then call updateDisplay, which
 * pushes it to the waveform, the time fields and the marker layout. Playback is a loop of onPlay,
 * the ticker and handlePause; updateDisplay, onPlay and handlePause synchronize on the activity.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.listeners.FinishActivityClickListener;
import app.listeners.MediaPlayerLoadRunnable;
import app.listeners.SongEditCancelListener;
import app.listeners.SongEditProgressListener;
import app.listeners.SongEditSetupRunnable;
import app.listeners.SongProcessingThread;
import app.model.MediaItem;
import app.model.SelectedAudioInfo;
import app.settings.SettingsLoader;
import app.sound.AudioSoundFile;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.views.IndicatorView;
import photo.video.maker.slideshow.photovideomaker.views.WaveView;

/**
 * Song trim screen of the slideshow editor: the device's songs are listed; the chosen one is
 * decoded and drawn as a waveform with start and end markers; play plays the marked part; done
 * saves it (SongEditSaveClickListener) as the slideshow's audio.
 * Marker and scroll positions are pixels of the waveform.
 */
public class SongEditActivity extends androidx.appcompat.app.AppCompatActivity implements WaveView.WaveformListener, IndicatorView.IndicatorListener {
    public static int REQUEST_CODE = 101;

    public ArrayList<MediaItem> songs = new ArrayList<>();
    public MediaItem selectedSong;
    public long songId = -1;
    public boolean changed;
    public ListView songListView;
    public SongListAdapter songListAdapter;

    public View rootView;
    public float density;
    public int leftInset;
    public int rightInset;
    public int topOffset;
    public int bottomOffset;
    public TextView startText;
    public TextView endText;
    public TextWatcher timeTextWatcher;
    public ImageView playButton;
    public ImageView backButton;
    public ImageView doneButton;
    public View.OnClickListener playListener;
    public View.OnClickListener rewindListener;
    public View.OnClickListener fastForwardListener;
    public WaveView waveView;
    public IndicatorView startMarker;
    public IndicatorView endMarker;
    public boolean startVisible;
    public boolean endVisible;

    public AudioSoundFile soundFile;
    public File audioFile;
    public String fileExtension;
    public ProgressDialog progressDialog;
    public long lastProgressTime;
    public boolean keepLoading;
    public MediaPlayer mediaPlayer;
    public SettingsLoader settings;
    public SelectedAudioInfo selectedAudio = new SelectedAudioInfo();

    /**
     * Largest waveform position; trap and resetPositions treat it as the end of the song.
     */
    public int maxPos;
    public int startPos;
    public int endPos;
    public int offset;
    /**
     * The scroll target; centerOn and dragging set it, and updateDisplay copies it into offset in
     * one step.
     */
    public int offsetGoal;
    /**
     * Last values written to the time fields, so updateDisplay only rewrites a field when its
     * marker has moved.
     */
    public int lastDisplayedStart;
    public int lastDisplayedEnd;
    public boolean isPlaying;
    /**
     * End of the marked part in ms, fixed when playback starts; marker moves during playback do
     * not change it until the next onPlay.
     */
    public int playEndMs;
    // Reset with each newly loaded song.
    public boolean isModified;
    public int pendingSeek;
    public boolean playOnLoad;
    public int startOffset;

    /**
     * Where a drag began and the offset or markers at that moment; moves are applied relative to
     * these.
     */
    public float touchStart;
    public int touchInitialOffset;
    public int touchInitialStart;
    public int touchInitialEnd;

    // Follows the playback position while playing.
    public Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself every 100 ms only while playing, so handlePause ends the loop;
            // onPlay starts it.
            if (isPlaying) {
                updateDisplay();
                rootView.postDelayed(this, 100);
            }
        }
    };

    public final class SongListAdapter extends BaseAdapter {
        public SongEditActivity activity = SongEditActivity.this;
        /**
         * Row to highlight; -1 highlights none.
         */
        public int selected = -1;

        @Override
        public int getCount() {
            return activity.songs.size();
        }

        @Override
        public Object getItem(int i) {
            return activity.songs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The MediaStore _id read in loadSongs.
            return activity.songs.get(i).id;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_music, viewGroup, false);
            }
            ((TextView) view.findViewById(R.id.dMusicName)).setText(activity.songs.get(i).name);
            // Set on every bind, because a recycled row may still carry another row's highlight.
            view.setBackgroundColor(i == selected ? getColor(R.color.waveform_selected) : Color.TRANSPARENT);
            view.setOnClickListener(new SongSelectListener(this, i));
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_edit);
        rootView = findViewById(R.id.bkgnd);
        timeTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Typed times (seconds) move the marker of the text being edited.
            @Override
            public void afterTextChanged(Editable s) {
                // Before a song is loaded there is no pixel scale to convert typed seconds with.
                if (waveView == null || !waveView.hasSoundFile()) {
                    return;
                }
                try {
                    // Only the focused field is read: updateDisplay writes unfocused fields
                    // itself, and that text change must not move a marker. Typing 1.5 into the
                    // start field sets startPos to the pixel for 1.5 s, clamped by trap.
                    if (startText.hasFocus()) {
                        startPos = trap(waveView.secondsToPixels(Double.parseDouble(startText.getText().toString())));
                        updateDisplay();
                    }
                    if (endText.hasFocus()) {
                        endPos = trap(waveView.secondsToPixels(Double.parseDouble(endText.getText().toString())));
                        updateDisplay();
                    }
                } catch (NumberFormatException e) {
                    // Left as it was until the text is a number again.
                }
            }
        };
        playListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlay(startPos);
            }
        };
        // While playing, rewind and fast-forward jump five seconds within the marked part;
        // otherwise they scroll to the start or the end marker.
        rewindListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying) {
                    // Never before the start marker: at 12000 ms with the start at 9000 ms it
                    // seeks to 9000, not 7000.
                    mediaPlayer.seekTo(Math.max(waveView.pixelsToMillisecs(startPos), mediaPlayer.getCurrentPosition() - 5000));
                } else {
                    centerOn(startPos);
                }
                updateDisplay();
            }
        };
        fastForwardListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying) {
                    // Capped at playEndMs, where the next updateDisplay pauses.
                    mediaPlayer.seekTo(Math.min(playEndMs, mediaPlayer.getCurrentPosition() + 5000));
                } else {
                    centerOn(endPos);
                }
                updateDisplay();
            }
        };
        new SongEditSetupRunnable(this).run();
        songListView = (ListView) findViewById(R.id.dSongListView);
        songListAdapter = new SongListAdapter();
        loadSongs();
        songListView.setAdapter(songListAdapter);
    }

    // The device's MP3 songs, by title.
    public void loadSongs() {
        // Columns are read by index in this order: _id, display name, file path, duration; rows
        // come sorted by title ignoring case.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_display_name", "_data", "duration"}, null, null, "LOWER(title) ASC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String name = cursor.getString(1);
            // Filtered by display name; the English-locale lower case lets "Song.MP3" match too.
            if (name != null && name.toLowerCase(Locale.ENGLISH).endsWith(".mp3")) {
                MediaItem song = new MediaItem(name, cursor.getString(2), cursor.getString(3));
                song.id = cursor.getLong(0);
                songs.add(song);
            }
        }
        cursor.close();
    }

    /** Loads the selected song: decodes it for the waveform and prepares a player for it. */
    public static void refreshSong(SongEditActivity activity) {
        // The old song is stopped and its player released before the new file replaces it.
        activity.handlePause();
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.release();
            activity.mediaPlayer = null;
        }
        activity.audioFile = new File(activity.selectedSong.path);
        String name = activity.audioFile.getName();
        // The extension keeps its dot: "song.mp3" gives ".mp3", and a name with no dot gives "".
        activity.fileExtension = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
        activity.lastProgressTime = System.currentTimeMillis();
        activity.keepLoading = true;
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.progressDialog.setTitle(R.string.progress_dialog_loading);
        activity.progressDialog.setOnCancelListener(new SongEditCancelListener(activity));
        activity.progressDialog.show();
        // Decoding and player preparation run on two threads at once; onPlay does nothing while
        // mediaPlayer is still null.
        new SongProcessingThread(activity, new SongEditProgressListener(activity)).start();
        new Thread(new MediaPlayerLoadRunnable(activity)).start();
    }

    public void setSelection(int position) {
        songListView.setSelection(position);
    }

    public void updatePlayButton() {
        playButton.setImageResource(isPlaying ? R.drawable.ic_d_pause_icon : R.drawable.ic_d_play_icon);
    }

    public void resetPositions() {
        startPos = 0;
        endPos = maxPos;
    }

    /**
     * Clamps to 0..maxPos: with maxPos 5000, -20 gives 0 and 6000 gives 5000.
     */
    public int trap(int pos) {
        return Math.max(0, Math.min(pos, maxPos));
    }

    public void centerOn(int pos) {
        // Puts pos in the middle of the view, never scrolling before 0: with a 1000 px view, pos
        // 300 gives 0 and pos 3000 gives 2500.
        offsetGoal = Math.max(0, Math.min(pos, maxPos) - waveView.getWidth() / 2);
    }

    public synchronized void updateDisplay() {
        boolean loaded = waveView.hasSoundFile();
        if (isPlaying) {
            int now = mediaPlayer.getCurrentPosition();
            int pos = waveView.millisecsToPixels(now);
            waveView.setPlayback(pos);
            // Recentres only when the playhead leaves the visible span from offset to offset +
            // width.
            if (pos < offset || pos >= offset + waveView.getWidth()) {
                centerOn(pos);
            }
            // Stops at the end marker rather than at the song's end.
            if (now >= playEndMs) {
                handlePause();
            }
        }
        offset = offsetGoal;
        waveView.setParameters(startPos, endPos, offset);
        waveView.invalidate();
        // A focused field is not overwritten mid-edit; lastDisplayedStart is left as it was, so a
        // later update still rewrites the field.
        if (startPos != lastDisplayedStart && !startText.hasFocus()) {
            startText.setText(formatTime(startPos));
            lastDisplayedStart = startPos;
        }
        if (endPos != lastDisplayedEnd && !endText.hasFocus()) {
            endText.setText(formatTime(endPos));
            lastDisplayedEnd = endPos;
        }
        startMarker.setVisibility(loaded ? View.VISIBLE : View.INVISIBLE);
        endMarker.setVisibility(loaded ? View.VISIBLE : View.INVISIBLE);
        doneButton.setEnabled(loaded);
        // The start marker's right edge and the end marker's left edge sit on their positions.
        FrameLayout.LayoutParams start = (FrameLayout.LayoutParams) startMarker.getLayoutParams();
        start.leftMargin = startPos - offset - leftInset;
        start.topMargin = topOffset;
        startMarker.setLayoutParams(start);
        FrameLayout.LayoutParams end = (FrameLayout.LayoutParams) endMarker.getLayoutParams();
        end.leftMargin = endPos - offset - end.width + rightInset;
        // Pins the end marker to the bottom of the waveform, bottomOffset above its edge.
        end.topMargin = waveView.getMeasuredHeight() - end.height - bottomOffset;
        endMarker.setLayoutParams(end);
    }

    public String formatTime(int pos) {
        // Two decimals with a dot (Locale.US), the form Double.parseDouble reads back when the
        // text is edited; 0.00 before a song is loaded.
        return String.format(Locale.US, "%.2f", waveView.hasSoundFile() ? waveView.pixelsToSeconds(pos) : 0.0);
    }

    public synchronized void onPlay(int startPosition) {
        // Play doubles as pause while playing.
        if (isPlaying) {
            handlePause();
            return;
        }
        // No player yet, so the tap is ignored.
        if (mediaPlayer == null) {
            return;
        }
        // Computed once per play from the current end marker.
        playEndMs = waveView.pixelsToMillisecs(endPos);
        // Reaching the song's end pauses just as reaching the end marker does.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handlePause();
            }
        });
        mediaPlayer.seekTo(waveView.pixelsToMillisecs(startPosition));
        mediaPlayer.start();
        isPlaying = true;
        updatePlayButton();
        updateDisplay();
        // Starts the ticker loop that follows the playhead.
        rootView.postDelayed(ticker, 100);
    }

    public synchronized void handlePause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (waveView != null) {
            waveView.setPlayback(-1);
        }
        isPlaying = false;
        updatePlayButton();
    }

    public void showError(Exception e, int resId) {
        showError(e, getText(resId));
    }

    public void showError(Exception e, CharSequence message) {
        new AlertDialog.Builder(this).setTitle(R.string.alert_title_failure).setMessage(message).setPositiveButton(R.string.alert_ok_button, new FinishActivityClickListener(this)).setCancelable(false).show();
    }

    @Override
    public void waveformTouchStart(float x) {
        touchStart = x;
        touchInitialOffset = offset;
    }

    @Override
    public void waveformTouchMove(float x) {
        // Dragging left scrolls right: a drag from x 500 to x 400 adds 100 px. The offset stays
        // between 0 and maxPos minus half the view width.
        offsetGoal = Math.max(0, Math.min(touchInitialOffset + (int) (touchStart - x), maxPos - waveView.getWidth() / 2));
        updateDisplay();
    }

    @Override
    public void waveformTouchEnd() {
        updateDisplay();
    }

    @Override
    public void markerTouchStart(IndicatorView marker, float x) {
        touchStart = x;
        touchInitialStart = startPos;
        touchInitialEnd = endPos;
    }

    @Override
    public void markerTouchMove(IndicatorView marker, float x) {
        int delta = (int) (x - touchStart);
        if (marker == startMarker) {
            // Each marker is clamped to the song and cannot pass the other: with start 100 and end
            // 400, dragging start by +500 stops it at 400.
            startPos = Math.min(trap(touchInitialStart + delta), endPos);
        } else {
            endPos = Math.max(trap(touchInitialEnd + delta), startPos);
        }
        isModified = true;
        updateDisplay();
    }

    @Override
    public void markerTouchEnd(IndicatorView marker) {
        updateDisplay();
    }

    @Override
    public void markerStep(IndicatorView marker, int direction) {
        // A step is replayed as a drag from x 0 by direction times one second of pixels, so it
        // gets the same clamping; the view then centres on the moved marker.
        markerTouchStart(marker, 0);
        markerTouchMove(marker, direction * waveView.secondsToPixels(1.0));
        centerOn(marker == startMarker ? startPos : endPos);
        updateDisplay();
    }

    @Override
    protected void onDestroy() {
        // Stops playback and frees the player when the screen is destroyed.
        handlePause();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
