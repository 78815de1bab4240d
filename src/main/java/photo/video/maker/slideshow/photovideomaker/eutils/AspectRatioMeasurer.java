/*
 * Sizes a view to a fixed width-to-height ratio under one of four fit modes, working from
 * sourceWidth and sourceHeight when both are nonzero and from the available size otherwise.
 * Callers set the source size, aspectRatio and scaleMode, then call measure and read measuredWidth
 * and measuredHeight. The result reports whether the stored size moved, so a caller can skip
 * relayout when it did not.
 */
package photo.video.maker.slideshow.photovideomaker.eutils;

import android.graphics.Point;

public final class AspectRatioMeasurer {
    public int measuredHeight;
    public int measuredWidth;
    public int sourceHeight;
    public int sourceWidth;
    public FitMode scaleMode = FitMode.FIT_CENTER;
    /**
     * Width divided by height: heights come from width / aspectRatio and widths from height *
     * aspectRatio, and the default of 1 gives a square.
     */
    public float aspectRatio = 1.0f;

    public enum FitMode {
        FIT_CENTER,
        FIT_WIDTH,
        FIT_HEIGHT,
        CENTER_CROP
    }

    // Computes the size for the current scale mode; returns true when the measured size changed.
    public final boolean measure(int availableWidth, int availableHeight) {
        FitMode fitMode = this.scaleMode;
        Point point = new Point(0, 0);
        if (fitMode == FitMode.FIT_CENTER) {
            int width = this.sourceWidth;
            if (width == 0 || this.sourceHeight == 0) {
                float availableWidthF = availableWidth;
                float availableHeightF = availableHeight;
                float ratio = this.aspectRatio;
                // The side that overshoots the ratio is shrunk, and adding 0.5 before the int cast
                // rounds to the nearest pixel; for 1000x500 available at ratio 1.5, 1000 > 750, so
                // the result is 750x500.
                if (availableWidthF > availableHeightF * ratio) {
                    availableWidth = (int) ((availableHeightF * ratio) + 0.5d);
                } else {
                    availableHeight = (int) ((availableWidthF / ratio) + 0.5d);
                }
                point = new Point(availableWidth, availableHeight);
            } else {
                float widthF = width;
                int height = this.sourceHeight;
                float ratio = this.aspectRatio;
                // The same shrink rule applied to the source size, so the result never exceeds it.
                if (widthF > height * ratio) {
                    width = (int) ((height * ratio) + 0.5d);
                } else {
                    height = (int) ((widthF / ratio) + 0.5d);
                }
                point = new Point(width, height);
            }
        } else if (fitMode == FitMode.FIT_WIDTH) {
            int width = this.sourceWidth;
            if (width == 0 || this.sourceHeight == 0) {
                // With no source size and a zero available side, the point stays at 0x0, and
                // measuredWidth and measuredHeight become zero.
                if (availableWidth != 0 && availableHeight != 0) {
                    point = new Point(availableWidth, (int) ((availableWidth / this.aspectRatio) + 0.5d));
                }
            } else {
                point = new Point(width, (int) ((width / this.aspectRatio) + 0.5d));
            }
        } else if (fitMode == FitMode.FIT_HEIGHT) {
            if (this.sourceWidth == 0 || this.sourceHeight == 0) {
                if (availableWidth != 0 && availableHeight != 0) {
                    point = new Point((int) ((availableHeight * this.aspectRatio) + 0.5d), availableHeight);
                }
            } else {
                point = new Point((int) ((this.sourceHeight * this.aspectRatio) + 0.5d), this.sourceHeight);
            }
        } else if (this.sourceWidth != 0 && this.sourceHeight != 0) {
            float ratio = this.aspectRatio;
            int width = this.sourceWidth;
            int height = this.sourceHeight;
            if (ratio > (float) width / height) {
                point = new Point((int) ((height * ratio) + 0.5d), this.sourceHeight);
            } else {
                point = new Point(this.sourceWidth, (int) ((width / ratio) + 0.5d));
            }
        } else if (availableWidth != 0 && availableHeight != 0) {
            float ratio = this.aspectRatio;
            float availableWidthF = availableWidth;
            float availableHeightF = availableHeight;
            if (ratio > availableWidthF / availableHeightF) {
                point = new Point((int) ((availableHeightF * ratio) + 0.5d), availableHeight);
            } else {
                point = new Point(availableWidth, (int) ((availableWidthF / ratio) + 0.5d));
            }
        }
        // Compared before the fields are overwritten, otherwise the result would always be false.
        boolean changed = point.x != this.measuredWidth || point.y != this.measuredHeight;
        this.measuredWidth = point.x;
        this.measuredHeight = point.y;
        return changed;
    }
}
