/*
 * Draws one pipeline per frame on the GL thread. setRenderer sends a FramebufferTarget to
 * frameTarget and makes baseRenderer its listener; any other renderer goes to renderer.
 * onDrawFrame first releases the renderers queued by detach. It draws nothing until ready is true.
 * Then it draws frameTarget, the chained targets in the order they were added and baseRenderer, or
 * renderer alone when there is no frameTarget. Layers draw last. setOutputSize sizes the renderer
 * being drawn, and updateViewport sizes baseRenderer to the view.
 */
package app.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Root of a render pipeline, drawn by its host's render thread. A FramebufferTarget renderer draws
 * into its texture, which goes to the chained targets and to baseRenderer, the screen endpoint
 * (letterboxed into the view). Any other renderer draws straight into the current surface.
 */
public final class VideoRenderSession implements GLSurfaceView.Renderer {
    public boolean ready;
    public FramebufferTarget frameTarget;
    public BaseRenderer renderer;
    public final List chainedTargets = new ArrayList();
    public final List layers = new ArrayList();
    public final ArrayList<BaseRenderer> released = new ArrayList<>();
    public BaseRenderer baseRenderer = new SecondaryRenderer();
    public int outputWidth;
    public int outputHeight;
    public int viewWidth;
    public int viewHeight;

    public void init(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }

    public synchronized void setOutputSize(GL10 gl, int width, int height) {
        outputWidth = width;
        outputHeight = height;
        // The view size copies the output size only while it is unset, so a 1080x1920 first
        // surface fixes the view at 1080x1920 and a later 720x1280 changes only the output.
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = width;
            viewHeight = height;
        }
        // frameTarget wins over renderer here, as it does in onDrawFrame.
        BaseRenderer current = frameTarget != null ? frameTarget : renderer;
        if (current != null) {
            current.setWidth(width);
            current.setHeight(height);
        }
        updateViewport();
    }

    public synchronized void setRenderer(BaseRenderer newRenderer) {
        if (newRenderer instanceof FramebufferTarget) {
            frameTarget = (FramebufferTarget) newRenderer;
            // The cast throws ClassCastException when baseRenderer is not a FrameListener, which
            // leaves frameTarget set but unsized.
            frameTarget.addListener((FrameListener) baseRenderer);
            renderer = null;
        } else {
            renderer = newRenderer;
        }
        // A renderer set before the first onSurfaceChanged gets 0x0.
        newRenderer.setWidth(outputWidth);
        newRenderer.setHeight(outputHeight);
        if (newRenderer instanceof PreviewTransitionRenderer) {
            app.media.DeviceUtils.renderer = (PreviewTransitionRenderer) newRenderer;
        }
    }

    public void attach(ChainedFramebufferTarget target) {
        // This is the same lock onDrawFrame holds while iterating, so attaching from another
        // thread cannot break that loop. A target attached before any frameTarget exists is not
        // made a listener of a later one.
        synchronized (chainedTargets) {
            if (frameTarget != null) {
                frameTarget.addListener(target);
            }
            chainedTargets.add(target);
        }
    }

    public void addTarget(ChainedFramebufferTarget target) {
        attach(target);
    }

    /** Takes a renderer out of the pipeline; its GL objects are released on the render thread. */
    public void detach(BaseRenderer target) {
        if (target == null) {
            return;
        }
        // The queue is drained at the start of the next onDrawFrame, so the release waits for the
        // next frame.
        synchronized (released) {
            released.add(target);
        }
        // Clearing renderer keeps later frames from drawing it.
        if (target == renderer) {
            renderer = null;
        }
    }

    /** Letterboxes the endpoint into the view. */
    public void updateViewport() {
        baseRenderer.setWidth(viewWidth);
        baseRenderer.setHeight(viewHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        init(gl, config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        setOutputSize(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The queue is drained before the ready check, so queued renderers are freed even while
        // drawing is off.
        synchronized (released) {
            for (BaseRenderer r : released) {
                r.release();
            }
            released.clear();
        }
        // Holding this lock stops setRenderer, setOutputSize and finish from changing the pipeline
        // in the middle of a frame.
        synchronized (this) {
            if (!ready) {
                return;
            }
            // frameTarget must fill its texture before the chained targets and baseRenderer read
            // it.
            if (frameTarget != null) {
                frameTarget.render();
                synchronized (chainedTargets) {
                    for (Object target : chainedTargets) {
                        ((BaseRenderer) target).render();
                    }
                }
                baseRenderer.render();
            } else if (renderer != null) {
                renderer.render();
            }
            // Layers draw after either path, so they appear on top.
            synchronized (layers) {
                for (Object layer : layers) {
                    ((BaseRenderer) layer).render();
                }
            }
        }
    }

    /** Releases every renderer of the pipeline. */
    public synchronized void finish() {
        // Clearing ready first makes later frames return before touching the released renderers.
        ready = false;
        if (frameTarget != null) {
            frameTarget.release();
        }
        if (renderer != null) {
            renderer.release();
        }
        baseRenderer.release();
    }
}
