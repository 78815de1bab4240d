/*
 * A single-screen photo editor that loads the image named by the "imguri" extra and returns the
 * finished picture as a JPEG written to the "output" path. Each toolbar click in onClick opens one
 * tool by setting editMode and showing that tool's panel. Previews travel through the static
 * AppResources.cachedBitmap. applyEdits then either commits the preview into currentBitmap (Done,
 * or a text result) or throws it away (Back). Filters, effect set-up and effect previews run in
 * AsyncTask subclasses, which hand their pixels back through that static field rather than their
 * return values. The static drawingFrame and progressDialog are shared with the static
 * frame-capture method and the tasks.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.CropImageView;

import app.adapter.BrushAdapter;
import app.adapter.BrushColorAdapter;
import app.adapter.EffectAdapter;

import app.listeners.AddTextClickListener;
import app.listeners.AlphaSeekBarListener;
import app.listeners.BackPressClickListener;
import app.listeners.BitmapLoadTarget;
import app.listeners.ColorPickerItemClickListener;
import app.listeners.ColorSelectListener;
import app.listeners.SnapColorSwatchAdapter;
import app.listeners.TextColorSwatchAdapter;
import app.listeners.EditorHideKeyboardClickListener;
import app.listeners.FontSelectListener;
import app.listeners.ImageEditorHideKeyboardListener;
import app.listeners.ImageEditorKeyboardClick;
import app.listeners.ImageEditorOptionsCallback;
import app.listeners.ImageEditorPickerCallback;
import app.listeners.TextAlignToggleListener;

import app.media.AppResources;
import app.media.DeviceUtils;

import text.TextEditorListener;
import text.TextPreviewHolder;

import editing.ConvolutionMatrix;
import editing.DrawingView;
import editing.EffectProcessor;
import editing.ImageFilter;

import font.FontCatalog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.eutils.HorizontalListView;

/**
 * The activity is its own click, seekbar, touch and text-editor listener. Every toolbar button and
 * every selectable crop, stroke or brush view reports to onClick, and all three adjustment
 * seekbars report to the same three seekbar callbacks.
 */
@SuppressLint({"NewApi"})
public class ImageEditorActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener, TextEditorListener, EffectAdapter.EffectCallback {
    // Request code that links the EditTextActivity launch in onClick to its result in
    // onActivityResult; only a RESULT_OK answer carrying this code is handled.
    private final int TEXT_REQ = 121;

    // Static so that the static captureTrimmedBitmap can reach it. It is assigned in onCreate, so
    // any capture made before onCreate has run fails on a null frame.
    public static FrameLayout drawingFrame;
    // Taken from the "output" intent extra. The Done listener writes the JPEG here, and a missing
    // extra makes new File throw, which Done catches and reports with a toast.
    public static String outputPath = "";
    // Replaced by a fresh loading dialog on every onClick. onPause, onStop and onDestroy dismiss
    // it and set it to null if it is showing, and EffectLoadTask and EffectPreparationTask dismiss
    // it when they finish.
    public static Dialog progressDialog;
    public static String TAG = "ImageEditorActivity";
    public ImageView photoView;
    public GridView fontGridView;

    // Filled from the "imguri" extra in onCreate. It must be present, because onCreate calls
    // replace on it before loading.
    public String imageUri = "";

    // The committed working image. Done saves it, Back puts it back on photoView, and applyEdits
    // replaces it with AppResources.cachedBitmap when a tool is committed.
    public Bitmap currentBitmap;

    public FrameLayout drawButton;

    public FrameLayout textButton;

    public FrameLayout effectButton;

    public FrameLayout cropButton;

    public Dialog textDialog;
    public InputMethodManager inputMethodManager;
    public Typeface typeface;
    public FrameLayout rotateButton;

    public LinearLayout snapBgLayout;
    public HorizontalListView snapColorListView;
    public SeekBar snapOpacitySeekBar;

    public FrameLayout brightnessButton;

    public FrameLayout contrastButton;

    public FrameLayout saturationButton;

    public FrameLayout snapTextButton;

    public FrameLayout snapTextBgButton;
    public LinearLayout fontListLayout;
    public LinearLayout colorListLayout;
    public GridView colorGridView;
    public ImageView gravityImage;
    public LinearLayout gravityLayout;
    public TextView enteredTextView;

    public SeekBar brightnessSeekbar;

    public SeekBar saturationSeekbar;

    public SeekBar contrastSeekbar;

    public FrameLayout seekbarLayout;

    public TextView titleView;

    public FrameLayout extraSupportLayout;

    // Keeps the Text button from launching EditTextActivity a second time. It is set at launch and
    // cleared by a RESULT_OK text result and by every onResume.
    public boolean editTextOpen = false;

    // While set, a second Crop press only shows a toast and does not recapture the frame. Done and
    // applyEdits clear it.
    public boolean cropActive = false;

    public ImageView extraSupportImage;

    public RecyclerView effectRecyclerView;

    public FrameLayout extraSupportLayout1;

    public ImageView extraSupportImage1;

    public FrameLayout effectLayout;
    public LinearLayout effectLinearLayout;
    public ImageLoader imageLoader;
    public CropImageView cropImageView;
    // After the first Rotate press, AppResources.cachedBitmap holds the base image. Later presses
    // rotate that cached bitmap a further 90° each time instead of starting again from
    // currentBitmap.
    public boolean rotationSaved = false;
    public boolean paused = false;
    // Set by the Rotate button. applyEdits checks it to clear the support images and layouts, then
    // resets it.
    public boolean rotated = false;
    public LinearLayout drawLayout;
    public LinearLayout drawViewLayout;
    public LinearLayout drawStrokeLayout;
    public LinearLayout colorLayout;

    public DrawingView drawView;
    public RecyclerView colorRecyclerView;
    public RecyclerView brushRecyclerView;
    public EditText editText;

    public Vibrator vibrator;

    public ImageFilter filter;
    // From the "isSquare" extra. It selects a fixed 1:1 crop ratio when true and 9:16 when false.
    public boolean isSquare = false;
    // Set by Done while a tool is open and by a text result. applyEdits keeps the tool's output
    // only when this is set, then clears it.
    public boolean applyPending = false;
    // Selectable option views, indexed by position. onClick matches a clicked view against these
    // lists using its integer tag and highlights the chosen one.
    public ArrayList<ImageView> effectViews = new ArrayList<>();
    public ArrayList<LinearLayout> cropRatioViews = new ArrayList<>();
    public ArrayList<LinearLayout> brushViews = new ArrayList<>();
    public ArrayList<LinearLayout> strokeViews = new ArrayList<>();
    // Rebuilt twice per effect session: first from a 100×100 thumbnail when Effect is pressed,
    // then from a full trimmed capture of the frame once EffectPreparationTask finishes.
    public EffectProcessor effectProcessor;
    // Index of the effect to render. PreviewLoadTask passes it to effectProcessor.getEffectBitmap.
    public int effectIndex;
    // 99 means no tool is open. The tools use 0 effect, 1 crop, 2 rotate, 3 brightness, 4
    // contrast, 5 saturation, 8 draw or text and 13 snap text. applyEdits always resets this to 99.
    public int editMode = 99;

    // Registered with this activity's onTouch, which returns false. applyEdits hides it when it
    // leaves snap-text mode 13.
    public FrameLayout matContainer;
    // A Vibrator pattern alternates wait and vibrate durations in milliseconds, starting with a
    // wait. This one gives two 4 ms pulses with no gap; onProgressChanged plays it once, since
    // repeat is -1.
    public long[] vibrationPattern = new long[]{0L, 4L, 0L, 4L};

