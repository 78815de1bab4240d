/*
 * Blurs a bitmap in place with a triangle-weighted running sum over 51 taps. A horizontal pass
 * stores blurred red, green and blue in three channel arrays; a vertical pass slides the same
 * window down each column of those arrays and writes the result back, keeping each pixel's alpha.
 * A 51-slot ring of channel triples holds the window, so each step swaps one pixel out and one in
 * rather than summing all 51 again. The bitmap must be mutable for setPixels.
 */
package app.media;

import android.graphics.Bitmap;

public final class StackBlur {

    /**
     * Scratch state written during each call and meaningless between calls; two calls running at
     * the same time would overwrite each other's.
     */
    public static int[] currentStackEntry;
    public static int stackPointer;

    // Stack blur with a fixed radius of 25: one horizontal and one vertical pass.
    public static Bitmap blur(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int wh = w * h;
        int[] pix = new int[wh];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        // Holds clamped indices of the pixel entering the window: column numbers in the first
        // pass, row offsets in the second, hence the larger of w and h.
        int[] vmin = new int[Math.max(w, h)];
        // Lookup table dividing a weighted sum by (radius + 1)^2 = 676.
        int[] dv = new int[173056];
        // The tap weights 1..26..1 add up to 26 + 2 x 325 = 676, and channels of at most 255 give
        // a sum of at most 255 x 676 = 172380, below the 173056 table size.
        for (int i = 0; i < 173056; i++) {
            dv[i] = i / 676;
        }
        int[][] stack = new int[51][3];
        int yi = 0;
        int yw = 0;
        for (int y = 0; y < h; y++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            for (int i = -25; i <= 25; i++) {
                // Edge taps reuse the nearest real pixel: i below 0 clamps to column 0 and i past
                // wm clamps to the last column.
                int pixel = pix[Math.min(wm, Math.max(i, 0)) + yi];
                int[] sir = stack[i + 25];
                sir[0] = (pixel & 0xff0000) >> 16;
                sir[1] = (pixel & 0xff00) >> 8;
                sir[2] = pixel & 0xff;
                // Weight 26 at the centre falling to 1 at i = +/-25; taps at or left of the centre
                // go into the out sums, those to the right into the in sums.
                int rbs = 26 - Math.abs(i);
                rsum = sir[0] * rbs + rsum;
                gsum = sir[1] * rbs + gsum;
                bsum = sir[2] * rbs + bsum;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackpointer = 25;
            for (int x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                int rsumOut = rsum - routsum;
                int gsumOut = gsum - goutsum;
                int bsumOut = bsum - boutsum;
                // The slot 25 behind the centre holds the leftmost tap, which is dropped and
                // overwritten with the incoming pixel.
                int[] sir = stack[(stackpointer - 25 + 51) % 51];
                currentStackEntry = sir;
                int routsumOut = routsum - sir[0];
                int goutsumOut = goutsum - sir[1];
                int boutsumOut = boutsum - sir[2];
                if (y == 0) {
                    // Computed once on the first row and reused for every later row, since it
                    // depends only on x; x + 26 is the tap entering the window.
                    vmin[x] = Math.min(x + 25 + 1, wm);
                }
                int pixel = pix[vmin[x] + yw];
                int[] entry = currentStackEntry;
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int rinsumIn = rinsum + entry[0];
                int ginsumIn = ginsum + entry[1];
                int binsumIn = binsum + entry[2];
                // Subtracting outsum lowers every left-side weight by one, and adding insum, now
                // including the new pixel, raises every right-side weight by one, so the triangle
                // moves one column.
                rsum = rsumOut + rinsumIn;
                gsum = gsumOut + ginsumIn;
                bsum = bsumOut + binsumIn;
                stackpointer++;
                stackpointer %= 51;
                int[] next = stack[stackpointer % 51];
                currentStackEntry = next;
                // The entry just right of the old centre becomes the new centre, so it moves from
                // the in sums to the out sums.
                routsum = routsumOut + next[0];
                goutsum = goutsumOut + next[1];
                boutsum = boutsumOut + next[2];
                rinsum = rinsumIn - next[0];
                ginsum = ginsumIn - next[1];
                binsum = binsumIn - next[2];
                yi++;
            }
            yw += w;
        }
        for (int x = 0; x < w; x++) {
            int yp = -25 * w;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            for (int i = -25; i <= 25; i++) {
                int index = Math.max(0, yp) + x;
                int[] sir = stack[i + 25];
                currentStackEntry = sir;
                sir[0] = r[index];
                sir[1] = g[index];
                sir[2] = b[index];
                int rbs = 26 - Math.abs(i);
                rsum = r[index] * rbs + rsum;
                gsum = g[index] * rbs + gsum;
                bsum = b[index] * rbs + bsum;
                if (i > 0) {
                    int[] entry = currentStackEntry;
                    rinsum += entry[0];
                    ginsum += entry[1];
                    binsum += entry[2];
                } else {
                    int[] entry = currentStackEntry;
                    routsum += entry[0];
                    goutsum += entry[1];
                    boutsum += entry[2];
                }
                // Stops advancing once row hm is reached, so for images shorter than 26 rows the
                // lower taps repeat the last row.
                if (i < hm) {
                    yp += w;
                }
            }
            stackPointer = 25;
            int index = x;
            for (int y = 0; y < h; y++) {
                // Clearing the low 24 bits keeps the original alpha and puts the blurred red,
                // green and blue in their places.
                pix[index] = pix[index] & ~0xffffff | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum];
                int rsumOut = rsum - routsum;
                int gsumOut = gsum - goutsum;
                int bsumOut = bsum - boutsum;
                int[] sir = stack[(stackPointer - 25 + 51) % 51];
                currentStackEntry = sir;
                int routsumOut = routsum - sir[0];
                int goutsumOut = goutsum - sir[1];
                int boutsumOut = boutsum - sir[2];
                if (x == 0) {
                    // Stored as a row offset (row times w), so adding x gives the array index
                    // directly.
                    vmin[y] = Math.min(y + 26, hm) * w;
                }
                int p = vmin[y] + x;
                int[] entry = currentStackEntry;
                entry[0] = r[p];
                entry[1] = g[p];
                entry[2] = b[p];
                int rinsumIn = rinsum + entry[0];
                int ginsumIn = ginsum + entry[1];
                int binsumIn = binsum + entry[2];
                rsum = rsumOut + rinsumIn;
                gsum = gsumOut + ginsumIn;
                bsum = bsumOut + binsumIn;
                int[] next = stack[stackPointer = (stackPointer + 1) % 51];
                currentStackEntry = next;
                routsum = routsumOut + next[0];
                goutsum = goutsumOut + next[1];
                boutsum = boutsumOut + next[2];
                rinsum = rinsumIn - next[0];
                ginsum = ginsumIn - next[1];
                binsum = binsumIn - next[2];
                index += w;
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
