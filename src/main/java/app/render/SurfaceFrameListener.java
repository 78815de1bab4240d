/*
 * Wraps the provider's SurfaceTexture in a Surface and sets a flag under frameLock each time a new
 * frame is available, waking any thread that waits on that lock.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import renderer.RendererLifecycle;

public final class SurfaceFrameListener implements SurfaceTexture.OnFrameAvailableListener {

    public RendererLifecycle textureProvider;
    public final Object frameLock;
    public boolean frameAvailable;
    public SurfaceTexture surfaceTexture;
    public Surface surface;

    public SurfaceFrameListener(RendererLifecycle textureProvider) {
        this.frameLock = new Object();
        this.textureProvider = textureProvider;
        this.surfaceTexture = textureProvider.getSurfaceTexture();
        // The listener is registered before the Surface is created, so frames produced through
        // that surface are reported here.
        this.surfaceTexture.setOnFrameAvailableListener(this);
        this.surface = new Surface(this.surfaceTexture);
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture texture) {
        synchronized(this.frameLock) {
            // The consumer must clear frameAvailable before the next frame arrives; a second frame
            // while the flag is still set throws.
            if (this.frameAvailable) {
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            } else {
                this.frameAvailable = true;
                this.frameLock.notifyAll();
            }
        }
    }
}
