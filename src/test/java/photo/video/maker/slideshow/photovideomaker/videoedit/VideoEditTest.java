/*
 * End-to-end Robolectric tests of the slideshow editor and video export, run with native graphics
 * so bitmaps hold real pixels. TestDevice helpers write solid-colour photos to storage and drive
 * home, the picker, the size dialog and the arrange screen into VideoEditActivity. The tests then
 * run each service the app asks for by pulling its intent from the application's started-service
 * queue and starting it until it stops itself. Frames are checked by decoding paths from
 * PreferenceManager's list and comparing pixel colours within a tolerance, and exported MP4s
 * through external ffmpeg and ffprobe processes, which must be installed. setUp and tearDown reset
 * the storage, media durations, the static frame-complete flag and Glide between tests.
 */
package photo.video.maker.slideshow.photovideomaker.videoedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.follow;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.idle;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.openAlbum;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.photo;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.picker;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.row;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.select;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.startNext;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.storage;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.text;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.waitFor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.media.StorageDirs;
import app.model.SelectedAudioInfo;
import app.video.BitmapUtils;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.service.CreateVideoService;
import photo.video.maker.slideshow.photovideomaker.service.ImageCreatorService;
import photo.video.maker.slideshow.photovideomaker.service.ThemeType;
import photo.video.maker.slideshow.photovideomaker.ui.ArrangeImagePhotoVideoActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;
import photo.video.maker.slideshow.photovideomaker.ui.MainStartActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ProgressActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;
import photo.video.maker.slideshow.photovideomaker.ui.SongEditActivity;
import photo.video.maker.slideshow.photovideomaker.ui.VideoEditActivity;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

