package photo.video.maker.slideshow.photovideomaker.videoedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.media.StorageDirs;
import app.model.SelectedAudioInfo;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.service.CreateVideoService;
import photo.video.maker.slideshow.photovideomaker.service.ImageCreatorService;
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
    /** The device's MediaStore images, all in album "Camera". */
    public static class Gallery extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                cursor.addRow(new Object[]{path, "Camera"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static final int[] PHOTOS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    static final int FRAME_COLOR = 0xff529935;

    Application app = RuntimeEnvironment.getApplication();
    File storage;
    VideoEditActivity editor;

    @Before
    public void setUp() throws Exception {
        storage = RuntimeEnvironment.getTempDirectory().create("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        Gallery.paths.clear();
        for (int i = 0; i < PHOTOS.length; i++) {
            File file = new File(storage, "DCIM/Camera/p" + i + ".jpg");
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(PHOTOS[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            Gallery.paths.add(file.getPath());
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        StorageDirs.deleteIfExists(StorageDirs.appDir);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its frames) until ok holds, while services, Glide and ffmpeg work off it. */
    static void waitFor(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 1500 && !ok.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(ok.getAsBoolean());
    }

    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    static View row(RecyclerView list, int i) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static void select(ImageSelectActivity picker, int photo) throws InterruptedException {
        RecyclerView grid = picker.findViewById(R.id.dPhotosRecycle);
        waitFor(() -> grid.findViewHolderForAdapterPosition(photo) != null
                && ((ImageView) grid.findViewHolderForAdapterPosition(photo).itemView.findViewById(R.id.dPhotosIcon)).getDrawable() != null);
        row(grid, photo).findViewById(R.id.dPhotosIcon).performClick();
        idle();
    }

    /** Home, "create slideshow", photos 0-2 of the album, Done, square, arrange's Done: the editor. */
    VideoEditActivity openEditor() throws InterruptedException {
        MainStartActivity home = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        home.findViewById(R.id.dStart).performClick();
        ImageSelectActivity picker = follow(home, ImageSelectActivity.class);
        row(picker.findViewById(R.id.dAlbumRecycle), 0).performClick();
        idle();
        for (int i = 0; i < 3; i++) {
            select(picker, i);
        }
        picker.findViewById(R.id.dDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dSquareLayout).performClick();
        ArrangeImagePhotoVideoActivity arrange = follow(picker, ArrangeImagePhotoVideoActivity.class);
        arrange.findViewById(R.id.dDone).performClick();
        editor = follow(arrange, VideoEditActivity.class);
        return editor;
    }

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
        assertTrue(String.format("%08x vs %08x", expected, actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> frames() {
        return PreferenceManager.instance.videoImages;
    }

    // Job 14, and the frame rule: 30 frames per pair, the next photo growing through the theme's mask.
    @Test
    public void previewPlaysFramesWithThemeMusic() throws Exception {
        openEditor();
        Intent request = nextService(ImageCreatorService.class);
        assertEquals("CIRCLE_IN", request.getStringExtra("selected_theme"));
        waitFor(() -> editor.mediaPlayer != null);
        assertTrue(editor.mediaPlayer.isLooping());
        runService(ImageCreatorService.class, request);
        assertEquals(60, frames().size());
        for (int pair = 0; pair < 2; pair++) {
            assertEquals(30, StorageDirs.getImageDir("CIRCLE_IN", pair).list().length);
        }
        assertColor(Color.GREEN, pixel(frames().get(0), 360, 360));
        assertColor(Color.RED, pixel(frames().get(0), 5, 5));
        assertColor(Color.GREEN, pixel(frames().get(29), 5, 5));
        assertColor(Color.BLUE, pixel(frames().get(59), 5, 5));

        waitFor(() -> editor.previewView.getDrawable() != null && editor.previewView.getDrawable().getIntrinsicWidth() == 720
                && editor.currentPosition > 15);
        assertEquals(60, editor.playSeekBar.getMax());
        assertEquals(60, editor.playSeekBar.getSecondaryProgress());
        assertTrue(editor.mediaPlayer.isPlaying());
        assertEquals(View.GONE, editor.loaderView.getVisibility());
        assertEquals("00:04", text(editor, R.id.tvEndTime));
        assertEquals("00:01", text(editor, R.id.tvTime));
    }
}
