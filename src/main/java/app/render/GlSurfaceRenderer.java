package app.render;

/**
 * A BaseRenderer that draws straight into the current surface, under the names the export
 * renderer is written against: createTexture and bindLocations are the init and location steps of
 * render.
 */
public class GlSurfaceRenderer extends BaseRenderer {
    public int programId;
    public String vertexShader;
    public String fragmentShader;
    public int textureId;

    /** Runs the one-time init (program and texture) if render has not done it yet. */
    public void ensureInitialized() {
        if (!ready) {
            initialize();
            ready = true;
        }
    }

    @Override
    public void initialize() {
        createTexture();
    }

    public void createTexture() {
        vertexSource = vertexShader;
        fragmentSource = fragmentShader;
        super.initialize();
    }

    @Override
    public void bindUniformLocations() {
        programId = programHandle;
        bindLocations();
    }

    public void bindLocations() {
        super.bindUniformLocations();
    }

    public void advanceFrame() {
    }
}
