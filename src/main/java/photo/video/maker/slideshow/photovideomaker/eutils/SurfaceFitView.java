/*
 * The renderSession is installed as the renderer in each constructor, so RenderHostImpl's render
 * thread draws it; sizing is delegated to aspectRatioMeasurer, whose results also answer
 * getPreviewWidth and getPreviewHeight.
 */
package photo.video.maker.slideshow.photovideomaker.eutils;

import android.content.Context;
import android.util.AttributeSet;

import app.render.VideoRenderSession;
import gl.RenderHostImpl;

/**
 * Render host that keeps the preview at the measurer's aspect ratio and draws its session.
 */
public class SurfaceFitView extends RenderHostImpl implements RenderPipelineHost {
    public VideoRenderSession renderSession = new VideoRenderSession();
    public AspectRatioMeasurer aspectRatioMeasurer = new AspectRatioMeasurer();

    public SurfaceFitView(Context context) {
        super(context);
        setRenderer(renderSession);
    }

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(renderSession);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes of the specs are passed on; their modes are ignored.
        aspectRatioMeasurer.measure(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(aspectRatioMeasurer.measuredWidth, aspectRatioMeasurer.measuredHeight);
    }

    public int getPreviewWidth() {
        return aspectRatioMeasurer.measuredWidth;
    }

    public int getPreviewHeight() {
        return aspectRatioMeasurer.measuredHeight;
    }

    public void setScaleType(AspectRatioMeasurer.FitMode mode) {
        aspectRatioMeasurer.scaleMode = mode;
        // requestLayout reruns onMeasure so the new fit mode takes effect.
        requestLayout();
    }

    @Override
    public VideoRenderSession getRenderPipeline() {
        return renderSession;
    }
}
