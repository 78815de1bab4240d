package app.render;

/** Receives the texture rendered by a FramebufferTarget. */
public interface FrameListener {

    /**
     * Called after the target unbinds its framebuffer, while the target's listener lock is held.
     */
    void onFrameRendered(int textureId, FramebufferTarget previousTarget);
}
