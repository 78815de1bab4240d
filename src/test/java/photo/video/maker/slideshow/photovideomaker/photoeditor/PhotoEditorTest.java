/*
 * Robolectric tests of the photo editor opened from the arrange screen's edit icon, plus direct
 * pixel checks of the effect rules. Setup writes one solid-colour JPEG and makes it the only
 * selected image in the shared PreferenceManager. openEditor starts the arrange screen, taps the
 * edit icon and builds the editor from the same intent, keeping that intent and its "output" path
 * in fields. Test steps use touch for gestures, click for taps followed by idle, and near or count
 * for colour checks within a tolerance. filtered applies a seek-bar tool and backs out, so each
 * tool starts from the same bitmap.
 */
package photo.video.maker.slideshow.photovideomaker.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.idle;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.jpeg;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.row;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.storage;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.media.AppResources;
import app.media.DeviceUtils;
import editing.EffectProcessor;
import model.ImageItem;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.eutils.HorizontalListView;
import photo.video.maker.slideshow.photovideomaker.ui.ArrangeImagePhotoVideoActivity;
import photo.video.maker.slideshow.photovideomaker.ui.EditTextActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;
import text.TextPreviewHolder;

/** Photo editor (jobs 27, 28): from the arrange screen's edit icon to the saved JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {
    /**
     * Its negative is 255 minus each channel, rgb(215, 135, 55), the colour the first test checks.
     */
    static final int PHOTO = Color.rgb(40, 120, 200);
    /**
     * Kept so the editor's result can be delivered back to the arrange screen that started it.
     */
    ArrangeImagePhotoVideoActivity arrange;
    Intent editIntent;
    /**
     * Path the editor writes its JPEG to, read from the edit intent's "output" extra.
     */
    String output;

    @Before
    public void setUp() throws Exception {
        File file = jpeg(new File(storage(), "DCIM/photo.jpg"), PHOTO, 120, 80, 100);
        ImageItem item = new ImageItem();
        item.path = item.imagePath = file.getPath();
        // PreferenceManager.instance is shared by every test in the process, so the list is
        // emptied before the photo is added.
        PreferenceManager.instance.selectedImages.clear();
        PreferenceManager.instance.selectedImages.add(item);
        DeviceUtils.isSquare = false; // portrait: the square flag is process-wide
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Coordinates come in x, y pairs: the first pair is a down, the last an up, any between are
     * moves. touch(v, 10, 10, 40, 30, 40, 30) gives down at (10, 10), move and up at (40, 30); a
     * single pair sends only a down.
     */
    static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs what the gesture posted to the main looper.
        idle();
    }

    /**
     * Compares red, green and blue each within the tolerance and ignores alpha; rgb(220, 130, 60)
     * is near rgb(215, 135, 55) at 8.
     */
    static boolean near(int expected, int actual, int tolerance) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
    }

    /** The arrange screen with the photo, its edit icon tapped: the editor with the photo loaded. */
    ImageEditorActivity openEditor() throws InterruptedException {
        arrange = Robolectric.buildActivity(ArrangeImagePhotoVideoActivity.class).setup().get();
        row(arrange.findViewById(R.id.dArraungeRecycle), 0).findViewById(R.id.dEditImage).performClick();
        // The edit icon starts the editor for a result; the same intent later routes the result
        // back.
        editIntent = shadowOf(arrange).getNextStartedActivityForResult().intent;
        output = editIntent.getStringExtra("output");
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, editIntent).setup().get();
        // Waits until the photo is decoded into currentBitmap and shown in photoView.
        waitFor(() -> editor.currentBitmap != null && editor.photoView.getDrawable() != null);
        return editor;
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    int centre(Bitmap bitmap) {
        // Integer midpoint, so a 120x80 bitmap is sampled at (60, 40).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    // Job 27: negative effect, rotate, crop, draw and erase, a caption with alignment and background; Done saves and the arrange screen takes the file.
    @Test
    public void editAndSaveBackToArrange() throws Exception {
        ImageEditorActivity editor = openEditor();
        FrameLayout frame = editor.findViewById(R.id.dMainFrameEditor);

        click(editor, R.id.dEffect);
        RecyclerView effects = editor.findViewById(R.id.dEffectRecycle);
        waitFor(() -> editor.effectProcessor.bitmap.getWidth() > 100);
        // Row 3 is the negative effect, as effectsOnKnownBitmap checks.
        row(effects, 3).performClick();
        // The preview lands in AppResources.cachedBitmap; Done then commits it to currentBitmap.
        waitFor(() -> near(Color.rgb(215, 135, 55), centre(AppResources.cachedBitmap), 8));
        click(editor, R.id.dDone);
        int negative = Color.rgb(215, 135, 55);
        assertTrue(near(negative, centre(editor.currentBitmap), 8));
        // Trimming keeps every column of the fitted photo, commit after commit.
        assertEquals(frame.getWidth(), editor.currentBitmap.getWidth());
        int height = editor.currentBitmap.getHeight();

        click(editor, R.id.dRotate);
        click(editor, R.id.dDone);
        Bitmap rotated = editor.currentBitmap;
        // After one quarter turn the committed bitmap is taller than wide.
        assertTrue(rotated.getHeight() > rotated.getWidth());

        // The crop frame is locked to 9:16 for a portrait video.
        click(editor, R.id.dCrop);
        // Gives the crop frame time to be laid out before Done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(editor, R.id.dDone);
        assertEquals(9 / 16f, editor.currentBitmap.getWidth() / (float) editor.currentBitmap.getHeight(), 0.03f);

        click(editor, R.id.dDraw);
        // Brush row 6 and colour row 1, the red checked below.
        row(editor.findViewById(R.id.dBrushRecycle), 6).performClick();
        row(editor.findViewById(R.id.dColorRecycle), 1).performClick();
        View canvas = editor.drawView;
        float y = canvas.getHeight() / 2f;
        // One stroke across the middle, 10 px in from each side.
        touch(canvas, 10, y, canvas.getWidth() / 2f, y, canvas.getWidth() - 10, y);
        // Colour row 0 erases: the short stroke at the right end brings back the negative photo
        // there.
        row(editor.findViewById(R.id.dColorRecycle), 0).findViewById(R.id.color_parent).performClick();
        touch(canvas, canvas.getWidth() - 10, y, canvas.getWidth() - 12, y);
        click(editor, R.id.dDone);
        Bitmap drawn = editor.currentBitmap;
        int red = editor.getColor(R.color.draw_red);
        // The centre keeps the red line; 2 px from the right edge the photo shows through the
        // erased part.
        assertTrue(near(red, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2), 8));
        assertTrue(near(negative, drawn.getPixel(drawn.getWidth() - 2, drawn.getHeight() / 2), 8));

        click(editor, R.id.dSnapText);
        ((EditText) editor.textDialog.findViewById(R.id.edittext)).setText("Hello");
        // One tap of the alignment button sets right alignment.
        editor.textDialog.findViewById(R.id.iv_gravity).performClick();
        editor.textDialog.findViewById(R.id.iv_done).performClick();
        idle();
        TextView caption = editor.enteredTextView;
        assertEquals(frame, caption.getParent());
        assertEquals(Gravity.RIGHT, caption.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(editor, R.id.dSnapTextBG);
        HorizontalListView swatches = editor.findViewById(R.id.gv_snapcolorlist);
        waitFor(() -> swatches.getChildCount() > 0);
        View swatch = swatches.getChildAt(2);
        // A down and up at the same point, 5 px inside the third swatch, is a tap.
        touch(swatches, swatch.getLeft() + 5, 10, swatch.getLeft() + 5, 10);
        assertEquals(swatches.getAdapter().getItem(2), editor.textColor);
        // Taken before Done, which draws the caption into the photo and so changes the centre.
        int before = centre(editor.currentBitmap);
        click(editor, R.id.dDone);
        // The caption is now part of the photo, no longer a view over it.
        assertEquals(null, caption.getParent());
        assertNotEquals(before, centre(editor.currentBitmap));

        // The second Done saves the photo and finishes with RESULT_OK.
        click(editor, R.id.dDone);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Bitmap saved = saved();
        assertEquals(editor.currentBitmap.getWidth(), saved.getWidth());
        // A wider tolerance of 12 allows for JPEG loss in the saved file.
        assertTrue(near(centre(editor.currentBitmap), centre(saved), 12));

        shadowOf(arrange).receiveResult(editIntent, Activity.RESULT_OK, new Intent());
        // The arrange screen now points its image at the editor's output file.
        assertEquals(output, PreferenceManager.instance.selectedImages.get(0).path);
    }

    // Job 27: Done on a photo that could not be loaded (deleted after it was chosen) writes nothing, so it returns no result.
    @Test
    public void doneWithoutPhotoReturnsNoResult() throws Exception {
        // Deleted before the arrange screen opens, so the editor has no photo to load.
        new File(PreferenceManager.instance.selectedImages.get(0).path).delete();
        arrange = Robolectric.buildActivity(ArrangeImagePhotoVideoActivity.class).setup().get();
        row(arrange.findViewById(R.id.dArraungeRecycle), 0).findViewById(R.id.dEditImage).performClick();
        editIntent = shadowOf(arrange).getNextStartedActivityForResult().intent;
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, editIntent).setup().get();
        // Lets the failed load finish before Done is tapped.
        idle();
        click(editor, R.id.dDone);
        assertFalse(editor.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    /**
     * Decodes the JPEG the editor or text screen wrote to output.
     */
    Bitmap saved() throws Exception {
        byte[] jpeg = Files.readAllBytes(new File(output).toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A loose tolerance of 40 per channel also counts anti-aliased and JPEG-shifted
                // pixels.
                n += near(color, bitmap.getPixel(x, y), 40) ? 1 : 0;
            }
        }
        return n;
    }

    // Job 28: the text screen's sticker moves, resizes, takes a font and a colour; Done writes the photo with the text.
    @Test
    public void textStickerSavedIntoPhoto() throws Exception {
        ImageEditorActivity editor = openEditor();
        click(editor, R.id.dText);
        ShadowActivity.IntentForResult textIntent = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EditTextActivity.class.getName(), textIntent.intent.getComponent().getClassName());
        EditTextActivity text = Robolectric.buildActivity(EditTextActivity.class, textIntent.intent).setup().get();
        // 600 ms lets the text screen place its sticker; the sticker and its icons are read
        // through TextPreviewHolder's static fields.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextView sticker = TextPreviewHolder.textView;
        assertEquals("Click to enter text", sticker.getText().toString());

        ((EditText) text.findViewById(R.id.dEditText)).setText("HELLO");
        click(text, R.id.dDoneApply);
        assertEquals("HELLO", sticker.getText().toString());
        // A drag of +30, +20 ends with the sticker at margins 130 and 120.
        touch(sticker, 10, 10, 40, 30, 40, 30);
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) sticker.getLayoutParams();
        assertEquals(130, box.leftMargin);
        assertEquals(120, box.topMargin);
        FrameLayout.LayoutParams close = (FrameLayout.LayoutParams) TextPreviewHolder.closeIcon.getLayoutParams();
        // The close icon stays centred on the sticker's left edge.
        assertEquals(130 - close.width / 2, close.leftMargin);
        int width = sticker.getWidth();
        touch(TextPreviewHolder.resizeIcon, 0, 0, 60, 40, 60, 40);
        // Dragging the resize icon 60 px right widens the sticker by 60.
        assertEquals(width + 60, sticker.getWidth());

        click(text, R.id.dFont);
        Object typeface = sticker.getTypeface();
        row(text.findViewById(R.id.dFontStyleRecycle), 3).performClick();
        assertNotEquals(typeface, sticker.getTypeface());
        click(text, R.id.dColor);
        // Colour row 0 is myColor[0], the value the sticker and the saved pixels are checked
        // against.
        row(text.findViewById(R.id.dColorRecycle), 0).findViewById(R.id.dColorIcon).performClick();
        int pink = text.myColor[0];
        assertEquals(pink, sticker.getCurrentTextColor());

        // Done writes the photo with the text to output and finishes.
        click(text, R.id.dDone);
        assertTrue(text.isFinishing());
        assertTrue(count(saved(), pink) > 50);
        // Returns with no data; the editor then shows the written file, which contains the pink
        // text.
        shadowOf(editor).receiveResult(textIntent.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(count(editor.currentBitmap, pink) > 50);
    }

    // Effects are per-pixel rules on the source: grey, negative, posterize, and a blur that keeps flat colour.
    @Test
    public void effectsOnKnownBitmap() {
        Bitmap source = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(100, 150, 200));
        EffectProcessor processor = new EffectProcessor(RuntimeEnvironment.getApplication(), source);
        // Effect 0 leaves the pixel unchanged.
        assertEquals(Color.rgb(100, 150, 200), processor.getEffectBitmap(0).getPixel(1, 1));
        assertEquals(Color.rgb(140, 140, 140), processor.getEffectBitmap(1).getPixel(1, 1));
        // Negative: 255 minus each channel, 100, 150, 200 giving 155, 105, 55.
        assertEquals(Color.rgb(155, 105, 55), processor.getEffectBitmap(3).getPixel(1, 1));
        // Posterize puts each channel on a multiple of 85.
        assertEquals(Color.rgb(85, 170, 255), processor.getEffectBitmap(8).getPixel(1, 1));
        // On a flat colour the blur changes neither a corner pixel nor the width.
        assertEquals(Color.rgb(100, 150, 200), processor.getEffectBitmap(12).getPixel(0, 0));
        assertEquals(4, processor.getEffectBitmap(12).getWidth());
        Bitmap large = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A 400x300 source gives a thumbnail 100 px wide.
        assertEquals(100, new EffectProcessor(RuntimeEnvironment.getApplication(), large).getThumbnail(5).getWidth());
    }

    /** The tool's result for the seek bar released at progress; back then discards it. */
    Bitmap filtered(ImageEditorActivity editor, int tool, SeekBar bar, int progress) throws InterruptedException {
        click(editor, tool);
        // setProgress does not call the touch callbacks, so onStopTrackingTouch is called directly
        // to apply the tool.
        bar.setProgress(progress);
        editor.onStopTrackingTouch(bar);
        // Done once a new bitmap is cached and the progress dialog is closed.
        waitFor(() -> AppResources.cachedBitmap != editor.currentBitmap && !ShadowDialog.getLatestDialog().isShowing());
        Bitmap result = AppResources.cachedBitmap;
        // Back discards the result, so the next tool again starts from the same currentBitmap.
        editor.onBackPressed();
        return result;
    }

    // Brightness adds, contrast scales around mid grey by ((p+100)/100)^2, saturation 0 is grey; rotate turns clockwise.
    @Test
    public void toolRulesOnKnownBitmap() throws Exception {
        ImageEditorActivity editor = openEditor();
        Bitmap known = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        known.eraseColor(Color.rgb(100, 150, 200));
        // A second pixel with extreme channels shows clamping at 0 and 255.
        known.setPixel(3, 0, Color.rgb(230, 20, 128));
        editor.currentBitmap = known;

        Bitmap brighter = filtered(editor, R.id.dBrightness, editor.brightnessSeekbar, 50);
        // Brightness 50 adds 50: 230 would reach 280 and clamps to 255, 20 becomes 70, 128 becomes
        // 178.
        assertEquals(Color.rgb(150, 200, 250), brighter.getPixel(0, 0));
        assertEquals(Color.rgb(255, 70, 178), brighter.getPixel(3, 0));
        Bitmap contrast = filtered(editor, R.id.dContrast, editor.contrastSeekbar, 50);
        // Contrast 50 gives (150/100)^2 = 2.25 around 128: 100 becomes 128 - 28 x 2.25 = 65, 150
        // becomes 177.5, rounded to 178, 200 becomes 290, clamped to 255.
        assertEquals(Color.rgb(65, 178, 255), contrast.getPixel(0, 0));
        // 230 clamps to 255, 20 clamps to 0, 128 stays 128.
        assertEquals(Color.rgb(255, 0, 128), contrast.getPixel(3, 0));
        int grey = filtered(editor, R.id.dSaturation, editor.saturationSeekbar, 0).getPixel(3, 0);
        // Saturation 0 leaves the three channels within 1 of each other.
        assertTrue(Math.abs(Color.red(grey) - Color.green(grey)) <= 1 && Math.abs(Color.blue(grey) - Color.green(grey)) <= 1);

        click(editor, R.id.dRotate);
        Bitmap turned = AppResources.cachedBitmap;
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        // A clockwise turn maps (x, y) to (height - 1 - y, x), so (3, 0) in the 4x2 bitmap lands
        // at (1, 3) in the 2x4 one.
        assertEquals(Color.rgb(230, 20, 128), turned.getPixel(1, 3));
    }
}