/** Slideshow editor and export (jobs 14-20 and 8), from "create slideshow" with three photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditTest {
    /**
     * One solid colour per photo, written as p0 to p3. The editor starts with the first three, and
     * the fourth is the one the add-image tests add.
     */
    static final int[] PHOTOS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    /**
     * Colours the tests expect at the border of the first overlay frame, at square size and at
     * portrait size respectively; they are compared only within assertColor's tolerance.
     */
    static final int FRAME_COLOR = 0xff529935;
    static final int PORTRAIT_FRAME_COLOR = 0xff7e9935;

    Application app = RuntimeEnvironment.getApplication();
    File storage;
    ActivityController<VideoEditActivity> editorScreen;
    VideoEditActivity editor;

    @Before
    public void setUp() throws Exception {
        storage = storage();
        for (int i = 0; i < PHOTOS.length; i++) {
            photo(storage, "Camera", "p" + i + ".jpg", PHOTOS[i], 64);
        }
        // Every media source reports a 1000 ms duration and no preparation delay, so any player
        // the editor creates can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Removes the app's directory so frames and audio left by an earlier test are not counted.
        StorageDirs.deleteIfExists(StorageDirs.appDir);
        // A static flag; without this reset a previous run could leave it reading as complete.
        ImageCreatorService.isImageComplete = false;
    }

    @After
    public void tearDown() {
        // Glide is a process-wide singleton, so it is torn down after each test.
        Glide.tearDown();
    }

    /** Home, "create slideshow", photos 0-2 of the album, Done, square, arrange's Done: the editor. */
    VideoEditActivity openEditor() throws InterruptedException {
        return openEditor(R.id.dSquareLayout);
    }

    /** The same, with the given size button of the size dialog. */
    VideoEditActivity openEditor(int sizeButton) throws InterruptedException {
        ImageSelectActivity picker = picker(R.id.dStart);
        openAlbum(picker, 0);
        for (int i = 0; i < 3; i++) {
            select(picker, i);
        }
        picker.findViewById(R.id.dDone).performClick();
        // The size button in the dialog that Done opens sets the video size: square is checked as
        // 720x720 and portrait as 540x960 further down.
        ShadowDialog.getLatestDialog().findViewById(sizeButton).performClick();
        ArrangeImagePhotoVideoActivity arrange = follow(picker, ArrangeImagePhotoVideoActivity.class);
        arrange.findViewById(R.id.dDone).performClick();
        editorScreen = startNext(arrange, VideoEditActivity.class);
        idle();
        // Both the controller and the activity are kept, because the song test recreates the
        // screen through the controller.
        editor = editorScreen.get();
        return editor;
    }

    /**
     * Pops started-service intents until it finds one for the given class, discarding the others
     * on the way, and fails if the queue runs out. Skipped intents are gone for later calls.
     */
    Intent nextService(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        assertNotNull(type.getName(), intent);
        return intent;
    }

    /** Runs the service the app asked for, as the device would, until it stops itself. */
    void runService(Class<? extends android.app.Service> type, Intent intent) throws InterruptedException {
        // startCommand with flags 0 and start id 1, then a wait until the service has called
        // stopSelf, as a device-run service would.
        ServiceController<? extends android.app.Service> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    void makeFrames() throws InterruptedException {
        runService(ImageCreatorService.class, nextService(ImageCreatorService.class));
    }

    static int pixel(String path, int x, int y) {
        return BitmapFactory.decodeFile(path).getPixel(x, y);
    }

    static void assertColor(int expected, int actual) {
        // Alpha is ignored and each channel may differ by up to 39, so JPEG and video compression
        // can shift colours; for example, 0xff00ff00 matches 0xff10e810.
        assertTrue(String.format("%08x vs %08x", expected, actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    static List<String> frames() {
        // Paths of the frame images in play order, read from the shared PreferenceManager
        // instance.
        return PreferenceManager.instance.videoImages;
    }

    // Job 14, and the frame rule: 30 frames per pair, the next photo growing through the theme's mask.
    @Test
    public void previewPlaysFramesWithThemeMusic() throws Exception {
        openEditor();
        // The request is only taken here; the service is started by hand a few lines down so the
        // preview can be checked while frames are still being made.
        Intent request = nextService(ImageCreatorService.class);
        assertEquals("CIRCLE_IN", request.getStringExtra("selected_theme"));
        waitFor(() -> editor.mediaPlayer != null);
        assertTrue(editor.mediaPlayer.isLooping());
        ServiceController<ImageCreatorService> service = Robolectric.buildService(ImageCreatorService.class, request).create().startCommand(0, 1);
        // While the frames are being made, the preview plays those made so far, with the music.
        waitFor(() -> editor.playSeekBar.getSecondaryProgress() > 0 && editor.mediaPlayer.isPlaying()
                && editor.previewView.getDrawable() != null && editor.previewView.getDrawable().getIntrinsicWidth() == 720);
        // Fewer than 60 frames made proves the preview started before the run finished.
        assertTrue(frames().size() < 60);
        assertEquals(View.GONE, editor.loaderView.getVisibility());
        // Three photos make two pairs of 30 frames, 60 in all; at 2 s per image the two
        // transitions last 4 s, so the preview runs at 15 frames a second. The current-time label
        // is therefore currentPosition / 15 seconds: position 45 shows "00:03".
        assertEquals(60, editor.playSeekBar.getMax());
        assertEquals("00:04", text(editor, R.id.tvEndTime));
        assertEquals(String.format("00:%02d", editor.currentPosition / 15), text(editor, R.id.tvTime));

        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(60, frames().size());
        for (int pair = 0; pair < 2; pair++) {
            // Each pair's 30 frames go to their own directory, keyed by theme name and pair index.
            assertEquals(30, StorageDirs.getImageDir("CIRCLE_IN", pair).list().length);
        }
        // In the first frame the circle of the next photo has grown only at the centre, so the
        // centre is green while the corner is still red; frame 29 ends pair 0 on green and frame
        // 59 ends pair 1 on blue.
        assertColor(Color.GREEN, pixel(frames().get(0), 360, 360));
        assertColor(Color.RED, pixel(frames().get(0), 5, 5));
        assertColor(Color.GREEN, pixel(frames().get(29), 5, 5));
        assertColor(Color.BLUE, pixel(frames().get(59), 5, 5));
        waitFor(() -> editor.playSeekBar.getSecondaryProgress() == 60);
    }

    // A photo file that cannot be decoded loads as no image rather than failing.
    @Test
    public void undecodablePhotoLoadsAsNull() throws Exception {
        File broken = new File(storage, "DCIM/Camera/broken.jpg");
        Files.write(broken.toPath(), "not a photo".getBytes());
        assertNull(BitmapUtils.loadOriented(broken.getPath()));
    }

    /** Percent of a 960x540 frame that shows the next photo at the given transition progress. */
    static int nextPhotoShare(ThemeType theme, float progress) {
        // The mask is clipped onto a 960x540 bitmap and filled with green, then sampled every 8 px
        // across and 6 px down: 120 x 90 = 10800 samples. The result is an integer percent; for
        // example, 5400 green samples give 50.
        Bitmap frame = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.clipPath(ImageCreatorService.getMask(theme, 960, 540, progress));
        canvas.drawColor(Color.GREEN);
        int shown = 0;
        for (int x = 0; x < 960; x += 8) {
            for (int y = 0; y < 540; y += 6) {
                shown += frame.getPixel(x, y) == Color.GREEN ? 1 : 0;
            }
        }
        return shown * 100 / (120 * 90);
    }

    // Every theme's transition is under way half way and ends a pair on the whole next photo.
    @Test
    public void everyThemeEndsOnTheNextPhoto() {
        for (ThemeType theme : ThemeType.values()) {
            int half = nextPhotoShare(theme, 0.5f);
            // Half way through, a transition must show strictly between 10 and 90 percent of the
            // next photo, so it is neither still at its start nor already finished.
            assertTrue(theme + " " + half, half > 10 && half < 90);
            // At progress 1, every sampled pixel must be green.
            assertEquals(theme.toString(), 100, nextPhotoShare(theme, 1f));
        }
    }

    File themeDir(String theme) {
        return new File(StorageDirs.tempImageDir, theme);
    }

    // Job 15: another theme deletes the old frames, makes its own and switches the music.
    @Test
    public void themeSwitchRemakesFramesAndMusic() throws Exception {
        openEditor();
        makeFrames();
        editor.findViewById(R.id.dTheme).performClick();
        RecyclerView themes = editor.findViewById(R.id.dAnimationRecycle);
        assertEquals(View.VISIBLE, themes.getVisibility());
        // Row 0 is the theme already in use, so clicking it must leave its frames in place.
        row(themes, 0).findViewById(R.id.dSeletedImageIcon).performClick();
        assertTrue(themeDir("CIRCLE_IN").exists());

        // Picking another theme must delete the old theme's directory and ask for a new frame run
        // under the new theme's name.
        row(themes, 1).findViewById(R.id.dSeletedImageIcon).performClick();
        assertFalse(themeDir("CIRCLE_IN").exists());
        Intent request = nextService(ImageCreatorService.class);
        assertEquals("CIRCLE_LEFT_UP", request.getStringExtra("selected_theme"));
        runService(ImageCreatorService.class, request);
        assertEquals(60, frames().size());
        assertTrue(frames().get(0).startsWith(themeDir("CIRCLE_LEFT_UP").getPath()));
        // Half way, the circle from the top left corner has not reached the opposite one.
        assertColor(Color.GREEN, pixel(frames().get(14), 5, 5));
        assertColor(Color.RED, pixel(frames().get(14), 715, 715));

        byte[] music;
        // The theme's raw music is expected to be copied to temp.mp3; the wait checks the file
        // length first, so the byte comparison does not read a half-written copy.
        try (InputStream in = app.getResources().openRawResource(R.raw.music_2)) {
            music = in.readAllBytes();
        }
        File temp = new File(StorageDirs.tempAudioDir, "temp.mp3");
        waitFor(() -> editor.mediaPlayer != null && temp.length() == music.length);
        assertArrayEquals(music, Files.readAllBytes(temp.toPath()));
    }

    // Job 16: a frame shows over the preview and is kept at the video size; "none" removes it.
    @Test
    public void overlayFrameShownAndKeptForExport() throws Exception {
        openEditor();
        editor.findViewById(R.id.dFrame).performClick();
        RecyclerView list = editor.findViewById(R.id.dFrameRecycle);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Sixteen rows in the frame list. Row 0 removes the overlay, and row 1 selects frame_1.
        assertEquals(16, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.dSeletedImageIcon).performClick();
        ImageView overlay = editor.findViewById(R.id.ivFrame);
        assertNotNull(overlay.getDrawable());
        assertEquals(R.drawable.frame_1, PreferenceManager.instance.overlayResId);
        Bitmap frame = BitmapFactory.decodeFile(StorageDirs.frameFile.getPath());
        assertEquals(720, frame.getWidth());
        assertEquals(720, frame.getHeight());
        assertColor(FRAME_COLOR, frame.getPixel(10, 360));
        // The frame file keeps transparency: its centre pixel must be fully transparent, so the
        // photo shows through.
        assertEquals(0, Color.alpha(frame.getPixel(360, 360)));

        row(list, 0).findViewById(R.id.dSeletedImageIcon).performClick();
        assertNull(overlay.getDrawable());
        // -1 is the value that means no overlay is selected.
        assertEquals(-1, PreferenceManager.instance.overlayResId);
    }

    void setSecondsPerImage(int row) throws InterruptedException {
        editor.findViewById(R.id.dDuration).performClick();
        // The duration button opens the bottom sheet and pauses playback; the row is clicked only
        // after both, so the new speed applies to a paused preview.
        waitFor(() -> editor.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED && editor.playbackController.paused);
        row(editor.findViewById(R.id.dDurationRecycle), row).performClick();
    }

    // Job 17: 1.5 s per image: a 50 ms preview tick (30 frames in 1.5 s) and a 3 s end time.
    @Test
    public void secondsPerImageChangesSpeedAndEndTime() throws Exception {
        openEditor();
        makeFrames();
        // The first pass ends, rewound and paused.
        waitFor(() -> editor.playbackController.paused && editor.currentPosition == 0);
        setSecondsPerImage(1);
        // Ten preview frames take about 10 x 50 ms (at 2 s per image: 10 x 67 ms).
        long time = SystemClock.uptimeMillis();
        int start = editor.currentPosition;
        // runOneTask runs the main looper's tasks one at a time, advancing the clock to each one's
        // time. At 1.5 s per image, each of a pair's 30 frames lasts 50 ms, so ten frames take
        // about 500 ms, and the check allows 450 to 650 ms.
        while (editor.currentPosition < start + 10) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        long elapsed = SystemClock.uptimeMillis() - time;
        assertTrue(elapsed + " ms", elapsed > 450 && elapsed < 650);
        // The end time is two transitions at 1.5 s each: 3 s.
        assertEquals("00:03", text(editor, R.id.tvEndTime));
        assertEquals(1.5f, PreferenceManager.instance.secondsPerImage, 0);
    }

    /** The add button, photo i of the album picked, Done, square: the picker's result back in the editor. */
    void addImage(int i) throws InterruptedException {
        editor.findViewById(R.id.dAddImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The add button must start the picker for result with request code 102.
        assertEquals(102, pick.requestCode);
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pick.intent).setup().get();
        openAlbum(picker, 0);
        select(picker, i);
        picker.findViewById(R.id.dDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dSquareLayout).performClick();
        assertTrue(picker.isFinishing());
        // The picker runs as a separately built activity, so its result is delivered to the editor
        // by hand.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, null);
    }

    // Job 18: images added in the picker and re-arranged on the arrange screen: frames made again.
    @Test
    public void addedAndRearrangedImagesRemakeFrames() throws Exception {
        openEditor();
        makeFrames();
        addImage(3);
        makeFrames();
        // Four photos make three pairs, so 90 frames, and the seek bar's maximum follows; the last
        // frame ends on yellow, the added photo.
        assertEquals(90, frames().size());
        assertEquals(90, editor.playSeekBar.getMax());
        assertColor(Color.YELLOW, pixel(frames().get(89), 5, 5));

        editor.findViewById(R.id.dEdit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        // Edit must start the arrange screen for result with request code 103.
        assertEquals(103, edit.requestCode);
        ArrangeImagePhotoVideoActivity arrange = Robolectric.buildActivity(ArrangeImagePhotoVideoActivity.class, edit.intent).setup().get();
        RecyclerView grid = arrange.findViewById(R.id.dArraungeRecycle);
        row(grid, 3);
        // Calls the drag callback directly to move cell 0 onto cell 3, which is what dragging that
        // cell does.
        arrange.touchCallback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(3));
        arrange.findViewById(R.id.dDone).performClick();
        shadowOf(editor).receiveResult(edit.intent, Activity.RESULT_OK, null);
        makeFrames();
        assertEquals(90, frames().size());
        // Red dragged onto the last cell: green, blue and yellow shift back one cell each.
        assertColor(Color.GREEN, pixel(frames().get(0), 5, 5));
        assertColor(Color.RED, pixel(frames().get(89), 5, 5));
    }

    // Job 18 before the frames are all made: the picker stops that run, and a new one makes them all.
    @Test
    public void imageAddedWhileFramesAreMadeRemakesFrames() throws Exception {
        openEditor();
        // the run the editor asked for, not finished when the picker opens
        nextService(ImageCreatorService.class);
        addImage(3);
        makeFrames();
        assertEquals(90, frames().size());
    }

    /** The song screen opened from the music button; the user saves a song (what it leaves behind). */
    File chooseSong() throws Exception {
        waitFor(() -> editor.mediaPlayer != null);
        File song = new File(storage, "song.mp3");
        // Makes a real 1-second 660 Hz sine MP3 with ffmpeg, so later steps can play and encode
        // it.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=660:duration=1", song.getPath());
        editor.findViewById(R.id.dAddSong).performClick();
        idle();
        ShadowActivity.IntentForResult songScreen = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SongEditActivity.class.getName(), songScreen.intent.getComponent().getClassName());
        assertEquals(101, songScreen.requestCode);
        // The song screen itself is not run: the chosen song is stored in PreferenceManager, where
        // the editor reads it, and RESULT_OK is delivered for request code 101.
        SelectedAudioInfo audio = new SelectedAudioInfo();
        audio.path = song.getPath();
        audio.durationMs = 1000;
        PreferenceManager.instance.setSelectedAudio(audio);
        shadowOf(editor).receiveResult(songScreen.intent, Activity.RESULT_OK, new Intent());
        return song;
    }

    // Job 19: the chosen song replaces the theme music in the preview, and stays its music when the
    // screen is made again (the device turned); the replaced player and the old screen's are released.
    @Test
    public void chosenSongReplacesThemeMusic() throws Exception {
        openEditor();
        waitFor(() -> editor.mediaPlayer != null);
        MediaPlayer theme = editor.mediaPlayer;
        File song = chooseSong();
        assertTrue(PreferenceManager.instance.isCustomAudio);
        // The player's data source must be the song file's path, compared as Robolectric's
        // DataSource.
        assertEquals(DataSource.toDataSource(editor, Uri.parse(song.getPath())), shadowOf(editor.mediaPlayer).getDataSource());
        assertTrue(editor.mediaPlayer.isLooping());
        // END is the state of a released player: the theme music's player must be released when
        // the song replaces it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(theme).getState());

        MediaPlayer chosen = editor.mediaPlayer;
        // recreate builds a new activity, as a device rotation would; the old screen's player must
        // be released and the new one must load the song again.
        editor = editorScreen.recreate().get();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(chosen).getState());
        assertNotNull(editor.mediaPlayer);
        assertEquals(DataSource.toDataSource(editor, Uri.parse(song.getPath())), shadowOf(editor.mediaPlayer).getDataSource());
    }

    // Job 14 after job 19: the next slideshow from home plays the theme music again, not no music.
    @Test
    public void nextSlideshowAfterChosenSongPlaysThemeMusic() throws Exception {
        openEditor();
        chooseSong();
        // A second run from home replaces both editorScreen and editor.
        openEditor();
        File temp = new File(StorageDirs.tempAudioDir, "temp.mp3");
        waitFor(() -> editor.mediaPlayer != null);
        // The selected audio must point back at the theme's temp.mp3 rather than the earlier song.
        assertEquals(temp.getPath(), PreferenceManager.instance.selectedAudio.path);
        assertEquals(DataSource.toDataSource(editor, Uri.parse(temp.getPath())), shadowOf(editor.mediaPlayer).getDataSource());
    }

    static String run(String... command) throws Exception {
        // stderr is merged into stdout so a non-zero exit reports the tool's own message, which is
        // also the returned text on success.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    static double duration(String path, String stream) throws Exception {
        // ffprobe prints only the duration of the selected stream, in seconds, which is parsed as
        // a double.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries", "stream=duration", "-of", "csv=p=0", path));
    }

    static int videoPixel(String path, double time, int x, int y) throws Exception {
        File png = new File(path + ".png");
        // Seeks to the given time, writes one frame as a PNG next to the video and reads the pixel
        // from it.
        run("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(time), "-i", path, "-frames:v", "1", png.getPath());
        return pixel(png.getPath(), x, y);
    }

    /** Done, the progress screen, the encoding service; returns the MP4 the share screen opens. */
    String export(Intent pendingFrames) throws Exception {
        editor.findViewById(R.id.dDone).performClick();
        ProgressActivity progress = follow(editor, ProgressActivity.class);
        assertTrue(editor.isFinishing());
        // With frames still pending, the held frame run is started here, and encoding starts only
        // after the progress screen shows "Preparing Video".
        if (pendingFrames != null) {
            Robolectric.buildService(ImageCreatorService.class, pendingFrames).create().startCommand(0, 1);
            waitFor(() -> text(progress, R.id.tvProgress).startsWith("Preparing Video"));
        }
        runService(CreateVideoService.class, nextService(CreateVideoService.class));
        // peek leaves the intent in the queue, so the following get still finds it.
        waitFor(() -> shadowOf(progress).peekNextStartedActivity() != null);
        Intent share = shadowOf(progress).getNextStartedActivity();
        assertEquals(ShareVideoPhotoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Creating Video 100%", text(progress, R.id.tvProgress));
        String path = share.getStringExtra(Intent.EXTRA_TEXT);
        // The exported file must lie directly in the video directory.
        assertEquals(StorageDirs.videoDir, new File(path).getParentFile());
        return path;
    }

    // Job 20: Done while frames are made: progress, a 720x720 MP4 of 2 x 2 s with the theme music, the share screen.
    @Test
    public void doneEncodesVideoAndOpensShare() throws Exception {
        openEditor();
        String video = export(nextService(ImageCreatorService.class));
        // Square size gives 720x720. Two transitions of 2 s give 4 s of video, and the audio must
        // be trimmed to match.
        assertEquals("720,720", run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=width,height", "-of", "csv=p=0", video));
        assertEquals(4.0, duration(video, "v"), 0.1);
        assertEquals(4.0, duration(video, "a"), 0.1);
        // At 0.5 s the first transition is a quarter done, so the left edge still shows red while
        // the centre already shows green.
        assertColor(Color.RED, videoPixel(video, 0.5, 10, 360));
        assertColor(Color.GREEN, videoPixel(video, 0.5, 360, 360));
    }

    // The encoding follows the settings: portrait, 1.5 s per image, the whole overlay frame, the 1 s song looped and cut.
    @Test
    public void exportFollowsSizeDurationFrameAndSong() throws Exception {
        openEditor(R.id.dPortraitLayout);
        chooseSong();
        editor.findViewById(R.id.dFrame).performClick();
        row(editor.findViewById(R.id.dFrameRecycle), 1).findViewById(R.id.dSeletedImageIcon).performClick();
        makeFrames();
        setSecondsPerImage(1);
        // null because the frames were already made, so export goes straight to encoding.
        String video = export(null);
        assertEquals("540,960", run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=width,height", "-of", "csv=p=0", video));
        // Two transitions of 1.5 s give 3 s; the 1 s song has to repeat to fill the audio track
        // and be cut at 3 s.
        assertEquals(3.0, duration(video, "v"), 0.1);
        assertEquals(3.0, duration(video, "a"), 0.1);
        // The portrait frame's top edge is kept, not cropped away.
        assertColor(PORTRAIT_FRAME_COLOR, videoPixel(video, 0.5, 270, 20));
        // The left edge at mid-height also shows the portrait frame, while the centre shows the
        // next photo.
        assertColor(PORTRAIT_FRAME_COLOR, videoPixel(video, 0.5, 10, 480));
        assertColor(Color.GREEN, videoPixel(video, 0.5, 270, 480));
    }

    // Job 8: while a render runs, the home screen hands over to the progress screen.
    @Test
    public void homeReopensProgressWhileRendering() {
        // The same fake running render as in the home tests: the home screen must finish and open
        // the progress screen.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CreateVideoService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        MainStartActivity home = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        assertTrue(home.isFinishing());
        assertEquals(ProgressActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
