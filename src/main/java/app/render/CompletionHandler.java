package app.render;

/** Reports the end of the renderer's video to its player listener. */
public final class CompletionHandler {
    public final PreviewTransitionRenderer renderer;

    public CompletionHandler(PreviewTransitionRenderer renderer) {
        this.renderer = renderer;
    }

    public void onCompletion() {
        if (renderer.playerListener != null) {
            renderer.playerListener.onComplete();
        }
    }
}
