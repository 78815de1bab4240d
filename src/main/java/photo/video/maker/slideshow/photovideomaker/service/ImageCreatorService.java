/*
 * Runs on the IntentService worker thread and shares its state through the PreferenceManager
 * instance: it reads selectedImages, currentTheme, stopImageCreation and the video size, and fills
 * videoImages. onHandleIntent walks the images in consecutive pairs and loads each file once
 * through loadImage. For every frame it asks getMask for the theme's clip path at that frame's
 * progress; getMask builds most shapes directly and uses addDiamond and addCells for the rest. For
 * n images a full run writes (n - 1) x 30 frames and posts a progress percent after each pair.
 */
package photo.video.maker.slideshow.photovideomaker.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.media.StorageDirs;
import app.video.BitmapUtils;
import app.video.ImageProgressPoster;
import model.ImageItem;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

/**
 * Makes the slideshow frames for the theme in extra "selected_theme". Each selected image is
 * sized to the video (blurred background, picture fitted over it); for each consecutive pair 30
 * frames show the next image coming in through the theme's mask. Each frame is written under
 * StorageDirs.getImageDir(theme, i) and its path appended to videoImages at once, so the preview
 * plays the frames made so far. A run ends early on stopImageCreation or when another theme has
 * been chosen.
 */
public class ImageCreatorService extends IntentService {
    /**
     * Cleared at the start of each run and set only after every pair is written, so a run that
     * returns early leaves it false.
     */
    public static boolean isImageComplete = false;
    public PreferenceManager application;

