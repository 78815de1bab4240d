package app.render;

/** Starts the renderer's player once it is prepared, if the renderer is already running. */
public final class PreparedHandler {
    public final PreviewTransitionRenderer renderer;

    public PreparedHandler(PreviewTransitionRenderer renderer) {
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
