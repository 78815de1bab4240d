package photo.video.maker.slideshow.photovideomaker.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.model.SelectedAudioInfo;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.SelectMusicActivity;
import photo.video.maker.slideshow.photovideomaker.ui.SongEditActivity;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

/** Jobs 21 (pick music) and 22 (pick and trim a song), with two 4 s songs in the device's MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {
    String songTwo;

    @Before
    public void giveSongs() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        addSong("song one.mp3", "Song one", "sine=frequency=440:duration=4");
        songTwo = addSong("song two.mp3", "Song two", "sine=frequency=660:duration=4");
    }

    static String addSong(String name, String title, String source) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("title", title);
        values.put("mime_type", "audio/mpeg");
        values.put("relative_path", "Music/");
        values.put("duration", 4000);
        values.put("is_music", 1);
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor cursor = resolver.query(uri, new String[]{"_data"}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        new File(path).getParentFile().mkdirs();
        if (source == null) {
            Files.write(new File(path).toPath(), "not audio".getBytes());
        } else {
            AudioSoundFileTest.mp3(new File(path), source);
        }
        return path;
    }

    // Lets the screens' background threads finish, running what they post to the main looper.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void drag(View view, int dx) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
    }

    @Test
    public void pickMusicListsPlaysAndReturnsTheChosenSong() throws Exception {
        SelectMusicActivity screen = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        waitFor(() -> screen.adapter != null);
        assertEquals(2, screen.recyclerView.getAdapter().getCount());
        View row = screen.recyclerView.getAdapter().getView(1, null, screen.recyclerView);
        assertEquals("song two.mp3", ((TextView) row.findViewById(R.id.dAudioName)).getText().toString());
        assertEquals("00:04", ((TextView) row.findViewById(R.id.dAudioSize)).getText().toString());

        row.performClick();
        assertTrue(screen.adapter.player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        screen.findViewById(R.id.dDone).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(songTwo, result.getStringExtra("MusicFile"));
        assertEquals(new File(songTwo).getName().replace(".mp3", ""), result.getStringExtra("MusicName"));
        assertEquals(1500, result.getIntExtra("SeekTime", -1));
    }

    @Test
    public void songEditTrimsTheMarkedPartAndSelectsIt() throws Exception {
        SongEditActivity screen = Robolectric.buildActivity(SongEditActivity.class).setup().get();
        assertEquals(2, screen.songListView.getAdapter().getCount());
        assertFalse(screen.doneButton.isEnabled());
        screen.songListView.getAdapter().getView(0, null, screen.songListView).performClick();
        waitFor(() -> screen.waveView.hasSoundFile() && screen.mediaPlayer != null);

        // The whole song is marked at first; the markers are dragged one second inwards.
        int second = screen.waveView.secondsToPixels(1.0);
        assertEquals(screen.waveView.maxPos(), screen.endPos);
        assertEquals(View.VISIBLE, screen.endMarker.getVisibility());
        drag(screen.startMarker, second);
        drag(screen.endMarker, -second);
        assertEquals("1.00", screen.startText.getText().toString());
        assertEquals(screen.waveView.maxPos() - second, screen.endPos);

        screen.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(1000, screen.mediaPlayer.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(screen.isPlaying);

        screen.doneButton.performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        SelectedAudioInfo audio = PreferenceManager.instance.selectedAudio;
        double seconds = screen.waveView.pixelsToSeconds(screen.endPos - screen.startPos);
        assertEquals(seconds, AudioSoundFileTest.probeSeconds(new File(audio.path)), 0.05);
        assertTrue(audio.path.endsWith(".temp_audio/temp.mp3"));
        assertEquals(2000, audio.durationMs);
        // The device's songs now hold a copy of it, as long as it.
        Uri row = shadowOf(screen).getResultIntent().getData();
        try (Cursor cursor = screen.getContentResolver().query(row, new String[]{"_data", "duration"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(new File(audio.path).length(), new File(cursor.getString(0)).length());
            assertEquals(2000, cursor.getInt(1));
        }
    }

    @Test
    public void anUnreadableSongIsReportedAndClosesTheScreen() throws Exception {
        addSong("broken.mp3", "Broken", null);
        SongEditActivity screen = Robolectric.buildActivity(SongEditActivity.class).setup().get();
        screen.songListView.getAdapter().getView(0, null, screen.songListView).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != screen.progressDialog);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.bad_extension_error) + " mp3", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
