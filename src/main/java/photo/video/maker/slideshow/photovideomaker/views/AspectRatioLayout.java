/*
 * Sizes a FrameLayout to a width-to-height ratio. It starts from the whole offered width and, when
 * the height needed is more than a bounded height limit, takes the full height and narrows the
 * width instead. The children are then measured at exactly that size.
 */
package photo.video.maker.slideshow.photovideomaker.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import photo.video.maker.slideshow.photovideomaker.R;

/** A FrameLayout sized at arl_widthRatio : arl_heightRatio, as large as the space allows. */
public class AspectRatioLayout extends FrameLayout {
    public float widthRatio = 1.0f;
    public float heightRatio = 1.0f;

    public AspectRatioLayout(Context context) {
        super(context);
    }

    public AspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioLayout);
        // Both ratios default to 1.0, so without the attributes the layout is square.
        widthRatio = a.getFloat(R.styleable.AspectRatioLayout_arl_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioLayout_arl_heightRatio, 1.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * heightRatio / widthRatio);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // For example, at 16:9 a width of 1080 needs a height of 607; if the limit is 500, the
        // height becomes 500 and the width 888. An UNSPECIFIED height mode has no limit, so it is
        // skipped.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > maxHeight) {
            height = maxHeight;
            width = (int) (height * widthRatio / heightRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
