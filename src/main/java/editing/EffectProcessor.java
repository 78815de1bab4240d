/*
 * Turns an effect number into pixel arithmetic over an ARGB int array read from a bitmap. Numbers
 * 10 and above go through one shared 3x3 convolution loop, the rest through a per-pixel switch,
 * and both keep each pixel's alpha. getThumbnail runs the same code on the small copy for
 * previews, getEffectBitmap on the full bitmap.
 */
package editing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;

/**
 * The effect strip's 13 effects on one source bitmap: 0 original, 1 grey, 2 sepia, 3 negative,
 * 4 black and white, 5 cool, 6 warm, 7 faded, 8 posterize, 9 vignette, 10 emboss, 11 sharpen,
 * 12 blur. Each returns a new bitmap of the source's size.
 */
public class EffectProcessor {
    public Context context;
    public Bitmap bitmap;
    public Bitmap thumbnail;

    public EffectProcessor(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
        // Larger sources are scaled and centre-cropped to 100x100 by ThumbnailUtils; a source of
        // at most 100x100 is used as is.
        this.thumbnail = bitmap.getWidth() > 100 || bitmap.getHeight() > 100 ? ThumbnailUtils.extractThumbnail(bitmap, 100, 100) : bitmap;
    }

    public Bitmap getThumbnail(int effect) {
        return applyEffect(thumbnail, effect);
    }

    public Bitmap getEffectBitmap(int effect) {
        return applyEffect(bitmap, effect);
    }

    public static Bitmap applyEffect(Bitmap source, int effect) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Any effect above 11 takes the box-blur kernel. Each kernel's weights sum to 1 (emboss:
        // -2-1+0-1+1+1+0+1+2), so flat regions keep their colour.
        if (effect >= 10) {
            // Neighbourhood effects: 3x3 kernels, edges clamped
            double[] kernel = effect == 10 ? new double[]{-2, -1, 0, -1, 1, 1, 0, 1, 2}
                    : effect == 11 ? new double[]{0, -1, 0, -1, 5, -1, 0, -1, 0}
                    : new double[]{1 / 9.0, 1 / 9.0, 1 / 9.0, 1 / 9.0, 1 / 9.0, 1 / 9.0, 1 / 9.0, 1 / 9.0, 1 / 9.0};
            // Results go to a separate array so every neighbourhood is read from the unfiltered
            // pixels.
            int[] out = new int[pixels.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    double r = 0, g = 0, b = 0;
                    for (int k = 0; k < 9; k++) {
                        // Kernel index k maps to row offset k/3-1 and column offset k%3-1, so k=0
                        // is the upper-left neighbour and k=4 the pixel itself; coordinates past
                        // an edge are clamped to the border row or column.
                        int px = pixels[Math.min(height - 1, Math.max(0, y + k / 3 - 1)) * width + Math.min(width - 1, Math.max(0, x + k % 3 - 1))];
                        r += Color.red(px) * kernel[k];
                        g += Color.green(px) * kernel[k];
                        b += Color.blue(px) * kernel[k];
                    }
                    out[y * width + x] = Color.argb(Color.alpha(pixels[y * width + x]), clamp(r), clamp(g), clamp(b));
                }
            }
            pixels = out;
        } else {
            double cx = width / 2.0, cy = height / 2.0, maxDistance = Math.sqrt(cx * cx + cy * cy);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
                // Integer luma with weights 0.299/0.587/0.114: r=200, g=100, b=50 gives
                // 124200/1000 = 124.
                int grey = (r * 299 + g * 587 + b * 114) / 1000;
                switch (effect) {
                    case 1:
                        r = g = b = grey;
                        break;
                    case 2:
                        // Red and green go into temporaries so the blue formula, and each of them,
                        // still read the original r, g and b.
                        int sepiaRed = clamp(0.393 * r + 0.769 * g + 0.189 * b);
                        int sepiaGreen = clamp(0.349 * r + 0.686 * g + 0.168 * b);
                        b = clamp(0.272 * r + 0.534 * g + 0.131 * b);
                        r = sepiaRed;
                        g = sepiaGreen;
                        break;
                    case 3:
                        r = 255 - r;
                        g = 255 - g;
                        b = 255 - b;
                        break;
                    case 4:
                        r = g = b = grey < 128 ? 0 : 255;
                        break;
                    case 5:
                        r = clamp(r - 30);
                        b = clamp(b + 30);
                        break;
                    case 6:
                        r = clamp(r + 30);
                        b = clamp(b - 30);
                        break;
                    case 7:
                        r = clamp(r * 0.7 + 60);
                        g = clamp(g * 0.7 + 55);
                        b = clamp(b * 0.7 + 40);
                        break;
                    case 8:
                        // Integer division leaves four levels: 0-63 becomes 0, 64-127 becomes 85,
                        // 128-191 becomes 170, 192-255 becomes 255.
                        r = r / 64 * 85;
                        g = g / 64 * 85;
                        b = b / 64 * 85;
                        break;
                    case 9:
                        double dx = i % width - cx, dy = i / width - cy;
                        // factor is 1 at the centre and falls linearly with distance to 0.3 at the
                        // corners, where the distance equals maxDistance.
                        double factor = 1.0 - 0.7 * Math.sqrt(dx * dx + dy * dy) / maxDistance;
                        r = clamp(r * factor);
                        g = clamp(g * factor);
                        b = clamp(b * factor);
                        break;
                }
                // Effect 0, and any number the switch does not name, repacks the pixel unchanged.
                pixels[i] = Color.argb(Color.alpha(p), r, g, b);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static int clamp(double value) {
        // Rounds to the nearest integer inside 0-255: 254.6 gives 255, -3 gives 0.
        return value < 0 ? 0 : value > 255 ? 255 : (int) Math.round(value);
    }
}
