/*
 * Composes images for display: one method paints a source image, scaled to fit and centred, over a
 * blurred copy of a background; the other scales an image to cover a target size and crops the
 * overflow.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public final class BitmapUtils {

    /**
     * The output has blur's size; blur itself is left as it is.
     */
    public static Bitmap blurBackground(Context context, Bitmap original, Bitmap blur, int height) {
        // A blurred copy, radius 25, through StackBlur (RenderScript does not run on every host).
        Bitmap result = blur.copy(Bitmap.Config.ARGB_8888, true);
        StackBlur.blur(result);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Fit to a 720-pixel width first; e.g. a 1440x960 source with height 720 gets scale 0.5,
        // drawn 480 high, so transY = (720 - 480) / 2 = 120.
        float scaleX = (float) 720 / ((float) original.getWidth());
        float scaleY = (float) height / ((float) original.getHeight());
        float transY = (((float) height) - ((float) original.getHeight()) * scaleX) / 2.0f;
        float transX = 0.0f;

        // A negative transY means the width fit is too tall, so fit to height instead; e.g.
        // 720x1440 with height 720 gets scale 0.5 and 360 width, centred at transX = 180.
        if (transY < 0.0f) {
            scaleX = scaleY;
            transX = (((float) 720) - ((float) original.getWidth()) * scaleY) / 2.0f;
            transY = 0.0f;
        }

        Matrix matrix = new Matrix();
        matrix.postTranslate(transX, transY);
        // preScale after postTranslate makes each point scale first and shift second, with one
        // factor on both axes to keep the aspect ratio.
        matrix.preScale(scaleX, scaleX);
        canvas.drawBitmap(original, matrix, paint);

        return result;
    }

    public static Bitmap centerCrop(Bitmap src, int dstWidth, int dstHeight) {
        int width = src.getWidth();
        int height = src.getHeight();

        if (width == dstWidth && height == dstHeight) {
            return src;
        }

        // The larger ratio makes the image cover the target; e.g. 400x300 into 200x200 gives scale
        // 2/3, size 267x200 and left -33, so the canvas clips about 33 pixels on each side.
        float scale = Math.max((float) dstWidth / (float) width, (float) dstHeight / (float) height);
        float scaledwidth = width * scale;
        float scaledheight = height * scale;
        float dstleft = ((float) dstWidth - scaledwidth) / 2f;
        float dstTop = ((float) dstHeight - scaledheight) / 2f;
        RectF dstRect = new RectF(dstleft, dstTop, dstleft + scaledwidth, dstTop + scaledheight);

        Bitmap dst = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, null, dstRect, null);
        src = dst;
        return src;
    }
}
