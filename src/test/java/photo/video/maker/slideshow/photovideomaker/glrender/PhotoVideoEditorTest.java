package photo.video.maker.slideshow.photovideomaker.glrender;

import static app.render.Config.imageKeyPrefix;
import static app.render.Config.prefsName;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.idle;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.jpeg;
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
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.media.DeviceUtils;
import app.media.StorageDirs;
import app.render.ImageRequest;
import app.render.ExportTransitionRenderer;
import app.render.PreviewTransitionRenderer;
import app.render.VideoRenderSession;
import app.render.VideoTranscoder;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.eutils.SurfaceFitView;
import photo.video.maker.slideshow.photovideomaker.ui.ArrangeImagePhotoVideoActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;
import photo.video.maker.slideshow.photovideomaker.ui.PremiumThemeActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoActivity;
import photo.video.maker.slideshow.photovideomaker.ui.VideoProgressActivity;

/**
 * Photo-video editor and export (jobs 23-26), from "create photo video" with three photos. The
 * render host's thread runs the app's renderers with GL calls that draw nothing (see gl.RenderHostImpl),
 * so the tests look at what the user's input decides: frames, image pairs, shaders, times, files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PhotoVideoEditorTest.ProbedRetriever.class, PhotoVideoEditorTest.EndingExtractor.class,
        PhotoVideoEditorTest.TextureGl.class, PhotoVideoEditorTest.Uploads.class})
public class PhotoVideoEditorTest {
    /** Media info for the device's retriever: the duration of a real file, read with ffprobe. */
    @Implements(MediaMetadataRetriever.class)
    public static class ProbedRetriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            if (new File(path).length() > 0) {
                try {
                    String seconds = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path);
                    addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + (long) (Double.parseDouble(seconds) * 1000));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            super.setDataSource(path);
        }
    }

    /** The device's extractor: after the last sample of the selected track there is no sample track (-1). */
    @Implements(MediaExtractor.class)
    public static class EndingExtractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected int getSampleTrackIndex() {
            return readSampleData(ByteBuffer.allocate(0), 0) < 0 ? -1 : super.getSampleTrackIndex();
        }
    }

    /** The device's GL as far as textures go: the names generated and not deleted yet. */
    @Implements(GLES20.class)
    public static class TextureGl extends ShadowGLES20 {
        static final Set<Integer> live = new HashSet<>();

        @Implementation
        protected static void glGenTextures(int n, int[] textures, int offset) {
            ShadowGLES20.glGenTextures(n, textures, offset);
            for (int i = 0; i < n; i++) {
                live.add(textures[offset + i]);
            }
        }

        @Implementation
        protected static void glDeleteTextures(int n, int[] textures, int offset) {
            for (int i = 0; i < n; i++) {
                live.remove(textures[offset + i]);
            }
        }
    }

    /** The bitmaps uploaded into GL textures. */
    @Implements(GLUtils.class)
    public static class Uploads {
        static final List<Bitmap> bitmaps = new ArrayList<>();

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            bitmaps.add(bitmap);
        }
    }

    static final int[] PHOTOS = {Color.RED, Color.GREEN, Color.BLUE};

    Application app = RuntimeEnvironment.getApplication();
    List<ActivityController<?>> started = new ArrayList<>();
    PhotoVideoEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        File storage = storage();
        for (int i = 0; i < PHOTOS.length; i++) {
            photo(storage, "Camera", "p" + i + ".jpg", PHOTOS[i], 64);
        }
        // the music and the renderer's video last one second each
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // as on a device, a call in the wrong state throws (prepareAsync on a prepared player)
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        StorageDirs.deleteIfExists(StorageDirs.appDir);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            SurfaceFitView view = controller.get().findViewById(R.id.dSurfaceFitView);
            if (view != null) {
                view.renderThread = null;
            }
        }
        Glide.tearDown();
    }

    <T extends Activity> T follow(Activity from, Class<T> expected) {
        ActivityController<T> controller = startNext(from, expected);
        started.add(controller);
        idle();
        return controller.get();
    }

    static PreviewTransitionRenderer renderer() {
        return DeviceUtils.renderer;
    }

    /** Home, "create photo video", photos 0-2, Done, square, arrange's Done: the editor, playing. */
    PhotoVideoEditorActivity openEditor() throws InterruptedException {
        return openEditor(R.id.dSquareLayout);
    }

    /** The same, with the given size button of the size dialog. */
    PhotoVideoEditorActivity openEditor(int sizeButton) throws InterruptedException {
        ImageSelectActivity picker = picker(R.id.dPhotoVideo);
        openAlbum(picker, 0);
        for (int i = 0; i < 3; i++) {
            select(picker, i);
        }
        assertEquals("3", text(picker, R.id.dImagesCount));
        picker.findViewById(R.id.dDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(sizeButton).performClick();
        ArrangeImagePhotoVideoActivity arrange = follow(picker, ArrangeImagePhotoVideoActivity.class);
        arrange.findViewById(R.id.dDone).performClick();
        waitFor(() -> shadowOf(arrange).peekNextStartedActivity() != null);
        editor = follow(arrange, PhotoVideoEditorActivity.class);
        waitFor(() -> editor.isPlaying && editor.seekBar.getProgress() > 10);
        return editor;
    }

    // Job 23: the preview runs the chosen transition over the three photos with the music looping;
    // play/pause stops and restarts both; a free theme rebuilds the preview with its transition.
    @Test
    public void previewPlaysPhotosWithMusicAndFreeThemes() throws Exception {
        openEditor();
        PreviewTransitionRenderer first = renderer();
        assertEquals(3, first.imageCount);
        assertEquals(0, first.transitionType);
        for (int i = 0; i < 3; i++) {
            assertTrue(new File(first.imagePaths.get(i)).exists());
        }
        assertTrue(editor.mediaPlayer.isLooping());
        assertTrue(editor.mediaPlayer.isPlaying());
        assertEquals(180, editor.seekBar.getMax());
        assertEquals("00:06", text(editor, R.id.dEndTimeText));
        waitFor(() -> editor.seekBar.getProgress() >= 35);
        assertEquals("00:01", text(editor, R.id.dStartTimeText));

        editor.findViewById(R.id.dPlayPause).performClick();
        assertFalse(editor.mediaPlayer.isPlaying());
        int paused = editor.seekBar.getProgress();
        Thread.sleep(300);
        idle();
        assertTrue(editor.seekBar.getProgress() <= paused + 1);
        editor.findViewById(R.id.dPlayPause).performClick();
        assertTrue(editor.mediaPlayer.isPlaying());
        waitFor(() -> editor.seekBar.getProgress() > paused + 5);

        RecyclerView themes = editor.findViewById(R.id.dThemeRecycle);
        row(themes, 2).findViewById(R.id.dMainFrame).performClick();
        idle();
        assertNotEquals(first, renderer());
        assertEquals(2, renderer().transitionType);
        assertEquals(2, editor.theme);
        assertNotEquals(first.fragmentSource, renderer().fragmentSource);
        waitFor(() -> renderer().frameIndex > 5 && editor.isPlaying);
    }

    // Job 24: "more themes" opens the premium grid (request 92); the picked theme comes back and
    // the preview is rebuilt with it.
    @Test
    public void premiumThemeComesBackToThePreview() throws Exception {
        openEditor();
        editor.findViewById(R.id.dMoreThemes).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(92, started.requestCode);
        Intent request = started.intent;
        PremiumThemeActivity premium = Robolectric.buildActivity(PremiumThemeActivity.class, request).setup().get();
        row(premium.findViewById(R.id.dThemeRecycle), 2).findViewById(R.id.dMainFrameLayout).performClick();
        assertTrue(premium.isFinishing());
        Intent result = shadowOf(premium).getResultIntent();
        assertEquals(24, result.getIntExtra("themeposition", -1));
        shadowOf(editor).receiveResult(request, shadowOf(premium).getResultCode(), result);
        idle();
        assertEquals(24, editor.theme);
        assertEquals(24, renderer().transitionType);
        waitFor(() -> renderer().frameIndex > 3 && editor.isPlaying);
    }

    // Job 21 back in the editor: a picked song that takes a moment to prepare plays once it is
    // ready.
    @Test
    public void pickedMusicPlaysOnceReady() throws Exception {
        DataSource song = DataSource.toDataSource("/music/song.mp3");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, source.equals(song) ? 500 : 0));
        openEditor();
        editor.findViewById(R.id.dMusic).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        ActivityController<?> screen = started.get(started.size() - 1);
        screen.pause();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("MusicFile", "/music/song.mp3"));
        screen.resume();
        waitFor(() -> editor.mediaPlayer.isPlaying());
        assertEquals(song, shadowOf(editor.mediaPlayer).getDataSource());
    }

    // Job 25: a frame from the strip is written to tempFrame.png and laid over the preview; the
    // duration dialog changes the time per image, the total and the renderer's timeline.
    @Test
    public void frameOverlayAndDuration() throws Exception {
        openEditor();
        editor.findViewById(R.id.dFrameImage).performClick();
        assertEquals(View.VISIBLE, editor.frameRecycler.getVisibility());
        row(editor.frameRecycler, 2).performClick();
        File frame = new File(StorageDirs.tempImageDir, "tempFrame.png");
        assertTrue(frame.length() > 0);
        assertEquals(2, editor.frameNumber);
        assertTrue(editor.framePath.endsWith("frame/frame_2.png"));
        waitFor(() -> editor.frameImageView.getDrawable() != null);

        // Cancelling the duration dialog goes on playing: the pause icon shows, and a tap pauses.
        editor.findViewById(R.id.dDuration).performClick();
        assertFalse(editor.isPlaying);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(editor.isPlaying);
        assertEquals(R.drawable.ic_d_pause_icon, shadowOf(editor.playPauseButton.getDrawable()).getCreatedFromResId());
        editor.findViewById(R.id.dPlayPause).performClick();
        assertFalse(editor.isPlaying);
        assertFalse(editor.mediaPlayer.isPlaying());

        editor.findViewById(R.id.dDuration).performClick();
        ListView durations = ShadowDialog.getLatestDialog().findViewById(R.id.dDurationListView);
        assertEquals("1s", durations.getAdapter().getItem(0));
        shadowOf(durations).performItemClick(3);
        idle();
        assertEquals(40, editor.fps);
        assertEquals(360, editor.seekBar.getMax());
        assertEquals("00:12", text(editor, R.id.dEndTimeText));
        assertEquals(40, renderer().frameThreshold);
        assertEquals(360, renderer().totalFrames);
        waitFor(() -> renderer().frameIndex > 3 && editor.isPlaying);
    }

    // Job 26: portrait, 1 s per image, Done → the progress screen runs the export loop, FFmpeg lays
    // the frame over its video and adds the music, and the share screen opens on the MP4: 3 x 3 x 10
    // frames at the encoder's 720x1280 and 20 fps.
    @Test
    public void exportEndsOnShareScreenWithMp4() throws Exception {
        openEditor(R.id.dPortraitLayout);
        editor.findViewById(R.id.dDuration).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dDurationListView)).performItemClick(0);
        idle();
        editor.findViewById(R.id.dFrameImage).performClick();
        row(editor.frameRecycler, 1).performClick();
        // the carrier as the device's extractor sees it: one video track
        byte[] carrier = readAsset(DeviceUtils.isSquare ? "noneed19.369" : "noneed.369");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(StorageDirs.tempImageDir, "Optimus.mp4").getPath()),
                MediaFormat.createVideoFormat("video/avc", 180, 180), carrier);
        editor.findViewById(R.id.dDone).performClick();
        VideoProgressActivity progress = follow(editor, VideoProgressActivity.class);
        assertEquals(1, progress.frameNumber);
        assertEquals(3, progress.imageCount);
        assertEquals(90, progress.totalFrames);
        assertTrue(progress.hasAudio);
        assertTrue(progress.outputPath.startsWith(StorageDirs.tempImageDir.getPath()));
        assertTrue(progress.outputPath.endsWith(".mp4"));
        waitFor(() -> shadowOf(progress).peekNextStartedActivity() != null);
        Intent share = shadowOf(progress).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        String video = share.getStringExtra("videourl");
        assertTrue(video.startsWith(new File(StorageDirs.appDir, "Video").getPath()));
        assertTrue(progress.pendingPath.startsWith(StorageDirs.tempImageDir.getPath()));
        assertEquals("h264 video 720x1280,aac audio", probe(video));
        assertEquals("20/1,90", run("ffprobe", "-v", "error", "-select_streams", "v", "-count_frames",
                "-show_entries", "stream=r_frame_rate,nb_read_frames", "-of", "csv=p=0", video));
    }

    // The timeline: with 10 frames per image, the second pair is loaded after frame 31, the last
    // pair holds, and the show rewinds at 3 x 3 x 10 frames; a single photo never reads past its list.
    @Test
    public void timelineSwitchesPairsForTheDuration() throws Exception {
        SurfaceFitView host = new SurfaceFitView(app);
        List<String> pairs = new ArrayList<>();
        int[] pair = {0};
        VideoRenderSession session = play(host, 3, 10, frame -> {
            if (renderer().imageIndex != pair[0]) {
                pair[0] = renderer().imageIndex;
                pairs.add(frame + ":" + pair[0]);
            }
        });
        for (int i = 0; i < 95; i++) {
            session.onDrawFrame(null);
        }
        assertEquals(90, renderer().totalFrames);
        assertEquals(List.of("32:1", "1:0"), pairs);

        session = play(host, 1, 10, frame -> {
        });
        for (int i = 0; i < 35; i++) {
            session.onDrawFrame(null);
        }
        assertEquals(0, renderer().imageIndex);
    }

    // Theme 17 (rotate, scale and fade) writes the screen's width to height ratio into its shader.
    @Test
    public void rotateScaleFadeKeepsTheScreenRatio() {
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        PreviewTransitionRenderer renderer = new PreviewTransitionRenderer(app, new SurfaceFitView(app), null, 17, 3);
        assertTrue(renderer.fragmentSource.contains("float ratio = " + (float) screen.widthPixels / screen.heightPixels + ";"));
    }

    VideoRenderSession play(SurfaceFitView host, int images, int framesPerImage, ImageRequest.ProgressListener listener) {
        ImageRequest request = new ImageRequest(Uri.parse("/video.mp4"));
        request.imageCount = images;
        request.framesPerImage = framesPerImage;
        request.looping = true;
        request.frameListener = listener;
        VideoRenderSession session = request.attachToView(host);
        session.setOutputSize(null, 90, 90);
        return session;
    }

    // Each renderer drawing on past the show's end, as the export's does for a carrier longer than
    // the show: every pair's images take the place of the last pair's, which are freed, and after
    // the rewind the first pair is loaded again.
    @Test
    public void renderersLoadEachPairInPlaceOfTheLastAndTheFirstAgainAfterTheRewind() throws Exception {
        SharedPreferences.Editor images = app.getSharedPreferences(prefsName, 0).edit();
        for (int i = 0; i < 3; i++) {
            File photo = jpeg(new File(app.getCacheDir(), i + ".jpg"), PHOTOS[i], 10 + i, 10, 95);
            images.putString(imageKeyPrefix + i, photo.getPath());
        }
        images.commit();
        ExportTransitionRenderer export = new ExportTransitionRenderer(app, 0, 3, 10);
        VideoRenderSession preview = play(new SurfaceFitView(app), 3, 10, frame -> {
        });
        for (Runnable frame : new Runnable[]{() -> {
            export.advanceFrame();
            export.render();
        }, () -> preview.onDrawFrame(null)}) {
            Uploads.bitmaps.clear();
            frame.run();
            int textures = TextureGl.live.size();
            for (int i = 1; i < 95; i++) {
                frame.run();
            }
            assertEquals(List.of(10, 11, 11, 12, 10, 11), Uploads.bitmaps.stream().map(Bitmap::getWidth).collect(Collectors.toList()));
            assertTrue(Uploads.bitmaps.stream().allMatch(Bitmap::isRecycled));
            assertEquals(textures, TextureGl.live.size());
        }
    }

    // The export loop draws exactly 3 x images x fps frames of the chosen theme.
    @Test
    public void exportLoopCountsFramesOfTheTheme() throws Exception {
        File carrier = new File(app.getCacheDir(), "carrier.mp4");
        Files.write(carrier.toPath(), readAsset("noneed19.369"));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(carrier.getPath()), MediaFormat.createVideoFormat("video/avc", 180, 180),
                Files.readAllBytes(carrier.toPath()));
        VideoTranscoder transcoder = new VideoTranscoder(app, carrier.getPath(), 7, 2, 5);
        assertEquals(7, transcoder.renderer.transitionType);
        File out = new File(app.getCacheDir(), "out.mp4");
        transcoder.transcode(out.getPath(), 720, 720);
        assertEquals(30, transcoder.processedFrames);
        assertEquals(0, transcoder.renderer.totalFrameCount);
        assertTrue(out.length() > 0);
    }

    // A source with sound as well: its decoded audio goes through the encoder into the output,
    // after the video.
    @Test
    public void exportLoopCarriesTheSourceAudio() throws Exception {
        File carrier = new File(app.getCacheDir(), "carrier.mp4");
        Files.write(carrier.toPath(), readAsset("noneed19.369"));
        byte[] sound = new byte[1500];
        for (int i = 0; i < sound.length; i++) {
            sound[i] = (byte) (i % 251);
        }
        DataSource source = DataSource.toDataSource(carrier.getPath());
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 180, 180), Files.readAllBytes(carrier.toPath()));
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), sound);
        File out = new File(app.getCacheDir(), "out.mp4");
        new VideoTranscoder(app, carrier.getPath(), 7, 2, 5).transcode(out.getPath(), 720, 720);
        byte[] written = Files.readAllBytes(out.toPath());
        assertArrayEquals(sound, Arrays.copyOfRange(written, written.length - sound.length, written.length));
    }

    byte[] readAsset(String name) throws Exception {
        return app.getAssets().open(name).readAllBytes();
    }

    /** Video codec and size and audio codec of a file, from ffprobe. */
    static String probe(String file) throws Exception {
        return run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=codec_name,width,height",
                "-of", "csv=p=0:s=x", file).replaceFirst("x", " video ") + ","
                + run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=codec_name", "-of", "csv=p=0", file)
                + " audio";
    }

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line = reader.readLine();
            process.waitFor();
            return line;
        }
    }
}
