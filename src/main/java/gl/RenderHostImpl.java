package gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stands in for the GLSurfaceView render host, whose EGL thread cannot run on a JVM. It is a plain
 * SurfaceView with its own render thread: the thread waits on the request-render flag (syncState /
 * state, under sharedLock / frameLock, which are one monitor) and then runs the renderer's draw.
 * No EGL context is made, so the renderers' GLES20 calls draw no pixels; everything else in the
 * draw (frame timeline, uniforms, image decoding, frame callbacks) runs as on a device.
 */
public class RenderHostImpl extends SurfaceView implements RenderHost {
    public static class FrameLock {
    }

    public static final class Lock extends FrameLock {
    }

    public static class RenderState {
        public boolean frameReady;
    }

    public static final class SyncState extends RenderState {
        public boolean ready;
    }

    public static final Lock sharedLock = new Lock();
    public static final FrameLock frameLock = sharedLock;

    public final SyncState syncState = new SyncState();
    public final RenderState state = syncState;
    public GLSurfaceView.Renderer renderer;
    public int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    public Thread renderThread;
    public boolean surfaceCreated;
    public int surfaceWidth;
    public int surfaceHeight;

    public RenderHostImpl(Context context) {
        super(context);
    }

    public RenderHostImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        requestRender();
    }

    public void requestRender() {
        synchronized (sharedLock) {
            syncState.ready = true;
            sharedLock.notifyAll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Thread thread = new Thread("RenderHost") {
            @Override
            public void run() {
                while (renderThread == this) {
                    synchronized (sharedLock) {
                        // Continuously: about 60 frames a second; when dirty: on request only.
                        while (renderThread == this && !syncState.ready && !state.frameReady) {
                            try {
                                if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                                    sharedLock.wait(16);
                                    break;
                                }
                                sharedLock.wait();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                        syncState.ready = false;
                        state.frameReady = false;
                    }
                    if (renderThread == this) {
                        drawOnce();
                    }
                }
            }
        };
        renderThread = thread;
        thread.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestRender();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (sharedLock) {
            renderThread = null;
            sharedLock.notifyAll();
        }
    }

    /** One pass of the GL thread: surface created / changed when needed, then one frame. */
    public void drawOnce() {
        GLSurfaceView.Renderer r = renderer;
        if (r == null) {
            return;
        }
        if (!surfaceCreated) {
            surfaceCreated = true;
            r.onSurfaceCreated(null, null);
        }
        int w = getWidth();
        int h = getHeight();
        if (w != surfaceWidth || h != surfaceHeight) {
            surfaceWidth = w;
            surfaceHeight = h;
            r.onSurfaceChanged(null, w, h);
        }
        r.onDrawFrame(null);
    }
}
