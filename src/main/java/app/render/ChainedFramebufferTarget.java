package app.render;

/** Uses the texture of the previous target as its input and renders it into its own target. */
public class ChainedFramebufferTarget extends FramebufferTarget implements FrameListener {

    @Override
    public final void onFrameRendered(int textureId, FramebufferTarget previousTarget) {
        this.inputTexture = textureId;
        setWidth(previousTarget.width);
        setHeight(previousTarget.height);
        invalidate();
    }
}