    // Set through setCurrentEditor. updateTextLayout and applyEditorText act on it only when it is
    // not null.
    public TextPreviewHolder textOverlay = null;

    // Colour and alignment (0 centre, 1 right, 2 left) of the snap text caption
    public int textColor = Color.WHITE;
    public int textAlignment = 0;
    // Created once per activity; its only state is the reference back to this editor.
    public DragHandler editorListener = new DragHandler();

    // Owner of the caption views that the user drags around the frame
    public final class DragHandler {
        public final ImageEditorActivity owner = ImageEditorActivity.this;
    }

    public int pendingIndex = -1, tapCount = 0;
    public Object lock = new Object() {};

    public View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            cropActive = false;
            // With no tool open, Done writes currentBitmap as JPEG at quality 90 to outputPath and
            // returns RESULT_OK (-1); if that write fails, the editor stays open with no result, so
            // the caller keeps its image. With a tool open, Done commits that tool instead of leaving.
            if (editMode == 99) {
                try {
                    File file = new File(outputPath);
                    Uri.parse("file://" + file.getPath());
                    FileOutputStream stream = new FileOutputStream(file);
                    boolean saved = currentBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    stream.flush();
                    stream.close();
                    // compress reports a failed write, for example on a full disk, by returning false.
                    if (!saved) {
                        throw new IOException("JPEG not written: " + outputPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ImageEditorActivity.this, "Error , Please try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                ImageEditorActivity.this.setResult(RESULT_OK, new Intent());
                try {
                    boolean wasPaused = ImageEditorActivity.this.paused;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ImageEditorActivity.this.finish();
                return;
            }
            // Tells applyEdits to keep the open tool's output rather than restore currentBitmap.
            applyPending = true;
            applyEdits();
        }
    };

    public ImageEditorActivity() {
        // Preset text colours; the parsed values are not stored.
        Color.parseColor("#f26d7d");
        Color.parseColor("#f06eaa");
        Color.parseColor("#a864a8");
        Color.parseColor("#8560a8");
        Color.parseColor("#605ca8");
        Color.parseColor("#5674b9");
        Color.parseColor("#448ccb");
        Color.parseColor("#00bff3");
        Color.parseColor("#1cbbb4");
        Color.parseColor("#3cb878");
        Color.parseColor("#7cc576");
        Color.parseColor("#acd373");
        Color.parseColor("#fff568");
        Color.parseColor("#fbaf5d");
        Color.parseColor("#f68e56");
        Color.parseColor("#f26c4f");
        Color.parseColor("#ffffff");
        Color.parseColor("#000000");
        new ArrayList<>();
    }

    // Builds the swatch list used by the snap-text colour grid and the snap background colour
    // strip. Each of the first three loops visits 19 hues, 0 to 360 in steps of 20. The list holds
    // 19 full colours, then 57 lighter tints (saturation 0.25, 0.5 and 0.75), then 38 darker
    // shades (value 0.5 and 0.75), then greys. How many greys there are depends on float rounding
    // of the 0.1f steps.
    public static ArrayList createColorPalette() {
        ArrayList colors = new ArrayList();

        // Add Hue (20° step)
        for (int i = 0; i <= 360; i += 20) {
            // Each entry is a boxed int colour; for example, hue 120 at full saturation and value
            // gives pure green.
            colors.add(hsvToColor(i, 1, 1));
        }

        // Add Hue with different saturation
        for (int i = 0; i <= 360; i += 20) {
            colors.add(hsvToColor(i, 0.25f, 1));
            colors.add(hsvToColor(i, 0.5f, 1));
            colors.add(hsvToColor(i, 0.75f, 1));
        }

        // Add Hue with different value
        for (int i = 0; i <= 360; i += 20) {
            colors.add(hsvToColor(i, 1, 0.5f));
            colors.add(hsvToColor(i, 1, 0.75f));
        }

        // Grays
        for (float i = 0; i <= 1; i += 0.1f) {
            // Saturation 0 makes hue irrelevant, so only the value steps from black towards white.
            colors.add(hsvToColor(0, 0, i));
        }

        return colors;
    }

    public static int hsvToColor(float hue, float saturation, float value) {
        // Alpha is fixed at 255, so every swatch is opaque. Saturation and value run from 0 to 1,
        // so hsvToColor(0, 0, 0.5f) is a mid grey.
        return Color.HSVToColor(255, new float[]{hue, saturation, value});
    }

    // First stage of opening the effect tool. It posts the layout set-up to the UI thread, and
    // when it finishes it starts EffectPreparationTask.
    public final class EffectLoadTask extends AsyncTask<Void, Void, Boolean> {
        public final ImageEditorActivity activity = ImageEditorActivity.this;

        @Override
        public final void onPreExecute() {
        }

        @Override
        public final Boolean doInBackground(Void... params) {

            // runOnUiThread from this worker thread queues the runnable and returns, so
            // doInBackground finishes without waiting for the layout set-up to run.
            runOnUiThread(new SetupLayoutRunnable(this));
            for (int i = 0; i < 13; i++) {

            }
            return Boolean.TRUE;
        }

        @Override
        public final void onPostExecute(Boolean result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Chained here so the full-size effect source is captured on the UI thread only after
            // this task completes.
            new EffectPreparationTask().execute();
        }
    }

    // Captures the edited frame and swaps it in as the effect source in place of the thumbnail
    // used when Effect was pressed.
    public final class EffectPreparationTask extends AsyncTask<Void, Void, Bitmap> {
        public Bitmap frame;

        // The frame's drawing cache is built and read here on the UI thread, never while the
        // frame may be drawn.
        @Override
        public final void onPreExecute() {
            frame = captureTrimmedBitmap();
        }

        @Override
        public final Bitmap doInBackground(Void... params) {

            // Returns the capture from onPreExecute unchanged, so onPostExecute receives it as its
            // argument.
            return frame;
        }

        @Override
        public final void onPostExecute(Bitmap bitmap) {

            // Replaces the thumbnail-based processor created in onClick, so later effect previews
            // render from the trimmed full frame.
            effectProcessor = new EffectProcessor(getApplicationContext(), bitmap);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    // Runs the adjustment for the current tool with a seekbar value. The value is fixed when the
    // task is built, but editMode is read on the worker thread when doInBackground runs. The
    // result is written to AppResources.cachedBitmap and shown in onPostExecute.
    public final class FilterApplyTask extends AsyncTask<Void, Void, Bitmap> {
        public Dialog dialog = null;
        public int value;

        public FilterApplyTask(int i) {
            value = i;
        }

        /**
         * A non-cancelable loading dialog covers the screen for the whole run, and onPostExecute
         * dismisses it.
         */
        @Override
        public final void onPreExecute() {
            dialog = new Dialog(ImageEditorActivity.this, R.style.WideDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public final Bitmap doInBackground(Void... params) {

            ImageEditorActivity activity = ImageEditorActivity.this;
            int i = value;
            // Each branch stores its output in AppResources.cachedBitmap and doInBackground
            // returns null, so onPostExecute reads the static field and not its parameter. A mode
            // outside 3 to 7 leaves the cached bitmap untouched.
            switch (activity.editMode) {
                // The brightness seekbar runs from 0 to 255, so the value only brightens. With i =
                // 50, a pixel (200, 120, 10) becomes (250, 170, 60); with i = 100, a red of 200
                // clips to 255. Alpha is copied unchanged.
                case 3: {
                    // Brightness: add the value to every channel
                    ImageFilter imageFilter = activity.filter;
                    int width = imageFilter.bitmap.getWidth();
                    int height = imageFilter.bitmap.getHeight();
                    Bitmap bitmap = Bitmap.createBitmap(width, height, imageFilter.bitmap.getConfig());
                    for (int x = 0; x < width; x++) {
                        for (int y = 0; y < height; y++) {
                            int pixel = imageFilter.bitmap.getPixel(x, y);
                            int a = Color.alpha(pixel);
                            int r = Color.red(pixel);
                            int g = Color.green(pixel);
                            int b = Color.blue(pixel);
                            r = r + i;
                            if (r > 255) {
                                r = 255;
                            } else if (r < 0) {
                                r = 0;
                            }
                            g = g + i;
                            if (g > 255) {
                                g = 255;
                            } else if (g < 0) {
                                g = 0;
                            }
                            b = b + i;
                            if (b > 255) {
                                b = 255;
                            } else if (b < 0) {
                                b = 0;
                            }
                            bitmap.setPixel(x, y, Color.argb(a, r, g, b));
                        }
                    }
                    // The new bitmap replaces the cached one but filter.bitmap is left as it was,
                    // so each drag adjusts the same source again rather than stacking on the
                    // previous result.
                    AppResources.cachedBitmap = bitmap;
                    break;
                }
                case 4: {
                    // Contrast: scale each channel around the mid grey
                    ImageFilter imageFilter = activity.filter;
                    int width = imageFilter.bitmap.getWidth();
                    int height = imageFilter.bitmap.getHeight();
                    Bitmap bitmap = Bitmap.createBitmap(width, height, imageFilter.bitmap.getConfig());
                    Canvas canvas = new Canvas();
                    canvas.setBitmap(bitmap);
                    // The loop below writes every pixel with setPixel, so the pixels in the result
                    // come from the computed values, not from this initial draw.
                    canvas.drawBitmap(imageFilter.bitmap, 0.0f, 0.0f, new Paint(-16777216));

                    // The factor is ((p + 100) / 100)², where p is the seekbar progress. At p = 0
                    // it is 1.0 and channels come back unchanged apart from integer truncation. At
                    // p = 50 it is 2.25, so a red of 200 maps to ((200/255 − 0.5) × 2.25 + 0.5) ×
                    // 255 ≈ 290 and is clamped to 255. A red of 100 maps to about 65. Channels
                    // move away from 127.5 by the factor, so mid grey stays fixed.
                    double contrastFactor = Math.pow((i + 100.0) / 100.0, 2.0);
                    for (int x = 0; x < width; x++) {
                        for (int y = 0; y < height; y++) {
                            int pixel = imageFilter.bitmap.getPixel(x, y);
                            int alpha = Color.alpha(pixel);
                            double red = Color.red(pixel);
                            int newR = (int) (((red / 255.0 - 0.5) * contrastFactor + 0.5) * 255.0);
                            if (newR < 0) {
                                newR = 0;
                            } else if (newR > 255) {
                                newR = 255;
                            }
                            double green = Color.green(pixel);
                            int newG = (int) (((green / 255.0 - 0.5) * contrastFactor + 0.5) * 255.0);
                            if (newG < 0) {
                                newG = 0;
                            } else if (newG > 255) {
                                newG = 255;
                            }
                            double blue = Color.blue(pixel);
                            int newB = (int) (((blue / 255.0 - 0.5) * contrastFactor + 0.5) * 255.0);
                            if (newB < 0) {
                                newB = 0;
                            } else if (newB > 255) {
                                newB = 255;
                            }
                            bitmap.setPixel(x, y, Color.argb(alpha, newR, newG, newB));
                        }
                    }
                    AppResources.cachedBitmap = bitmap;
                    break;
                }
                // The saturation seekbar runs from 0 to 512 and is divided by 256. Progress 0
                // gives 0.0 (greyscale), 256 gives 1.0 (unchanged) and 512 gives 2.0 (doubled).
                // The colour matrix is applied in a single draw instead of a per-pixel loop.
                case 5: {
                    ImageFilter imageFilter = activity.filter;
                    Bitmap bitmap = Bitmap.createBitmap(imageFilter.bitmap.getWidth(), imageFilter.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(i / 256.0f);
                    paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    canvas.drawBitmap(imageFilter.bitmap, 0.0f, 0.0f, paint);
                    AppResources.cachedBitmap = bitmap;
                    break;
                }
                // Values below 45 and above 55 pick different applySpread arguments; for example,
                // i = 20 gives applySpread(10, 2, 1.0) by integer division. From 45 to 55
                // inclusive nothing is computed, and onPostExecute shows currentBitmap for 46 to
                // 54.
                case 6:
                    if (i < 45) {
                        AppResources.cachedBitmap = activity.filter.applySpread(i / 2, i / 8, 1.0);
                    } else if (i > 55) {
                        AppResources.cachedBitmap = activity.filter.applySpread(1.0, 1.0, i / 4);
                    }
                    break;
                // A 3×3 kernel with −2 on the four edge neighbours and the seekbar value in the
                // centre; corners are 0.
                case 7: {
                    // 3x3 convolution with a centre weight taken from the seekbar
                    ImageFilter imageFilter = activity.filter;
                    double factor = i;
                    double[][] mask = {{0.0, -2.0, 0.0}, {-2.0, factor, -2.0}, {0.0, -2.0, 0.0}};
                    ConvolutionMatrix convolutionMatrix = new ConvolutionMatrix();
                    for (int mX = 0; mX < 3; mX++) {
                        for (int mY = 0; mY < 3; mY++) {
                            convolutionMatrix.values[mX][mY] = mask[mX][mY];
                        }
                    }
                    // The kernel weights sum to factor − 8, so dividing by that keeps flat areas
                    // near their level. With i = 12 the divisor is 4, and a uniform channel of 100
                    // sums to 1200 − 800 = 400, giving 400 / 4 + 1 = 101. At i = 8 the divisor is
                    // 0.0, and the double division yields an infinity or NaN that the int cast
                    // turns into 255 or 0.
                    convolutionMatrix.divisor = factor - 8.0;
                    Bitmap source = imageFilter.bitmap;
                    int width = source.getWidth();
                    int height = source.getHeight();
                    Bitmap resultImage = Bitmap.createBitmap(width, height, source.getConfig());
                    int[][] pixels = new int[3][3];
                    // The window covers columns x to x + 2 and rows y to y + 2, so only interior
                    // pixels are written. The one-pixel border of resultImage keeps the zero value
                    // of a freshly created bitmap.
                    for (int y = 0; y < height - 2; y++) {
                        int x = 0;
                        while (x < width - 2) {
                            for (int mX = 0; mX < 3; mX++) {
                                for (int mY = 0; mY < 3; mY++) {
                                    pixels[mX][mY] = source.getPixel(x + mX, y + mY);
                                }
                            }
                            int alpha = Color.alpha(pixels[1][1]);
                            int rSum = 0;
                            int gSum = 0;
                            int bSum = 0;
                            for (int mX = 0; mX < 3; mX++) {
                                for (int mY = 0; mY < 3; mY++) {
                                    double weight = convolutionMatrix.values[mX][mY];
                                    // Each weighted term is added and truncated to int at every
                                    // step, so the sums drift slightly from an exact
                                    // floating-point total.
                                    rSum = (int) (Color.red(pixels[mX][mY]) * weight + rSum);
                                    gSum = (int) (Color.green(pixels[mX][mY]) * weight + gSum);
                                    bSum = (int) (Color.blue(pixels[mX][mY]) * weight + bSum);
                                }
                            }
                            int rVal = (int) (rSum / convolutionMatrix.divisor + 1.0);
                            if (rVal < 0) {
                                rVal = 0;
                            } else if (rVal > 255) {
                                rVal = 255;
                            }
                            int gVal = (int) (gSum / convolutionMatrix.divisor + 1.0);
                            if (gVal < 0) {
                                gVal = 0;
                            } else if (gVal > 255) {
                                gVal = 255;
                            }
                            int bVal = (int) (bSum / convolutionMatrix.divisor + 1.0);
                            if (bVal < 0) {
                                bVal = 0;
                            } else if (bVal > 255) {
                                bVal = 255;
                            }
                            // x is advanced before the write, so the write lands at column x + 1
                            // of the window just read, which together with row y + 1 is the kernel
                            // centre.
                            x++;
                            resultImage.setPixel(x, y + 1, Color.argb(alpha, rVal, gVal, bVal));
                        }
                    }
                    AppResources.cachedBitmap = resultImage;
                    break;
                }
                default:
                    break;
            }
            return null;
        }

        @Override
        public final void onPostExecute(Bitmap bitmap) {
            ImageEditorActivity activity = ImageEditorActivity.this;
            if (activity.editMode == 6) {
                if (value > 45 && value < 55) {
                    photoView.setImageBitmap(currentBitmap);
                } else {
                    photoView.setImageBitmap(AppResources.cachedBitmap);
                }
            } else {
                photoView.setImageBitmap(AppResources.cachedBitmap);
            }
            dialog.dismiss();
        }
    }


    // Renders one effect preview off the UI thread and hands it to the UI thread for display. The
    // loading dialog is built in the constructor, shown before the work and dismissed after it.
    public final class PreviewLoadTask extends AsyncTask<Void, Void, Void> {
        public final ImageEditorActivity activity = ImageEditorActivity.this;
        public Dialog dialog;

        public PreviewLoadTask() {
            dialog = new Dialog(ImageEditorActivity.this, R.style.WideDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
        }

        @Override
        public final Void doInBackground(Void... params) {
            // The effect index is read when the worker runs, so a later change to effectIndex
            // before this line takes effect for this task.
            Bitmap bitmap = ImageEditorActivity.this.effectProcessor.getEffectBitmap(ImageEditorActivity.this.effectIndex);
            // The bitmap is handed to a runnable queued on the UI thread. doInBackground does not
            // wait for it, so onPostExecute may dismiss the dialog before the image is set.
            ImageEditorActivity.this.runOnUiThread(new SetScaledBitmapRunnable(this, bitmap));
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }

        @Override
        public final void onPreExecute() {
            this.dialog.show();
        }
    }

    @Override
    public void onTapListener(View view) {

    }

    // Captures the editor frame and crops away fully transparent borders.
    public static Bitmap captureTrimmedBitmap() {
        drawingFrame.postInvalidate();
        drawingFrame.setDrawingCacheEnabled(true);
        drawingFrame.destroyDrawingCache();
        drawingFrame.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(drawingFrame.getDrawingCache());
        try {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            int left = -1;
            // A value of -1 means "not found yet", so each scan stops at the first column or row
            // that holds any pixel other than fully transparent black (ARGB 0).
            for (int x = 0; x < width && left == -1; x++) {
                for (int y = 0; y < height; y++) {
                    if (bitmap.getPixel(x, y) != 0) {
                        left = x;
                        break;
                    }
                }
            }
            int right = -1;
            for (int x = width - 1; x >= 0 && right == -1; x--) {
                for (int y = 0; y < height; y++) {
                    if (bitmap.getPixel(x, y) != 0) {
                        right = x;
                        break;
                    }
                }
            }
            int top = -1;
            for (int y = 0; y < height && top == -1; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitmap.getPixel(x, y) != 0) {
                        top = y;
                        break;
                    }
                }
            }
            int bottom = -1;
            for (int y = height - 1; y >= 0 && bottom == -1; y--) {
                for (int x = 0; x < width; x++) {
                    if (bitmap.getPixel(x, y) != 0) {
                        bottom = y;
                        break;
                    }
                }
            }
            // The bounds are inclusive. If the frame is fully transparent, left is -1 and
            // createBitmap throws. The exception is swallowed and the untrimmed capture is returned.
            bitmap = Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
        } catch (Exception ignored) {
        }
        // The cache is released and disabled again so the frame does not hold a second copy of its
        // pixels between captures.
        drawingFrame.destroyDrawingCache();
        drawingFrame.setDrawingCacheEnabled(false);
        return bitmap;
    }

    // Scales the current bitmap to fit inside the editor frame, keeping its aspect ratio.
    public final Bitmap getFittedBitmap() {
        if (currentBitmap != null) {
            int width = drawingFrame.getWidth();
            int height = drawingFrame.getHeight();
            int bitmapWidth = currentBitmap.getWidth();
            int bitmapHeight = currentBitmap.getHeight();
            if (bitmapWidth >= bitmapHeight) {
                int scaledHeight = bitmapHeight * width / bitmapWidth;
                if (scaledHeight > height) {
                    width = width * height / scaledHeight;
                } else {
                    height = scaledHeight;
                }
            } else {
                int scaledWidth = bitmapWidth * height / bitmapHeight;
                if (scaledWidth > width) {
                    height = height * width / scaledWidth;
                } else {
                    width = scaledWidth;
                }
            }
            return Bitmap.createScaledBitmap(currentBitmap, width, height, true);
        }
        // With no working image the activity ends, but it still returns an empty square as wide as
        // the screen so callers can read a width and height.
        Toast.makeText(this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
        finish();
        int size = DeviceUtils.screenWidth * 1080 / 1080;
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_image_editor);
        isSquare = getIntent().getBooleanExtra("isSquare", false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Universal Image Loader is set up here with a weak-reference memory cache and RGB_565
        // decoding by default. Weak references let the cache drop bitmaps under memory pressure,
        // and RGB_565 uses two bytes per pixel instead of four.
        if (this.imageLoader == null) {
            if (this.imageLoader == null) {
                ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
                configBuilder.memoryCache(new WeakMemoryCache());
                DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
                optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
                configBuilder.defaultDisplayImageOptions(optionsBuilder.build());
                ImageLoaderConfiguration config = configBuilder.build();

                this.imageLoader = ImageLoader.getInstance();
                this.imageLoader.init(config);
            }
        }
        Intent intent = getIntent();
        this.imageUri = intent.getStringExtra("imguri");
        outputPath = intent.getStringExtra("output");
        this.titleView = (TextView) findViewById(R.id.dTitile);
        this.enteredTextView = (TextView) findViewById(R.id.txtEnteredText);
        this.drawButton = (FrameLayout) findViewById(R.id.dDraw);
        this.drawButton.setOnClickListener(this);
        this.textButton = (FrameLayout) findViewById(R.id.dText);
        this.textButton.setOnClickListener(this);
        this.effectButton = (FrameLayout) findViewById(R.id.dEffect);
        this.effectButton.setOnClickListener(this);
        this.cropButton = (FrameLayout) findViewById(R.id.dCrop);
        this.cropButton.setOnClickListener(this);
        this.rotateButton = (FrameLayout) findViewById(R.id.dRotate);
        this.rotateButton.setOnClickListener(this);
        this.brightnessButton = (FrameLayout) findViewById(R.id.dBrightness);
        this.brightnessButton.setOnClickListener(this);
        this.contrastButton = (FrameLayout) findViewById(R.id.dContrast);
        this.contrastButton.setOnClickListener(this);
        this.saturationButton = (FrameLayout) findViewById(R.id.dSaturation);
        this.saturationButton.setOnClickListener(this);
        this.snapTextButton = (FrameLayout) findViewById(R.id.dSnapText);
        this.snapTextButton.setOnClickListener(this);
        this.snapTextBgButton = (FrameLayout) findViewById(R.id.dSnapTextBG);
        this.snapTextBgButton.setOnClickListener(this);
        this.snapBgLayout = (LinearLayout) findViewById(R.id.snpbglay);
        this.colorRecyclerView = (RecyclerView) findViewById(R.id.dColorRecycle);
        this.brushRecyclerView = (RecyclerView) findViewById(R.id.dBrushRecycle);
        this.brightnessSeekbar = (SeekBar) findViewById(R.id.dBrighntessSeekbar);
        // Brightness values run from 0 to 255 and are added to each channel in FilterApplyTask.
        this.brightnessSeekbar.setMax(255);
        this.saturationSeekbar = (SeekBar) findViewById(R.id.dSaturationSeekbar);
        // The saturation, brightness and contrast seekbars share this activity's callbacks, so
        // FilterApplyTask tells them apart only through editMode.
        this.saturationSeekbar.setOnSeekBarChangeListener(this);
        this.brightnessSeekbar.setOnSeekBarChangeListener(this);
        this.effectRecyclerView = (RecyclerView) findViewById(R.id.dEffectRecycle);
        ((ImageView) findViewById(R.id.dBack)).setOnClickListener(new BackPressClickListener(this));
        ((ImageView) findViewById(R.id.dDone)).setOnClickListener(this.doneClickListener);
        this.photoView = (ImageView) findViewById(R.id.dImagePhoto);
        drawingFrame = (FrameLayout) findViewById(R.id.dMainFrameEditor);
        this.extraSupportImage = (ImageView) findViewById(R.id.ivExtraSupport);
        this.extraSupportLayout = (FrameLayout) findViewById(R.id.dExtraSupport);
        this.extraSupportImage1 = (ImageView) findViewById(R.id.ivExtraSupport1);
        this.extraSupportLayout1 = (FrameLayout) findViewById(R.id.dExtraSupport1);
        this.effectLayout = (FrameLayout) findViewById(R.id.dEffectLayout);
        this.effectLinearLayout = (LinearLayout) findViewById(R.id.dEffectLinerLayout);
        this.seekbarLayout = (FrameLayout) findViewById(R.id.dSeekbarLayout);
        this.contrastSeekbar = (SeekBar) findViewById(R.id.dContrastSeekbar);
        this.contrastSeekbar.setOnSeekBarChangeListener(this);
        this.cropImageView = (CropImageView) findViewById(R.id.dCropImageView);
        this.drawLayout = (LinearLayout) findViewById(R.id.dDrawLayout);
        this.drawViewLayout = (LinearLayout) findViewById(R.id.dDrawViewLayout);
        this.drawStrokeLayout = (LinearLayout) findViewById(R.id.dDrawStrokeLayout);
        this.colorLayout = (LinearLayout) findViewById(R.id.dColorLayout);

        ImageView paletteLogo = (ImageView) findViewById(R.id.imageView);
        this.matContainer = (FrameLayout) findViewById(R.id.flmatContenor);
        this.matContainer.setOnTouchListener(this);
        DeviceUtils.getScreenHeight(this);
        DeviceUtils.getScreenWidth(this);
        this.effectLayout.setVisibility(View.GONE);
        this.titleView.setText("Edit Photo");
        this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        this.drawStrokeLayout.setVisibility(View.GONE);
        this.colorLayout.setVisibility(View.GONE);
        // The crop frame is locked to an aspect ratio from the start; onClick's ratio options can
        // later switch to a free crop or another fixed ratio.
        this.cropImageView.setFixedAspectRatio(true);
        if (isSquare) {
            this.cropImageView.setAspectRatio(1, 1);

        } else {
            this.cropImageView.setAspectRatio(9, 16);

        }
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        HashMap<Integer, Set<String>> map = AppResources.stringSetsByKey;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Encoded spaces are turned back into real spaces before Glide resolves the path.
        this.imageUri = this.imageUri.replace("%20", " ");
        // Two requests run on the same source: one draws straight into photoView, the other
        // delivers the decoded Bitmap to BitmapLoadTarget.
        Glide.with(this).load(this.imageUri).into(this.photoView);
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(this).asBitmap().load(this.imageUri);
        bitmapRequest.into(new BitmapLoadTarget(this));
    }

    @Override
    public final void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        if (this.currentBitmap != null) {
            this.currentBitmap.recycle();
        }
        HashMap<Integer, Set<String>> map = AppResources.stringSetsByKey;
        if (AppResources.cachedBitmap != null) {
            AppResources.cachedBitmap.recycle();
        }

        if (this.imageLoader != null) {
            this.imageLoader.stop();
            // A loader without configuration throws here rather than silently skipping the clear.
            this.imageLoader.clearMemoryCache();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public final void onPause() {
        // Recorded for the Done listener. The shared progress dialog is dismissed and set to null
        // so it does not outlive the visible window.
        paused = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // editTextOpen is cleared here as well, so returning from EditTextActivity with any result
        // allows the Text button to work again.
        paused = false;
        editTextOpen = false;
    }

    @Override
    public final void onStop() {
        // Clears the keep-screen-on flag that onCreate sets; onResume does not set it again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final void onEditorDismissed() {

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return from EditTextActivity is ignored here, leaving the working image
        // unchanged.
        if (requestCode == TEXT_REQ && resultCode == RESULT_OK) {
            // The edited image arrives through the static EditTextActivity.bitmapForPreview and is
            // committed at once through applyEdits.
            currentBitmap = EditTextActivity.bitmapForPreview;
            editTextOpen = false;
            photoView.setImageBitmap(currentBitmap);

            // editMode is still 8 from the Text button, so applyEdits takes the capture path for
            // mode 8 and then commits.
            applyPending = true;
            applyEdits();
        }
    }

    @Override
    public final void setCurrentEditor(TextPreviewHolder editor) {
        this.textOverlay = editor;
    }

    @Override
    public final void updateTextLayout(FrameLayout.LayoutParams param) {
        // Layout changes are dropped while no text editor is attached.
        if (textOverlay != null)
            textOverlay.setLayoutParmasExistView(param);
    }

    @Override
    public final void onBackPressed() {
        applyEdits();
    }

    @Override
    public final void applyEditorText() {
        if (textOverlay != null)
            textOverlay.commit();
    }

    @Override
    public final void removeTextEditor() {
        textOverlay.commit();
    }

    @Override
    public final void releaseTextEditor() {
        if (textOverlay != null) {
            throw null;
        }
    }

    // Leaves the current tool; keeps its result when applyPending is set.
    public final void applyEdits() {
        // cropActive is cleared on every exit so the next Crop press recaptures the frame.
        cropActive = false;
        this.titleView.setText("Edit Photo");
        // First pass: hides the panel of the tool that is closing and empties its option view
        // lists, whether or not the result is kept.
        switch (this.editMode) {
            case 0:
                effectLayout.setVisibility(View.GONE);
                effectViews.clear();
                effectLinearLayout.removeAllViews();
                break;
            case 1:
                this.cropImageView.setVisibility(View.GONE);
                this.cropRatioViews.clear();
                break;
            case 2:
                this.photoView.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.seekbarLayout.setVisibility(View.GONE);
                break;
            case 4:
                this.seekbarLayout.setVisibility(View.GONE);
                break;
            case 5:
                this.seekbarLayout.setVisibility(View.GONE);
                this.contrastSeekbar.setMax(100);
                break;
            case 6:
                this.seekbarLayout.setVisibility(View.GONE);
                break;
            case 7:
                this.seekbarLayout.setVisibility(View.GONE);
                break;
            case 8:
                this.drawLayout.setVisibility(View.GONE);
                drawStrokeLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                brushViews.clear();
                strokeViews.clear();
                break;
            case 10:
                break;
            case 13:
                this.matContainer.setVisibility(View.GONE);
                break;
            case 99:
                // finish() only schedules the close; the rest of applyEdits still runs in the
                // discard branch.
                this.setResult(RESULT_CANCELED);
                finish();
                break;
        }
        // Keep path: the tool's preview becomes the new working image. Rotation transforms are
        // reset first so the capture below is not taken through them.
        if (applyPending) {
            if (rotated) {
                this.photoView.setImageBitmap(null);
                this.extraSupportImage.setImageBitmap(null);
                this.extraSupportImage1.setImageBitmap(null);
                this.extraSupportLayout.setVisibility(View.GONE);
                this.extraSupportLayout1.setVisibility(View.GONE);
                rotated = false;
                // These animations go from 0° to 0° and from scale 1 to scale 1 around the view
                // centre. With fill-after they leave the views untransformed.
                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(300);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setFillEnabled(true);
                this.extraSupportImage.startAnimation(rotateAnimation);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(500);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setFillEnabled(true);
                this.extraSupportLayout1.startAnimation(scaleAnimation);
            }
            // Chooses where the result comes from. Crop takes the crop view's selection; draw,
            // text and snap text capture the composed frame, including the drawing or caption.
            // Brightness, contrast, saturation, effect and rotate use what they already left in
            // the cached bitmap.
            switch (editMode) {
                case 1:
                    AppResources.cachedBitmap = this.cropImageView.getCroppedImage();
                    break;
                case 8:
                case 9:
                    AppResources.cachedBitmap = captureTrimmedBitmap();
                    drawViewLayout.setVisibility(View.GONE);
                    if (drawView != null) {
                        drawView.destroyDrawingCache();
                        drawViewLayout.removeAllViews();
                    }
                    break;
                case 10:
                    AppResources.cachedBitmap = captureTrimmedBitmap();
                    drawViewLayout.setVisibility(View.GONE);
                    if (drawView != null) {
                        drawView.destroyDrawingCache();
                        drawViewLayout.removeAllViews();
                    }
                    break;
                case 13:
                    AppResources.cachedBitmap = captureTrimmedBitmap();
                    // The caption is part of the capture just taken, so it is taken off the frame
                    // to avoid drawing it twice.
                    drawingFrame.removeView(enteredTextView);
                    break;
            }
            if (this.editMode == 10) {
                AppResources.cachedBitmap = captureTrimmedBitmap();
                this.drawViewLayout.setVisibility(View.GONE);
                if (this.drawView != null) {
                    this.drawView.destroyDrawingCache();
                    this.drawViewLayout.removeAllViews();
                }
            } else {
                // Every mode except 10 commits the cached bitmap as currentBitmap, then refreshes
                // the cached bitmap with a new frame capture so the next tool starts from what is
                // on screen.
                Bitmap cached = AppResources.cachedBitmap;
                this.currentBitmap = cached;
                if (cached == null) {
                    this.photoView.setImageBitmap(cached);
                } else {
                    this.photoView.setImageBitmap(cached);
                    this.currentBitmap = null;
                    this.currentBitmap = AppResources.cachedBitmap;
                }
                AppResources.cachedBitmap = captureTrimmedBitmap();
            }
            this.applyPending = false;
        } else {

            // Discard path: the working image goes back on screen and into the cached bitmap,
            // dropping any preview the tool left there.
            if (rotated) {
                this.extraSupportImage.setImageBitmap(null);
                this.extraSupportImage1.setImageBitmap(null);
                this.extraSupportLayout.setVisibility(View.GONE);
                this.extraSupportLayout1.setVisibility(View.GONE);
                rotated = false;
                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(300);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setFillEnabled(true);
                this.extraSupportImage.startAnimation(rotateAnimation);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(500);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setFillEnabled(true);
                this.extraSupportLayout1.startAnimation(scaleAnimation);
                this.extraSupportLayout.setVisibility(View.GONE);
            }
            this.photoView.setImageBitmap(this.currentBitmap);
            AppResources.cachedBitmap = this.currentBitmap;
            HashMap<Integer, Set<String>> map = AppResources.stringSetsByKey;

            // Tool views added to the frame are removed here so they do not show over the restored
            // image.
            switch (editMode) {
                case 8:
                case 9:
                    drawViewLayout.setVisibility(View.GONE);
                    if (drawView != null) {
                        drawView.destroyDrawingCache();
                        drawViewLayout.removeAllViews();
                    }
                    break;

                case 10:
                    drawViewLayout.setVisibility(View.GONE);
                    break;
                case 13:
                    drawingFrame.removeView(enteredTextView);
                    break;
            }
        }
        // Every exit, kept or discarded, returns to the no-tool state that Done treats as "save
        // and leave".
        this.editMode = 99;
    }

    @Override
    public void onClick(View view) {
        progressDialog = new Dialog(this);
        progressDialog = new Dialog(this, R.style.WideDialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_loading);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.show();

        progressDialog.show();
        // Draw: builds the brush and colour pickers and places a new DrawingView on top of the
        // image.
        if (view.getId() == R.id.dDraw) {

            this.editMode = 8;
            this.titleView.setText("Draw");
            this.cropImageView.setVisibility(View.GONE);
            this.brightnessSeekbar.setVisibility(View.GONE);
            this.snapBgLayout.setVisibility(View.GONE);
            this.contrastSeekbar.setVisibility(View.GONE);
            this.saturationSeekbar.setVisibility(View.GONE);
            this.drawLayout.setVisibility(View.VISIBLE);
            this.drawViewLayout.setVisibility(View.VISIBLE);
            this.effectLayout.setVisibility(View.GONE);
            this.cropImageView.setVisibility(View.GONE);
            if (this.strokeViews.size() > 0) {
                this.strokeViews.clear();
                this.drawStrokeLayout.setVisibility(View.GONE);
            }
            if (this.brushViews.size() > 0) {
                this.brushViews.clear();
                this.colorLayout.setVisibility(View.GONE);
            }
            BrushAdapter brushAdapter = new BrushAdapter(this, new ImageEditorOptionsCallback(this));
            this.brushRecyclerView.setAdapter(brushAdapter);
            this.brushRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            this.drawStrokeLayout.setVisibility(View.VISIBLE);
            BrushColorAdapter colorAdapter = new BrushColorAdapter(this, new ImageEditorPickerCallback(this));
            this.colorRecyclerView.setAdapter(colorAdapter);
            this.colorRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            this.colorLayout.setVisibility(View.VISIBLE);
            // The cached bitmap is set to the working image so the discard path has the same image
            // to restore.
            AppResources.cachedBitmap = this.currentBitmap;
            // Any earlier DrawingView is removed so strokes from a discarded session do not carry
            // over.
            if (drawView != null) {
                drawViewLayout.removeAllViews();
                drawView.destroyDrawingCache();
            }
            drawView = new DrawingView(this);
            drawView.setDrawingCacheEnabled(true);
            // The drawing surface takes the size getFittedBitmap computes for the frame and is
            // centred. For a 4000×3000 image in a 1080×1500 frame that is 1080×810.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getFittedBitmap().getWidth(), getFittedBitmap().getHeight());
            layoutParams.gravity = Gravity.CENTER;
            drawViewLayout.setLayoutParams(layoutParams);
            drawViewLayout.addView(drawView);
        } else if (view.getId() == R.id.dText) {
            editMode = 8;
            effectLayout.setVisibility(View.GONE);
            snapBgLayout.setVisibility(View.GONE);
            brightnessSeekbar.setVisibility(View.GONE);
            contrastSeekbar.setVisibility(View.GONE);
            saturationSeekbar.setVisibility(View.GONE);
            drawLayout.setVisibility(View.GONE);
            drawViewLayout.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            if (!editTextOpen) {
                photoView.postInvalidate();
                photoView.setDrawingCacheEnabled(true);
                photoView.buildDrawingCache();
                int h = photoView.getHeight();
                int w = photoView.getWidth();
                Bitmap snapshot = Bitmap.createBitmap(photoView.getDrawingCache());
                photoView.destroyDrawingCache();

                // The snapshot reaches EditTextActivity through the static cachedBitmap, not the
                // intent. The edited result comes back through EditTextActivity.bitmapForPreview in
                // onActivityResult.
                AppResources.cachedBitmap = snapshot;
                Intent intent = new Intent(this, EditTextActivity.class);
                startActivityForResult(intent, TEXT_REQ);
                editTextOpen = true;
            }
        } else if (view.getId() == R.id.dEffect) {

            this.editMode = 0;
            this.titleView.setText("Effect");
            this.cropImageView.setVisibility(View.GONE);
            this.brightnessSeekbar.setVisibility(View.GONE);
            this.snapBgLayout.setVisibility(View.GONE);
            this.contrastSeekbar.setVisibility(View.GONE);
            this.saturationSeekbar.setVisibility(View.GONE);
            this.drawLayout.setVisibility(View.GONE);
            this.drawViewLayout.setVisibility(View.GONE);
            this.cropImageView.setVisibility(View.GONE);
            this.effectLayout.setVisibility(View.VISIBLE);
            this.effectProcessor = new EffectProcessor(getApplicationContext(), ThumbnailUtils.extractThumbnail(this.currentBitmap, 100, 100));
            new EffectLoadTask().execute();


            // The trimmed frame is stored before the tasks run, so the cached bitmap holds the
            // unedited frame while effects load.
            AppResources.cachedBitmap = captureTrimmedBitmap();
            progressDialog.dismiss();
        } else if (view.getId() == R.id.dCrop) {
            editMode = 1;
            this.effectLayout.setVisibility(View.GONE);
            this.brightnessSeekbar.setVisibility(View.GONE);
            this.snapBgLayout.setVisibility(View.GONE);
            this.contrastSeekbar.setVisibility(View.GONE);
            this.saturationSeekbar.setVisibility(View.GONE);
            this.drawLayout.setVisibility(View.GONE);
            this.drawViewLayout.setVisibility(View.GONE);
            if (cropActive) {
                Toast.makeText(this, "Crop already active", Toast.LENGTH_SHORT).show();
            } else {
                this.titleView.setText("Crop");
                this.currentBitmap = captureTrimmedBitmap();
                this.cropImageView.setImageBitmap(this.currentBitmap);
                this.cropImageView.setVisibility(View.VISIBLE);
                if (this.cropRatioViews.size() > 0) {
                    this.cropRatioViews.clear();
                }
                progressDialog.dismiss();
            }
            cropActive = true;
        } else if (view.getId() == R.id.dRotate) {
            this.editMode = 2;
            this.titleView.setText("Orientation");
            this.cropImageView.setVisibility(View.GONE);
            this.effectLayout.setVisibility(View.GONE);
            this.brightnessSeekbar.setVisibility(View.GONE);
            this.snapBgLayout.setVisibility(View.GONE);
            this.contrastSeekbar.setVisibility(View.GONE);
            this.saturationSeekbar.setVisibility(View.GONE);
            this.drawLayout.setVisibility(View.GONE);
            this.drawViewLayout.setVisibility(View.GONE);
            this.cropImageView.setVisibility(View.GONE);
            this.rotated = true;
            this.photoView.setVisibility(View.VISIBLE);
            this.extraSupportLayout.setVisibility(View.GONE);
            if (!this.rotationSaved) {
                AppResources.cachedBitmap = this.currentBitmap;
                this.rotationSaved = true;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(90.0f);
            Bitmap source = AppResources.cachedBitmap;
            // The filter flag set to true smooths the resampling when the matrix rotates the
            // pixels.
            Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), AppResources.cachedBitmap.getHeight(), matrix, true);
            if (this.rotationSaved) {
                AppResources.cachedBitmap = rotatedBitmap;
            } else {
                AppResources.cachedBitmap = this.currentBitmap;
                this.rotationSaved = true;
            }

            this.photoView.setImageBitmap(AppResources.cachedBitmap);

            this.rotated = true;
            progressDialog.dismiss();
        } else if (view.getId() == R.id.dBrightness) {
            this.editMode = 3;
            this.contrastSeekbar = (SeekBar) findViewById(R.id.dContrastSeekbar);
            this.brightnessSeekbar.setVisibility(View.VISIBLE);
            this.contrastSeekbar.setVisibility(View.GONE);
            this.saturationSeekbar.setVisibility(View.GONE);
            this.titleView.setText("Brightness");
            this.cropImageView.setVisibility(View.GONE);
            this.brightnessSeekbar.setProgress(50);
            this.effectLayout.setVisibility(View.GONE);
            this.drawLayout.setVisibility(View.GONE);
            this.drawViewLayout.setVisibility(View.GONE);
            this.snapBgLayout.setVisibility(View.GONE);
            this.cropImageView.setVisibility(View.GONE);
            this.seekbarLayout.setVisibility(View.VISIBLE);
            // The cached bitmap starts as the working image, so Done without moving the seekbar
            // commits the image unchanged.
            AppResources.cachedBitmap = this.currentBitmap;

            this.filter = new ImageFilter();
            progressDialog.dismiss();
        } else if (view.getId() == R.id.dContrast) {
            this.editMode = 4;
            this.brightnessSeekbar.setVisibility(View.GONE);
            this.contrastSeekbar.setVisibility(View.VISIBLE);
            this.saturationSeekbar.setVisibility(View.GONE);
            this.titleView.setText("Contrast");
            this.effectLayout.setVisibility(View.GONE);
            this.cropImageView.setVisibility(View.GONE);
            this.contrastSeekbar.setProgress(50);
            this.drawLayout.setVisibility(View.GONE);
            this.drawViewLayout.setVisibility(View.GONE);
            this.cropImageView.setVisibility(View.GONE);
            this.snapBgLayout.setVisibility(View.GONE);
            this.seekbarLayout.setVisibility(View.VISIBLE);
            AppResources.cachedBitmap = this.currentBitmap;
            this.filter = new ImageFilter();
            progressDialog.dismiss();
        } else if (view.getId() == R.id.dSaturation) {
            this.editMode = 5;
            this.brightnessSeekbar.setVisibility(View.GONE);
            this.contrastSeekbar.setVisibility(View.GONE);
            this.saturationSeekbar.setVisibility(View.VISIBLE);
            this.effectLayout.setVisibility(View.GONE);
            this.titleView.setText("Saturation");
            this.cropImageView.setVisibility(View.GONE);
            this.drawLayout.setVisibility(View.GONE);
            this.drawViewLayout.setVisibility(View.GONE);
            this.cropImageView.setVisibility(View.GONE);
            this.seekbarLayout.setVisibility(View.VISIBLE);
            this.snapBgLayout.setVisibility(View.GONE);
            AppResources.cachedBitmap = this.currentBitmap;

            this.saturationSeekbar.setMax(512);
            this.saturationSeekbar.setProgress(256);
            this.filter = new ImageFilter();
            progressDialog.dismiss();
        } else if (view.getId() == R.id.dSnapText) {
            this.editMode = 13;

            this.brightnessSeekbar.setVisibility(View.GONE);
            this.contrastSeekbar.setVisibility(View.GONE);
            this.saturationSeekbar.setVisibility(View.GONE);
            this.effectLayout.setVisibility(View.GONE);
            this.titleView.setText("Snap Text");
            this.cropImageView.setVisibility(View.GONE);
            this.drawLayout.setVisibility(View.GONE);
            this.drawViewLayout.setVisibility(View.GONE);
            this.cropImageView.setVisibility(View.GONE);
            this.seekbarLayout.setVisibility(View.GONE);
            this.textDialog = new Dialog(this);
            this.textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.textDialog.setContentView(R.layout.dialog_text);
            this.textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The soft keyboard is forced open so typing can start as soon as the dialog appears.
            this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            final TextView textView = new TextView(this);
            this.editText = (EditText) this.textDialog.findViewById(R.id.edittext);
            this.editText.requestFocus();
            this.fontListLayout = (LinearLayout) this.textDialog.findViewById(R.id.lyfontlist);
            this.fontListLayout.setVisibility(View.GONE);
            this.fontGridView = (GridView) this.textDialog.findViewById(R.id.gvfontlist);
            FontCatalog fontCatalog = new FontCatalog(this);
            this.fontGridView.setAdapter(fontCatalog);
            this.fontGridView.setOnItemClickListener(new FontSelectListener(this, fontCatalog, textView));
            this.colorListLayout = (LinearLayout) this.textDialog.findViewById(R.id.lycolorlist);
            this.colorListLayout.setVisibility(View.GONE);
            this.colorGridView = (GridView) this.textDialog.findViewById(R.id.gvcolorlist);
            // The same palette list is passed to the adapter twice, once for each of its two list
            // arguments.
            ArrayList colorPalette = createColorPalette();
            this.colorGridView.setAdapter(new TextColorSwatchAdapter(getApplicationContext(), colorPalette, colorPalette));
            this.colorGridView.setOnItemClickListener(new ColorSelectListener(this, textView));
            ((LinearLayout) this.textDialog.findViewById(R.id.iv_keyboard)).setOnClickListener(new ImageEditorKeyboardClick(this));
            ((LinearLayout) this.textDialog.findViewById(R.id.iv_fontstyle)).setOnClickListener(new EditorHideKeyboardClickListener(this));
            ((LinearLayout) this.textDialog.findViewById(R.id.iv_color)).setOnClickListener(new ImageEditorHideKeyboardListener(this));
            this.gravityLayout = (LinearLayout) this.textDialog.findViewById(R.id.iv_gravity);
            this.gravityImage = (ImageView) this.textDialog.findViewById(R.id.imggravity);
            this.gravityLayout.setOnClickListener(new TextAlignToggleListener(this, textView));
            ((LinearLayout) this.textDialog.findViewById(R.id.iv_done)).setOnClickListener(new AddTextClickListener(this));
            this.textDialog.show();
            // The dialog's window attributes are copied and widened to fill the screen after it is
            // shown.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = this.textDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            progressDialog.dismiss();
        } else if (view.getId() == R.id.dSnapTextBG) {
            this.brightnessSeekbar.setVisibility(View.GONE);
            this.contrastSeekbar.setVisibility(View.GONE);
            this.saturationSeekbar.setVisibility(View.GONE);
            this.effectLayout.setVisibility(View.GONE);
            this.titleView.setText("Snap Background");
            this.cropImageView.setVisibility(View.GONE);
            this.drawLayout.setVisibility(View.GONE);
            this.drawViewLayout.setVisibility(View.GONE);
            this.cropImageView.setVisibility(View.GONE);
            this.seekbarLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(this.enteredTextView.getText().toString())) {
                Toast.makeText(this, "First Add SnapText..", Toast.LENGTH_SHORT).show();
            } else {
                this.snapBgLayout.setVisibility(View.VISIBLE);
                this.snapColorListView = (HorizontalListView) findViewById(R.id.gv_snapcolorlist);
                this.snapOpacitySeekBar = (SeekBar) findViewById(R.id.seekbar_snapopacity);
                ArrayList colorPalette = createColorPalette();
                this.snapColorListView.setAdapter(new SnapColorSwatchAdapter(getApplicationContext(), colorPalette, colorPalette));
                this.snapColorListView.setOnItemClickListener(new ColorPickerItemClickListener(this));
                this.snapOpacitySeekBar.setOnSeekBarChangeListener(new AlphaSeekBarListener(this));
            }
            progressDialog.dismiss();
        }
        // Option views carry their list position as a tag. A missing or non-numeric tag becomes 0,
        // so such a view can still match index 0 of a list only if it is that list's first view.
        int tagIndex;
        try {
            if (view.getTag() != null) {
                tagIndex = Integer.parseInt("" + view.getTag());
            } else {
                tagIndex = 0;
            }
        } catch (Exception e) {
            tagIndex = 0;
        }

        // The identity check makes sure only a view that is actually in the list is selected. The
        // chosen view gets the highlight background and all others turn transparent.
        if (tagIndex < this.cropRatioViews.size() && view == this.cropRatioViews.get(tagIndex)) {
            for (int a = 0; a < this.cropRatioViews.size(); a++) {

                if (tagIndex == a) {
                    // Position 0 allows a free crop, and positions 1 to 7 fix width:height ratios;
                    // for example, position 3 gives a crop twice as wide as it is tall.
                    switch (a) {
                        case 0:
                            this.cropImageView.setFixedAspectRatio(false);
                            break;
                        case 1:
                            this.cropImageView.setFixedAspectRatio(true);  this.cropImageView.setAspectRatio(10, 10);
                            break;
                        case 2:
                            this.cropImageView.setFixedAspectRatio(true);  this.cropImageView.setAspectRatio(1, 2);
                            break;
                        case 3:
                            this.cropImageView.setFixedAspectRatio(true);  this.cropImageView.setAspectRatio(2, 1);
                            break;
                        case 4:
                            this.cropImageView.setFixedAspectRatio(true);  this.cropImageView.setAspectRatio(3, 2);
                            break;
                        case 5:
                            this.cropImageView.setFixedAspectRatio(true);  this.cropImageView.setAspectRatio(3, 4);
                            break;
                        case 6:
                            this.cropImageView.setFixedAspectRatio(true);  this.cropImageView.setAspectRatio(3, 5);
                            break;
                        case 7:
                            this.cropImageView.setFixedAspectRatio(true);  this.cropImageView.setAspectRatio(4, 5);
                            break;
                    }
                    this.cropRatioViews.get(a).setBackgroundColor(Color.parseColor("#44000000"));
                } else {
                    this.cropRatioViews.get(a).setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        // The stroke option's position is passed straight to the DrawingView as the stroke choice.
        if (tagIndex < this.strokeViews.size() && view == this.strokeViews.get(tagIndex)) {
            for (int a = 0; a < this.strokeViews.size(); a++) {
                if (tagIndex == a) {
                    this.drawView.setStroke(a);
                    this.strokeViews.get(a).setBackgroundColor(Color.parseColor("#44000000"));
                } else {
                    this.strokeViews.get(a).setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        // The brush option's position is passed straight to the DrawingView as the paint colour
        // choice.
        if (tagIndex < this.brushViews.size() && view == this.brushViews.get(tagIndex)) {
            for (int a = 0; a < this.brushViews.size(); a++) {
                if (tagIndex == a) {
                    this.drawView.setPaintColor(a);
                    this.brushViews.get(a).setBackgroundColor(Color.parseColor("#44000000"));
                } else {
                    this.brushViews.get(a).setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        // Closes the loading dialog for clicks handled only by the tag logic, and for branches
        // that did not already close it.
        progressDialog.dismiss();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every progress step, including programmatic setProgress calls, but only
        // vibrates; the filter is not applied until the drag ends.
        this.vibrator.vibrate(this.vibrationPattern, -1);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // One filter run per drag, using the final position. A fresh FilterApplyTask is made each
        // time because an AsyncTask can be executed only once.
        new FilterApplyTask(seekBar.getProgress()).execute(new Void[0]);
    }
}
