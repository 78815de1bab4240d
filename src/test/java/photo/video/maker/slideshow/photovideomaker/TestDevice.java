package photo.video.maker.slideshow.photovideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;
import photo.video.maker.slideshow.photovideomaker.ui.MainStartActivity;

/** What the screen tests give the device (storage, permissions, MediaStore photos) and the steps they take on it. */
public class TestDevice {
    /** The device's MediaStore images: one row per photo, {path, album}. */
    public static class Gallery extends ContentProvider {
        public static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = projection[i].equals("_data") ? row[0] : projection[i].equals("bucket_display_name") ? row[1] : null;
                }
                cursor.addRow(values);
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

    /** A new external storage folder (also the public folders), read/write permission granted, an empty gallery. */
    public static File storage() throws IOException {
        File storage = RuntimeEnvironment.getTempDirectory().create("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery.rows.clear();
        Robolectric.setupContentProvider(Gallery.class, "media");
        return storage;
    }

    /** Writes a solid-colour JPEG of width x height to file. */
    public static File jpeg(File file, int color, int width, int height, int quality) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }

    /** A size x size photo in DCIM/album of the storage, listed in the gallery. */
    public static File photo(File storage, String album, String name, int color, int size) throws IOException {
        File file = jpeg(new File(storage, "DCIM/" + album + "/" + name), color, size, size, 95);
        Gallery.rows.add(new String[]{file.getPath(), album});
        return file;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its frames) until ok holds, while services, Glide, AsyncTasks and ffmpeg work off it. */
    public static void waitFor(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 2000 && !ok.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(ok.getAsBoolean());
    }

    /** The screen that from started, checked to be expected, created and shown. */
    public static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> expected) {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** startNext, then the looper run. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        T activity = startNext(from, expected).get();
        idle();
        return activity;
    }

    public static View row(RecyclerView list, int i) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The home screen, the given entry tapped: the photo picker. */
    public static ImageSelectActivity picker(int homeButton) {
        MainStartActivity home = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        home.findViewById(homeButton).performClick();
        return follow(home, ImageSelectActivity.class);
    }

    public static void openAlbum(ImageSelectActivity picker, int i) throws InterruptedException {
        row(picker.findViewById(R.id.dAlbumRecycle), i).performClick();
        idle();
    }

    /** Taps photo i of the open album once its thumbnail has loaded. */
    public static void select(ImageSelectActivity picker, int i) throws InterruptedException {
        RecyclerView grid = picker.findViewById(R.id.dPhotosRecycle);
        waitFor(() -> grid.findViewHolderForAdapterPosition(i) != null
                && ((ImageView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.dPhotosIcon)).getDrawable() != null);
        row(grid, i).findViewById(R.id.dPhotosIcon).performClick();
        idle();
    }
}
