/*
 * Robolectric tests that drive the app's music screens through real activities against a device
 * MediaStore prepared in setup. Before each test, external storage points at a fresh temp
 * directory and the read and write permissions are granted. Every shadow media player is made to
 * report 4000 ms. Two 4 s songs and three 64x64 photos are inserted. The static helpers poll for
 * background work (waitFor, row), check and start the next screen (follow), and walk from home to
 * an editor (openEditor); the job 22 trim test and the job 21 pick test reuse them. Teardown
 * resets Glide and, when a photo-video editor was opened, clears its surface view's renderThread.
 */
package photo.video.maker.slideshow.photovideomaker.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.media.StorageDirs;
import app.model.SelectedAudioInfo;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.eutils.SurfaceFitView;
import photo.video.maker.slideshow.photovideomaker.ui.ArrangeImagePhotoVideoActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;
import photo.video.maker.slideshow.photovideomaker.ui.MainStartActivity;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;
import photo.video.maker.slideshow.photovideomaker.ui.SelectMusicActivity;
import photo.video.maker.slideshow.photovideomaker.ui.SongEditActivity;
import photo.video.maker.slideshow.photovideomaker.ui.VideoEditActivity;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

/** Jobs 21 (pick music) and 22 (pick and trim a song), with two 4 s songs and three photos in the device's MediaStore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicJobsTest {
    /**
     * Path of the second song's file, compared later with the music screen's "MusicFile" extra and
     * the editor player's data source.
     */
    String songTwo;
    /**
     * Set only by the job 21 test so tearDown can reach its surface view; JUnit makes a new
     * instance per test, so it is null in the others.
     */
    PhotoVideoEditorActivity photoEditor;

    @Before
    public void giveSongsAndPhotos() throws Exception {
        // Both external storage roots point at one new temp directory, so each test starts from
        // empty storage.
        File storage = RuntimeEnvironment.getTempDirectory().create("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        // Granted on the application before any screen is built, so the screens start with both
        // storage permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every player, whatever its source, reports a 4000 ms duration and no preparation delay,
        // matching the 4000 stored with each song row.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Clears the app directory so files written by an earlier test do not carry over.
        StorageDirs.deleteIfExists(StorageDirs.appDir);
        // Insertion order matters: song one is expected at list position 0 and song two at 1.
        addSong("song one.mp3", "Song one", "sine=frequency=440:duration=4");
        songTwo = addSong("song two.mp3", "Song two", "sine=frequency=660:duration=4");
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            ContentValues values = new ContentValues();
            // The name uses the colour's int value, so red gives "p-65536.jpg" and the three names
            // differ.
            values.put("_display_name", "p" + color + ".jpg");
            values.put("mime_type", "image/jpeg");
            values.put("relative_path", "DCIM/Camera/");
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            // newFile inserts the row and returns its file; the solid-colour bitmap is written
            // there as a JPEG at quality 95.
            try (FileOutputStream out = new FileOutputStream(newFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
    }

    @After
    public void tearDown() {
        if (photoEditor != null) {
            ((SurfaceFitView) photoEditor.findViewById(R.id.dSurfaceFitView)).renderThread = null;
        }
        // Resets Glide's shared state so loads from this test do not leak into the next.
        Glide.tearDown();
    }

    // A MediaStore row and the path of its file.
    static File newFile(Uri table, ContentValues values) {
        // insert returns the new row's URI, which is queried at once for its _data path; the
        // cursor is assumed to hold exactly that row.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor cursor = resolver.query(resolver.insert(table, values), new String[]{"_data"}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            // Only the directories are made; the file itself is created by whoever writes the
            // content.
            file.getParentFile().mkdirs();
            return file;
        }
    }

    /**
     * Inserts a 4 s music row under Music/ and writes its file; a null source writes plain text
     * instead, giving a song that cannot be decoded. Returns the file's path.
     */
    static String addSong(String name, String title, String source) throws Exception {
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("title", title);
        values.put("mime_type", "audio/mpeg");
        values.put("relative_path", "Music/");
        values.put("duration", 4000);
        values.put("is_music", 1);
        File file = newFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (source == null) {
            Files.write(file.toPath(), "not audio".getBytes());
        } else {
            AudioSoundFileTest.mp3(file, source);
        }
        return file.getPath();
    }

    // Lets the screens' background threads finish, running what they post to the main looper.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass sleeps 10 ms of real time so background threads can run, then advances the
        // main looper 20 ms to run what they posted; 1000 passes cap the wait near 10 s real and
        // 20 s looper time.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more so a condition that never came true fails the test here.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Down at x 100, then move and up at 100 + dx, all at time 0; dx = -50 ends at x 50.
     */
    static void drag(View view, int dx) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
    }

    /**
     * Fails unless the intent targets the expected class, then creates, starts and resumes that
     * activity with it.
     */
    static <T extends Activity> T follow(Class<T> expected, Intent next) {
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Polls until the list has laid out and bound the holder at position i, since binding can
     * happen after background loading.
     */
    static View row(RecyclerView list, int i) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Home, "create slideshow" (or "create photo video"), the three photos, Done, square, arrange's Done: the editor. */
    static <T extends Activity> T openEditor(int start, Class<T> editor) throws InterruptedException {
        MainStartActivity home = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        home.findViewById(start).performClick();
        // Runs the posted work of the click so the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageSelectActivity picker = follow(ImageSelectActivity.class, shadowOf(home).getNextStartedActivity());
        // The first album row opens its photo grid.
        row(picker.findViewById(R.id.dAlbumRecycle), 0).performClick();
        RecyclerView grid = picker.findViewById(R.id.dPhotosRecycle);
        for (int i = 0; i < 3; i++) {
            View photo = row(grid, i).findViewById(R.id.dPhotosIcon);
            // Each thumbnail is waited on before its tap, so the three photos are chosen in grid
            // order.
            waitFor(() -> ((ImageView) photo).getDrawable() != null);
            photo.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        picker.findViewById(R.id.dDone).performClick();
        // Done shows a dialog; the square choice in it starts the arrange screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dSquareLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrangeImagePhotoVideoActivity arrange = follow(ArrangeImagePhotoVideoActivity.class, shadowOf(picker).getNextStartedActivity());
        arrange.findViewById(R.id.dDone).performClick();
        // Arrange's Done starts the editor only after its own work, so the start is polled instead
        // of read at once.
        waitFor(() -> shadowOf(arrange).peekNextStartedActivity() != null);
        return follow(editor, shadowOf(arrange).getNextStartedActivity());
    }

    // Job 21: the photo-video editor loops music_1 from the start; its music button opens the
    // music screen, which lists the device's songs, plays a tapped one and hands it back; the
    // editor then loops that song.
    @Test
    public void pickMusicForThePhotoVideoEditor() throws Exception {
        // as on a device, prepareAsync on a prepared player throws (the editor's resumeMusic relies on it)
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Kept in the field as well so tearDown can reach the editor's surface view.
        PhotoVideoEditorActivity editor = photoEditor = openEditor(R.id.dPhotoVideo, PhotoVideoEditorActivity.class);
        waitFor(() -> editor.mediaPlayer != null && editor.mediaPlayer.isPlaying());
        assertTrue(editor.mediaPlayer.isLooping());
        assertEquals(DataSource.toDataSource(editor.spareFile.getPath()), shadowOf(editor.mediaPlayer).getDataSource());
        // The editor's default track is a copy of raw music_1 in spareFile, and its looping player
        // plays that file.
        assertArrayEquals(editor.getResources().openRawResource(R.raw.music_1).readAllBytes(), Files.readAllBytes(editor.spareFile.toPath()));

        editor.findViewById(R.id.dMusic).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // 91 is the request code the editor uses for the music screen.
        assertEquals(91, pick.requestCode);
        SelectMusicActivity screen = follow(SelectMusicActivity.class, pick.intent);
        // The adapter is set once the screen's song query has finished.
        waitFor(() -> screen.adapter != null);
        assertEquals(2, screen.songListView.getAdapter().getCount());
        View row = screen.songListView.getAdapter().getView(1, null, screen.songListView);
        assertEquals("song two.mp3", ((TextView) row.findViewById(R.id.dAudioName)).getText().toString());
        // The 4000 ms duration shows as "00:04".
        assertEquals("00:04", ((TextView) row.findViewById(R.id.dAudioSize)).getText().toString());

        row.performClick();
        assertTrue(screen.adapter.player.isPlaying());
        // 1500 ms of looper time advances the preview, which becomes the "SeekTime" of 1500 in the
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        screen.findViewById(R.id.dDone).performClick();

        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(songTwo, result.getStringExtra("MusicFile"));
        // The name is the file name without ".mp3", here "song two".
        assertEquals(new File(songTwo).getName().replace(".mp3", ""), result.getStringExtra("MusicName"));
        assertEquals(1500, result.getIntExtra("SeekTime", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Hands the screen's result to the editor as if the music screen had returned it.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, result);
        waitFor(() -> editor.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(songTwo), shadowOf(editor.mediaPlayer).getDataSource());
        assertTrue(editor.mediaPlayer.isLooping());
    }

    // Job 21: a song whose duration the device doesn't know is left out of the music list, and
    // every other song gets its own row.
    @Test
    public void aSongWithoutDurationIsLeftOutOfTheMusicList() throws Exception {
        // The row gets no "duration" column, unlike addSong's rows.
        ContentValues values = new ContentValues();
        values.put("_display_name", "no length.mp3");
        values.put("title", "A song");
        values.put("mime_type", "audio/mpeg");
        values.put("relative_path", "Music/");
        AudioSoundFileTest.mp3(newFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values), "sine=frequency=550:duration=4");
        SelectMusicActivity screen = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        waitFor(() -> screen.adapter != null);
        // Lets the list lay out its rows so getChildCount counts them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.songListView.getChildCount());
        assertEquals("song one.mp3", ((TextView) screen.songListView.getChildAt(0).findViewById(R.id.dAudioName)).getText().toString());
        assertEquals("song two.mp3", ((TextView) screen.songListView.getChildAt(1).findViewById(R.id.dAudioName)).getText().toString());
    }

    // Job 22: the slideshow editor's song button; a song is chosen, its waveform drawn, the
    // markers dragged one second inwards, the part played and saved; the editor plays the copy.
    @Test
    public void pickAndTrimASongForTheSlideshowEditor() throws Exception {
        // The "create slideshow" button leads to VideoEditActivity.
        VideoEditActivity editor = openEditor(R.id.dStart, VideoEditActivity.class);
        waitFor(() -> editor.mediaPlayer != null);
        editor.findViewById(R.id.dAddSong).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // 101 is the slideshow editor's request code for the song screen.
        assertEquals(101, pick.requestCode);
        SongEditActivity screen = follow(SongEditActivity.class, pick.intent);
        assertEquals(2, screen.songListView.getAdapter().getCount());
        // Done stays disabled until a song has been chosen and loaded.
        assertFalse(screen.doneButton.isEnabled());
        screen.songListView.getAdapter().getView(0, null, screen.songListView).performClick();
        // Waits for both the decoded waveform and the trim preview player.
        waitFor(() -> screen.waveView.hasSoundFile() && screen.mediaPlayer != null);

        // One second in pixels, so each marker moves exactly one second inwards.
        int second = screen.waveView.secondsToPixels(1.0);
        // A newly loaded song has its end marker at the end of the waveform.
        assertEquals(screen.waveView.maxPos(), screen.endPos);
        assertEquals(View.VISIBLE, screen.endMarker.getVisibility());
        drag(screen.startMarker, second);
        drag(screen.endMarker, -second);
        // With the start one second in, its text reads "1.00".
        assertEquals("1.00", screen.startText.getText().toString());
        assertEquals(screen.waveView.maxPos() - second, screen.endPos);

        screen.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.mediaPlayer.isPlaying());
        // Play begins at the start marker, 1000 ms.
        assertEquals(1000, screen.mediaPlayer.getCurrentPosition());
        // After 4 s of looper time the 1 s to 3 s part has finished and playback has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(screen.isPlaying);

        screen.doneButton.performClick();
        waitFor(screen::isFinishing);
        SelectedAudioInfo audio = PreferenceManager.instance.selectedAudio;
        // The selection's length in seconds, which the saved file must match within 0.05 s.
        double seconds = screen.waveView.pixelsToSeconds(screen.endPos - screen.startPos);
        assertEquals(seconds, AudioSoundFileTest.probeSeconds(new File(audio.path)), 0.05);
        assertTrue(audio.path.endsWith(".temp_audio/temp.mp3"));
        // 4 s minus one second at each end is 2000 ms.
        assertEquals(2000, audio.durationMs);
        // The device's songs now hold a copy of it, as long as it.
        Intent result = shadowOf(screen).getResultIntent();
        // The result's data URI is a MediaStore row; its file has the saved copy's size and a 2000
        // ms duration.
        try (Cursor cursor = screen.getContentResolver().query(result.getData(), new String[]{"_data", "duration"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(new File(audio.path).length(), new File(cursor.getString(0)).length());
            assertEquals(2000, cursor.getInt(1));
        }
        shadowOf(editor).receiveResult(pick.intent, shadowOf(screen).getResultCode(), result);
        // After the result, the editor plays the trimmed copy by its path.
        assertEquals(DataSource.toDataSource(editor, Uri.parse(audio.path)), shadowOf(editor.mediaPlayer).getDataSource());
    }

    @Test
    public void anUnreadableSongIsReportedAndClosesTheScreen() throws Exception {
        // Added next to setUp's two songs; its content is text, not audio.
        addSong("broken.mp3", "Broken", null);
        SongEditActivity screen = Robolectric.buildActivity(SongEditActivity.class).setup().get();
        screen.songListView.getAdapter().getView(0, null, screen.songListView).performClick();
        // The progress dialog shows while loading; a different latest dialog means the error
        // dialog has replaced it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != screen.progressDialog);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the bad-extension string followed by " mp3".
        assertEquals(screen.getString(R.string.bad_extension_error) + " mp3", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
