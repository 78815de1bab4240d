/*
 * Bitmap helpers for framing photos. Two of them blur a background with StackBlur and draw a
 * foreground scaled to fit over it, using the same scale and offset arithmetic. One decodes a file
 * and turns it upright by its EXIF orientation. One scales and centers an image to fill an exact
 * size, cropping the overflow.
 */
package app.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.IOException;

import app.media.StackBlur;

public final class BitmapUtils {
    /**
     * Works on a mutable copy of background, so the caller's bitmap stays unblurred. The
     * foreground is first fitted into an intermediate width x height ARGB_8888 bitmap, which is
     * then drawn at the copy's top-left corner. The result keeps background's size.
     */
    public static Bitmap composeOnto(Bitmap foreground, Bitmap background, int width, int height) {
        Bitmap blurBg = background.copy(background.getConfig(), true);
        StackBlur.blur(blurBg);
        Canvas canvas = new Canvas(blurBg);
        Paint canvasPaint = new Paint();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // b receives the foreground scaled to fit width x height
        int scaledWidth, scaledHeight;

        scaledWidth = width;
        scaledHeight = height;

        float initialWidth = (float) foreground.getWidth();
        float initialHeight = (float) foreground.getHeight();

        Canvas c = new Canvas(b);
        float scale;


        // The fit first tries matching the width and centering vertically; e.g. 200x100 into
        // 400x400 gives scale 2 and yTrans (400-200)/2 = 100.
        scale = scaledWidth / initialWidth;
        float heightScale = scaledHeight / initialHeight;
        float xTrans = 0;
        float yTrans = (scaledHeight - initialHeight * scale) / 2;

        // A negative offset means the width-matched image is too tall, so the height is matched
        // and the image centered horizontally; e.g. 100x200 into 400x400 first gives yTrans
        // (400-800)/2 = -200, then scale 2 and xTrans (400-200)/2 = 100.
        if (yTrans < 0) {
            scale = heightScale;
            xTrans = (scaledWidth - initialWidth * scale) / 2;
            yTrans = 0;
        }

        Matrix transformation = new Matrix();
        transformation.postTranslate(xTrans, yTrans);
        // preScale after postTranslate still scales points first, so the offsets stay in
        // destination pixels.
        transformation.preScale(scale, scale);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        c.drawBitmap(foreground, transformation, paint);

        canvas.drawBitmap(b, 0.0f, 0.0f, canvasPaint);
        canvasPaint.setColor(-1996488705);
        canvasPaint.setStrokeWidth(120.0f);
        canvasPaint.setTextSize(120.0f);
        canvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        return blurBg;
    }

    /**
     * Blurs and draws into background itself, so that bitmap must be mutable and the caller's copy
     * is changed; the returned object is that same bitmap.
     */
    public static Bitmap drawFitInto(Bitmap foreground, Bitmap background, int width, int height) {
        StackBlur.blur(background);
        Canvas canvas = new Canvas(background);
        Paint canvasPaint = new Paint();

        int scaledWidth, scaledHeight;

        scaledWidth = width;
        scaledHeight = height;

        float initialWidth = (float) foreground.getWidth();
        float initialHeight = (float) foreground.getHeight();

        float scale;


        scale = scaledWidth / initialWidth;
        float heightScale = scaledHeight / initialHeight;
        float xTrans = 0;
        float yTrans = (scaledHeight - initialHeight * scale) / 2;

        if (yTrans < 0) {
            scale = heightScale;
            xTrans = (scaledWidth - initialWidth * scale) / 2;
            yTrans = 0;
        }

        Matrix transformation = new Matrix();
        transformation.postTranslate(xTrans, yTrans);
        transformation.preScale(scale, scale);

        canvas.drawBitmap(foreground, transformation, canvasPaint);

        return background;
    }

    /**
     * Decodes the file at full size and rotates it by its EXIF orientation; returns null if the
     * file cannot be decoded or its EXIF data cannot be read.
     */
    public static Bitmap loadOriented(String imagePath) {
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        // The bounds-only pass reads the image size without allocating pixels; that size later
        // serves as the source rectangle for the rotated copy.
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, boundsOptions);
        Bitmap decoded;
        BitmapFactory.Options options = new BitmapFactory.Options();

        decoded = BitmapFactory.decodeFile(imagePath, options);
        if (decoded == null) return null;

        try {
            ExifInterface exif = new ExifInterface(imagePath);
            String orientString = exif.getAttribute("Orientation");
            int orientation = orientString != null ? Integer.parseInt(orientString) : 1;

            int rotationAngle;
            // Only the three pure rotation codes turn the image; normal, missing and mirrored
            // orientations all fall to 0 degrees, with no flip applied.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                default:
                    rotationAngle = 0;
            }

            Matrix matrix = new Matrix();

            // Rotating about the center lets createBitmap size the output to the rotated bounds,
            // so 90 and 270 swap width and height.
            matrix.setRotate(rotationAngle, decoded.getWidth() / 2.0f, decoded.getHeight() / 2.0f);
            return Bitmap.createBitmap(decoded, 0, 0, boundsOptions.outWidth, boundsOptions.outHeight, matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the input object itself when it already has the requested size, so callers must not
     * treat the result as a separate copy.
     */
    public static Bitmap centerCropTo(Bitmap bitmap, int reqWidth, int reqHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == reqWidth && height == reqHeight) {
            return bitmap;
        } else {
            Bitmap background = Bitmap.createBitmap(reqWidth, reqHeight, bitmap.getConfig());
            float originalWidth = bitmap.getWidth();

            float originalHeight = bitmap.getHeight();
            float bgRectWidth = reqWidth;
            float bgRectHeight = reqHeight;

            Canvas canvas = new Canvas(background);

            float x = 0f;

            float y = 0f;

            // The larger of the two ratios makes the image cover the whole target, and the
            // overhang is split evenly between both sides; e.g. 200x100 to 100x100 gives scale 1
            // and a target rect from x=-50 to 150.
            float scale = Math.max(bgRectWidth / originalWidth, bgRectHeight / originalHeight);

            float dScaleWidth = originalWidth * scale;

            float dScaleHeight = originalHeight * scale;

            x -= (dScaleWidth - bgRectWidth) / 2;
            y -= (dScaleHeight - bgRectHeight) / 2;


            float dRight = x + dScaleWidth;

            float dBottom = y + dScaleHeight;
            RectF targetRect = new RectF(x, y, dRight, dBottom);

            canvas.drawBitmap(bitmap, null, targetRect, null);
            return background;
        }
    }
}
