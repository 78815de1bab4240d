package app.render;

/** Reports the end of the renderer's video to its player listener. */
public final class CompletionHandler {
    public final TransitionRenderer2 renderer;

    public CompletionHandler(TransitionRenderer2 renderer) {
        this.renderer = renderer;
    }

    public void onCompletion() {
        if (renderer.playerListener != null) {
            renderer.playerListener.onComplete();
        }
    }
}
