package editing;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.media.AppResources;

/**
 * Holds the source bitmap of the brightness, contrast and saturation tools: the image the tool
 * opened with, handed over in AppResources.cachedBitmap.
 */
public class ImageFilter {
    public Bitmap bitmap;

    public ImageFilter() {
        this.bitmap = AppResources.cachedBitmap;
    }

    // Gamma per channel: values above 1 lighten that channel, below 1 darken it.
    public Bitmap applySpread(double red, double green, double blue) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] r = new int[256], g = new int[256], b = new int[256];
        for (int i = 0; i < 256; i++) {
            r[i] = Math.min(255, (int) (255.0 * Math.pow(i / 255.0, 1.0 / red) + 0.5));
            g[i] = Math.min(255, (int) (255.0 * Math.pow(i / 255.0, 1.0 / green) + 0.5));
            b[i] = Math.min(255, (int) (255.0 * Math.pow(i / 255.0, 1.0 / blue) + 0.5));
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), r[Color.red(p)], g[Color.green(p)], b[Color.blue(p)]);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
