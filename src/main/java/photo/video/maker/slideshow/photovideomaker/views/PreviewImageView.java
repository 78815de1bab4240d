/*
 * Measures an image view to the static output ratio videoWidth:videoHeight. It fills the offered
 * width, or the bounded height when that width would make it too tall.
 */
package photo.video.maker.slideshow.photovideomaker.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Preview image sized to the output's aspect ratio (videoWidth x videoHeight) within the space
 * its parent gives.
 */
public class PreviewImageView extends AppCompatImageView {
    public static int videoWidth = 720;
    public static int videoHeight = 720;

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, then its result is replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Multiplying before dividing keeps the integer result close; for example, 1080 wide at
        // 1280x720 gives 607.
        int height = width * videoHeight / videoWidth;
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > maxHeight) {
            height = maxHeight;
            width = height * videoWidth / videoHeight;
        }
        setMeasuredDimension(width, height);
    }
}
