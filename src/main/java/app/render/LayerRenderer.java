package app.render;

/** A renderer drawn over the session's output. */
public class LayerRenderer extends BaseRenderer {
}
