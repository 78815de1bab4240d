package renderer;

import android.graphics.SurfaceTexture;

/** A renderer fed by a SurfaceTexture that is advanced one frame at a time. */
public interface RendererLifecycle {
    SurfaceTexture getSurfaceTexture();

    void advanceFrame();
}
