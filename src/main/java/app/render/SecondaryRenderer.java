package app.render;

/** Uses the texture rendered by the source target as its input. */
public class SecondaryRenderer extends BaseRenderer implements FrameListener {
    /**
     * Takes the source target's texture and size as this renderer's input.
     */
    @Override
    public void onFrameRendered(int textureId, FramebufferTarget source) {
        this.inputTexture = textureId;
        setWidth(source.width);
        setHeight(source.height);
        invalidate();
    }
}