    public ImageCreatorService() {
        super("ImageCreatorService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before an intent is handled, since onHandleIntent reads its fields without a
        // null check.
        application = PreferenceManager.instance;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        isImageComplete = false;
        String themeName = intent.getStringExtra("selected_theme");
        // Enum.valueOf throws if the extra is missing or is not a constant name, so the extra must
        // carry the constant's name, not its title.
        ThemeType theme = ThemeType.valueOf(themeName);
        application.videoImages.clear();
        ArrayList<ImageItem> images = new ArrayList<>(application.selectedImages);
        int width = PreferenceManager.videoWidth;
        int height = PreferenceManager.videoHeight;
        // At least one image is needed here; with exactly one the loop does not run, no frames are
        // written and the run still ends complete.
        Bitmap next = loadImage(images.get(0).imagePath, width, height);
        for (int i = 0; i < images.size() - 1; i++) {
            Bitmap current = next;
            next = loadImage(images.get(i + 1).imagePath, width, height);
            File dir = StorageDirs.getImageDir(themeName, i);
            for (int j = 0; j < 30; j++) {
                // Checked before every frame, so a stop or a theme change ends the run within one
                // frame; frames already listed in videoImages stay there.
                if (PreferenceManager.stopImageCreation || application.currentTheme != theme) {
                    return;
                }
                Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(frame);
                canvas.drawBitmap(current, 0, 0, null);
                // Progress is (j + 1) / 30: 1/30 for the first frame, 0.5 for j = 14 and exactly 1
                // for the last.
                canvas.clipPath(getMask(theme, width, height, (j + 1) / 30f));
                canvas.drawBitmap(next, 0, 0, null);
                File file = new File(dir, String.format("img%02d.jpg", j));
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                frame.recycle();
                application.videoImages.add(file.getAbsolutePath());
            }
            // Integer percent of pairs done: with 5 images there are 4 pairs, giving 25, 50, 75
            // and 100.
            new ImageProgressPoster(this, (i + 1) * 100 / (images.size() - 1)).run();
        }
        isImageComplete = true;
    }

    public static Bitmap loadImage(String path, int width, int height) {
        Bitmap bitmap = BitmapUtils.loadOriented(path);
        return BitmapUtils.composeOnto(bitmap, BitmapUtils.centerCropTo(bitmap, width, height), width, height);
    }

    /**
     * The part of a w x h frame that shows the next image when the transition is at progress
     * (0 to 1); at 1 it covers the whole frame.
     */
    public static Path getMask(ThemeType theme, int w, int h, float progress) {
        Path path = new Path();
        float cx = w / 2f;
        float cy = h / 2f;
        // Distance between opposite corners; for 1280 x 720 it is about 1468.6, so a centred
        // circle of radius diagonal / 2 just reaches the corners.
        float diagonal = (float) Math.hypot(w, h);
        float q = 1 - progress;
        // Every constant has a case here; one without a case would get an empty path, and clipping
        // to it would hide the next image.
        switch (theme) {
            case CIRCLE_IN:
                path.addCircle(cx, cy, progress * diagonal / 2, Path.Direction.CW);
                break;
            case CIRCLE_OUT:
                path.addCircle(cx, cy, q * diagonal / 2, Path.Direction.CW);
                // With inverse fill the clip is everything outside the shrinking circle, so the
                // next image grows in from the edges; at progress 1 the radius is 0.
                path.setFillType(Path.FillType.INVERSE_WINDING);
                break;
            case CIRCLE_LEFT_UP:
                path.addCircle(0, 0, progress * diagonal, Path.Direction.CW);
                break;
            case CIRCLE_RIGHT_BOTTOM:
                path.addCircle(w, h, progress * diagonal, Path.Direction.CW);
                break;
            case DIAMOND_IN:
                // With half-widths progress x w and progress x h, at progress 1 the diamond's
                // edges pass exactly through the frame's corners.
                addDiamond(path, cx, cy, progress * w, progress * h);
                break;
            case DIAMOND_OUT:
                addDiamond(path, cx, cy, q * w, q * h);
                path.setFillType(Path.FillType.INVERSE_WINDING);
                break;
            case ECLIPSE_IN:
                path.addOval(new RectF(cx - progress * w * 0.75f, cy - progress * h * 0.75f,
                        cx + progress * w * 0.75f, cy + progress * h * 0.75f), Path.Direction.CW);
                break;
            case FOUR_TRAIN:
                for (int k = 0; k < 4; k++) {
                    float left = k % 2 == 0 ? 0 : w - progress * w;
                    path.addRect(left, k * h / 4f, left + progress * w, (k + 1) * h / 4f, Path.Direction.CW);
                }
                break;
            case LOVE:
                float s = progress * 2.5f * Math.max(w, h);
                path.moveTo(cx, cy + s * 0.35f);
                path.cubicTo(cx - s * 0.6f, cy - s * 0.05f, cx - s * 0.35f, cy - s * 0.55f, cx, cy - s * 0.25f);
                path.cubicTo(cx + s * 0.35f, cy - s * 0.55f, cx + s * 0.6f, cy - s * 0.05f, cx, cy + s * 0.35f);
                path.close();
                break;
            case OPEN_DOOR:
                path.addRect(cx - progress * cx, 0, cx + progress * cx, h, Path.Direction.CW);
                break;
            case PIN_WHEEL:
                // Two half sweeps: one arcTo of a full 360 degrees would draw nothing.
                RectF oval = new RectF(cx - diagonal, cy - diagonal, cx + diagonal, cy + diagonal);
                path.moveTo(cx, cy);
                // Both sweeps start at the top (-90 degrees) and together turn progress x 360
                // degrees clockwise; an oval of radius diagonal lets the wedge reach every corner.
                path.arcTo(oval, -90, progress * 180);
                path.arcTo(oval, -90 + progress * 180, progress * 180);
                path.close();
                break;
            case RANDOM:
                // Grid sizes: RANDOM 8 x 8 = 64 cells, RANDOM_IMPO 16 x 9 = 144, RECT_RANDOM 4 x 4
                // = 16, VERTICAL_RANDOM 16 full-height columns.
                addCells(path, w, h, 8, 8, progress);
                break;
            case RANDOM_IMPO:
                addCells(path, w, h, 16, 9, progress);
                break;
            case RECT_RANDOM:
                addCells(path, w, h, 4, 4, progress);
                break;
            case VERTICAL_RANDOM:
                addCells(path, w, h, 16, 1, progress);
                break;
            case SHINE:
                // A diagonal edge sweeping from the top left corner.
                path.moveTo(0, 0);
                // The triangle's legs are 2.1 times the frame's sides, so its edge passes (w, h)
                // at progress 2 / 2.1, about 0.95; the frame is first fully covered at j = 28
                // (progress 29/30).
                path.lineTo(progress * 2.1f * w, 0);
                path.lineTo(0, progress * 2.1f * h);
                path.close();
                break;
            case SKEW_LEFT_CLOSE:
                path.moveTo(w, 0);
                path.lineTo(w, h);
                // The left edge slants: its bottom is at w - 1.5pw and its top half a width
                // further right, reaching 0 at progress 1.
                path.lineTo(w - progress * 1.5f * w, h);
                path.lineTo(w - progress * 1.5f * w + 0.5f * w, 0);
                path.close();
                break;
            case SKEW_RIGHT_OPEN:
                path.moveTo(0, 0);
                path.lineTo(progress * 1.5f * w, 0);
                path.lineTo(progress * 1.5f * w - 0.5f * w, h);
                path.lineTo(0, h);
                path.close();
                break;
            case SQUARE_IN:
                path.addRect(cx - progress * cx, cy - progress * cy, cx + progress * cx, cy + progress * cy, Path.Direction.CW);
                break;
            case SQUARE_OUT:
                path.addRect(cx - q * cx, cy - q * cy, cx + q * cx, cy + q * cy, Path.Direction.CW);
                path.setFillType(Path.FillType.INVERSE_WINDING);
                break;
            case PLUS:
                path.addRect(cx - progress * cx, 0, cx + progress * cx, h, Path.Direction.CW);
                path.addRect(0, cy - progress * cy, w, cy + progress * cy, Path.Direction.CW);
                break;
        }
        return path;
    }

    static void addDiamond(Path path, float cx, float cy, float rx, float ry) {
        path.moveTo(cx, cy - ry);
        path.lineTo(cx + rx, cy);
        path.lineTo(cx, cy + ry);
        path.lineTo(cx - rx, cy);
        path.close();
    }

    /** The first progress share of a columns x rows grid, in a fixed shuffled order. */
    static void addCells(Path path, int w, int h, int columns, int rows, float progress) {
        List<Integer> cells = new ArrayList<>();
        for (int k = 0; k < columns * rows; k++) {
            cells.add(k);
        }
        // The seed depends only on the grid size, so every frame shuffles the same way and each
        // frame's cells include the previous frame's; for 8 x 8 the seed is 256.
        Collections.shuffle(cells, new Random(columns * 31 + rows));
        // Rounded share of the cells: with 64 cells the first frame (progress 1/30) shows
        // round(2.13) = 2, the last shows all 64.
        int shown = Math.round(progress * cells.size());
        for (int k = 0; k < shown; k++) {
            // Row-major index to cell: in a 16 x 9 grid, cell 35 is column 3, row 2.
            int column = cells.get(k) % columns;
            int row = cells.get(k) / columns;
            path.addRect((float) column * w / columns, (float) row * h / rows,
                    (float) (column + 1) * w / columns, (float) (row + 1) * h / rows, Path.Direction.CW);
        }
    }
}
