/*
 * Drives the photo-picking flow under Robolectric with native graphics, so bitmaps decode to real
 * pixels. The flow runs from a home-screen button through album browsing, selection counts and the
 * selected strip, then the shape dialog, the arrange grid and the hand-off to the editors. Before
 * each test five photos are written into two album folders. Most assertions read the selection
 * held by PreferenceManager.instance and the intents the activities start. Helpers chain the
 * steps: arrange goes from the picker to the arrange screen, tap sends a real touch, and colorOf
 * and centre map files back to the colours they were drawn with.
 */
package photo.video.maker.slideshow.photovideomaker.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.follow;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.openAlbum;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.photo;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.picker;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.row;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.select;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.storage;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.text;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.render.Config;
import model.ImageItem;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ArrangeImagePhotoVideoActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;
import photo.video.maker.slideshow.photovideomaker.ui.VideoEditActivity;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

/** Photos (jobs 10-13): gallery, selection, arrange, continue to the editor, from the home screen on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickingTest {
    // Album "Camera": red, green, blue; album "Trips": a large yellow photo and a cyan one.
    static final int[] CAMERA = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * Only CAMERA feeds colorOf; TRIPS lists the Trips colours in file order t0, t1.
     */
    static final int[] TRIPS = {Color.YELLOW, Color.CYAN};

    /**
     * Used only to read the shared preferences the processing step writes.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        File storage = storage();
        // The files are named c0, c1 and c2, so the digit before ".jpg" is the index into CAMERA,
        // which colorOf relies on.
        for (int i = 0; i < CAMERA.length; i++) {
            photo(storage, "Camera", "c" + i + ".jpg", CAMERA[i], 64);
        }
        // The last argument is what makes t0 the large photo: 2400 against 64 for the others.
        photo(storage, "Trips", "t0.jpg", TRIPS[0], 2400);
        photo(storage, "Trips", "t1.jpg", TRIPS[1], 64);
    }

    @After
    public void tearDown() {
        // Releases Glide's singleton so image loads started in one test do not carry into the
        // next.
        Glide.tearDown();
    }

    /**
     * Called anew after each action, because the assertions expect it to reflect what the screens
     * just changed.
     */
    static List<ImageItem> selection() {
        return PreferenceManager.instance.selectedImages;
    }

    /**
     * Clicks a view in the most recently shown dialog. It then idles the main looper, so work
     * posted by the click, such as dismissing or starting the next screen, runs before the caller
     * checks. The dialog is returned for isShowing checks.
     */
    static Dialog clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Picker with the given Camera photos selected, then Done and the given shape: the arrange screen. */
    static ArrangeImagePhotoVideoActivity arrange(int homeButton, int shape, int... photos) throws InterruptedException {
        ImageSelectActivity picker = picker(homeButton);
        // Album 0 is Camera, so the indices pick red, green and blue; a repeated index adds
        // another entry.
        openAlbum(picker, 0);
        for (int p : photos) {
            select(picker, p);
        }
        picker.findViewById(R.id.dDone).performClick();
        // shape is the id of a layout in the shape dialog, such as R.id.dSquareLayout or
        // R.id.dPortraitLayout.
        clickInDialog(shape);
        return follow(picker, ArrangeImagePhotoVideoActivity.class);
    }

    static int centre(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // The middle pixel of the full decode, e.g. (360, 640) for a 720x1280 output.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void assertColor(int expected, int actual) {
        // Each RGB channel may differ by less than 24, because JPEG encoding shifts solid colours
        // slightly. Expected 0xffff0000 passes against 0xfff00a05 (differences 15, 10, 5) but
        // fails if red drops to 0xe0 (difference 31). Alpha is not compared.
        assertTrue(String.format("%08x vs %08x", expected, actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    // Job 10: albums with their photos; select (twice counts twice), remove from the strip, clear all.
    @Test
    public void browseSelectRemoveAndClear() throws Exception {
        ImageSelectActivity picker = picker(R.id.dStart);
        RecyclerView albums = picker.findViewById(R.id.dAlbumRecycle);
        // Two albums, one per folder written in setUp, listed Camera then Trips.
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) row(albums, 0).findViewById(R.id.dAlbumName)).getText().toString());
        assertEquals("Trips", ((TextView) row(albums, 1).findViewById(R.id.dAlbumName)).getText().toString());

        // Opening an album hides the album list and fills the photo grid. Back returns to the
        // albums so album 0 can be opened on the same grid view.
        openAlbum(picker, 1);
        RecyclerView grid = picker.findViewById(R.id.dPhotosRecycle);
        assertEquals(View.GONE, albums.getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        picker.onBackPressed();
        openAlbum(picker, 0);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Picking red, blue, then red again gives three entries, and photo 0's grid badge reads 2.
        select(picker, 0);
        select(picker, 2);
        select(picker, 0);
        assertEquals("3", text(picker, R.id.dImagesCount));
        assertEquals("2", ((TextView) row(grid, 0).findViewById(R.id.dCount)).getText().toString());
        RecyclerView strip = picker.findViewById(R.id.dSeletedImageRecycle);
        // The strip has a fourth row, but it stays invisible while only three entries are
        // selected.
        assertEquals(View.VISIBLE, row(strip, 2).getVisibility());
        assertEquals(View.INVISIBLE, row(strip, 3).getVisibility());

        // Removing the first strip entry leaves photo 0 selected once.
        row(strip, 0).findViewById(R.id.dRemoveImage).performClick();
        // Lets the removal's posted updates run; the list then reads [blue, red].
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(picker, R.id.dImagesCount));
        assertEquals(Color.BLUE, colorOf(selection().get(0)));
        assertEquals(1, selection().get(1).count);
        // The grid badge is polled with waitFor, unlike the counter text checked once above.
        waitFor(() -> "1".equals(((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dCount)).getText().toString()));

        picker.findViewById(R.id.dDeleteImages).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(picker, R.id.dImagesCount));
        assertTrue(selection().isEmpty());
        // With nothing selected the badge is hidden (GONE) rather than showing 0.
        waitFor(() -> grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dCount).getVisibility() == View.GONE);
    }

    static int colorOf(ImageItem item) {
        // Reads the fifth character from the end, the digit before ".jpg", as an index into
        // CAMERA. For ".../Camera/c2.jpg" it reads '2' and returns BLUE. Only the Camera files
        // written in setUp give a valid index.
        return CAMERA[item.path.charAt(item.path.length() - 5) - '0'];
    }

    // Job 11: Done asks for the shape; square reaches the arrange screen.
    @Test
    public void doneAsksShapeAndOpensArrange() throws Exception {
        ImageSelectActivity picker = picker(R.id.dStart);
        openAlbum(picker, 0);
        // Green then red, so two entries reach the arrange list.
        select(picker, 1);
        select(picker, 0);
        picker.findViewById(R.id.dDone).performClick();
        // Clicking the square layout closes the dialog before the next screen is followed.
        assertFalse(clickInDialog(R.id.dSquareLayout).isShowing());
        ArrangeImagePhotoVideoActivity arrange = follow(picker, ArrangeImagePhotoVideoActivity.class);
        // The square choice travels to the arrange screen as the isSquareVideo extra.
        assertTrue(arrange.getIntent().getBooleanExtra("isSquareVideo", false));
        assertEquals(2, ((RecyclerView) arrange.findViewById(R.id.dArraungeRecycle)).getAdapter().getItemCount());
    }

    /** A finger's tap on the cell at the centre of its child icon: the view on top there gets the click. */
    static void tap(View cell, int icon) {
        View target = cell.findViewById(icon);
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        cell.getLocationInWindow(origin);
        // Gives cell-relative coordinates of the icon's centre. With the icon at window (300,
        // 120), 40 px wide and high, and the cell at (250, 100), the touch lands at (70, 40).
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up hit the same point 50 ms apart, so dispatch through the cell reads a tap;
        // calling performClick on the icon would skip that dispatch.
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 12: cells of 110dp with their photos; reorder, delete with confirmation, edit one image; the slideshow then opens VideoEditActivity.
    @Test
    public void arrangeReorderDeleteEdit() throws Exception {
        // Photos 0, 1, 2, 0 give [red, green, blue, red]; red appears twice so later steps can
        // show that only one entry changes.
        ArrangeImagePhotoVideoActivity arrange = arrange(R.id.dStart, R.id.dSquareLayout, 0, 1, 2, 0);
        RecyclerView grid = arrange.findViewById(R.id.dArraungeRecycle);
        View cell = row(grid, 0);
        // getHeight is in pixels, so 110 matches 110dp only at one pixel per dp.
        assertEquals(110, cell.findViewById(R.id.dMainCard).getHeight());
        // Waits until the image loader has set the cell's picture.
        waitFor(() -> ((ImageView) cell.findViewById(R.id.dImageIcon)).getDrawable() != null);
        // Dragged onto the next row: the cells between shift back, and the list with them.
        arrange.touchCallback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(3));
        // onMove from 0 to 3 turns [red, green, blue, red] into [green, blue, red, red]: the moved
        // entry lands at 3 and the ones between shift back by one.
        assertEquals(Color.GREEN, colorOf(selection().get(0)));
        assertEquals(Color.BLUE, colorOf(selection().get(1)));
        assertEquals(Color.RED, colorOf(selection().get(2)));

        // Row 1 is blue. Cancel keeps all four entries; Yes removes it, leaving [green, red, red].
        tap(row(grid, 1), R.id.dDeleteImage);
        clickInDialog(R.id.dCancel);
        assertEquals(4, selection().size());
        tap(row(grid, 1), R.id.dDeleteImage);
        clickInDialog(R.id.dYes);
        assertEquals(3, selection().size());
        assertEquals(Color.RED, colorOf(selection().get(1)));
        // After the deletion, minPosition is expected to be 0.
        assertEquals(0, PreferenceManager.instance.minPosition);

        // Editing the red photo at 1 replaces that entry only; the other red entry stays.
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        tap(row(grid, 1), R.id.dEditImage);
        ShadowActivity.IntentForResult edit = shadowOf(arrange).getNextStartedActivityForResult();
        assertEquals(ImageEditorActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The editor gets the entry's current path as imguri and an output path to write to.
        assertEquals(selection().get(1).path, edit.intent.getStringExtra("imguri"));
        String output = edit.intent.getStringExtra("output");
        // Creating the output file and delivering RESULT_OK plays the editor's part. The arrange
        // screen then points entry 1's path and imagePath at that file.
        new File(output).createNewFile();
        shadowOf(arrange).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        assertEquals(output, selection().get(1).path);
        assertEquals(output, selection().get(1).imagePath);
        assertEquals(Color.RED, colorOf(selection().get(2)));

        // Done on a square arrangement leads to VideoEditActivity with isSquare set.
        arrange.findViewById(R.id.dDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(arrange).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("isSquare", false));
    }

    // Job 13: a photo deleted after it was chosen ends the processing with a message, not a loading dialog that never closes.
    @Test
    public void continueWithDeletedPhotoEndsLoading() throws Exception {
        // Entered from the dPhotoVideo home button with the portrait shape, selecting red and
        // green.
        ArrangeImagePhotoVideoActivity arrange = arrange(R.id.dPhotoVideo, R.id.dPortraitLayout, 0, 1);
        // The second photo's file disappears after selection, so processing meets a missing file.
        new File(selection().get(1).path).delete();
        arrange.findViewById(R.id.dDone).performClick();
        // Polls until the loader closes. Then only the error toast follows, and no screen is
        // started.
        waitFor(() -> !arrange.loaderDialog.isShowing());
        assertEquals("Error , Please try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(arrange).getNextStartedActivity());
    }

    // Job 13: a photo video: every image becomes a 720x1280 JPEG, in the arranged order, for PhotoVideoEditorActivity.
    @Test
    public void continueProcessesInArrangedOrder() throws Exception {
        // Selection order is Trips yellow, Camera red, Camera blue, giving [yellow, red, blue].
        ImageSelectActivity picker = picker(R.id.dPhotoVideo);
        // The large Trips photo first: its load ends last, yet it must stay first.
        openAlbum(picker, 1);
        select(picker, 0);
        picker.onBackPressed();
        openAlbum(picker, 0);
        select(picker, 0);
        select(picker, 2);
        picker.findViewById(R.id.dDone).performClick();
        clickInDialog(R.id.dPortraitLayout);
        ArrangeImagePhotoVideoActivity arrange = follow(picker, ArrangeImagePhotoVideoActivity.class);
        RecyclerView grid = arrange.findViewById(R.id.dArraungeRecycle);
        // The returned row is unused; the call comes before the holder lookups at positions 1 and
        // 2 that onMove needs.
        row(grid, 2);
        // Moving 1 to 2 swaps red and blue, giving [yellow, blue, red], the order expected below.
        arrange.touchCallback.onMove(grid, grid.findViewHolderForAdapterPosition(1), grid.findViewHolderForAdapterPosition(2));

        arrange.findViewById(R.id.dDone).performClick();
        // Processing finishes later than the click, so the test polls until a start is recorded.
        waitFor(() -> shadowOf(arrange).peekNextStartedActivity() != null);
        Intent editor = shadowOf(arrange).getNextStartedActivity();
        assertEquals(PhotoVideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("img_count", 0));
        // The default here is true, so false shows the portrait choice was passed on.
        assertFalse(editor.getBooleanExtra("isSquare", true));
        int[] expected = {Color.YELLOW, Color.BLUE, Color.RED};
        for (int i = 0; i < 3; i++) {
            // Each processed image path is stored under imageKeyPrefix plus its index, 0 to 2, in
            // the Config.prefsName preferences.
            String path = app.getSharedPreferences(Config.prefsName, 0).getString(Config.imageKeyPrefix + i, null);
            BitmapFactory.Options size = new BitmapFactory.Options();
            // The bounds-only decode reads width and height without pixels; centre then decodes
            // fully for the colour.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, size);
            assertEquals(720, size.outWidth);
            assertEquals(1280, size.outHeight);
            assertColor(expected[i], centre(path));
        }
    }
}
