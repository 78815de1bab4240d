package app.render;

/** Starts the renderer's player once it is prepared, if the renderer is already running. */
public final class PreparedHandler {
    public final TransitionRenderer2 renderer;

    public PreparedHandler(TransitionRenderer2 renderer) {
        this.renderer = renderer;
    }

    public void onPrepared() {
        renderer.prepared = true;
        if (renderer.running && renderer.mediaPlayer != null) {
            renderer.mediaPlayer.start();
        }
        if (renderer.preparedListener != null) {
            renderer.preparedListener.onPrepared();
        }
    }
}
