package app.render;

/**
 * A BaseRenderer that draws straight into the current surface, under the names the export
 * renderer is written against: createTexture, bindLocations and drawFrame2 are the init, location
 * and per-frame steps of render.
 */
public class GlSurfaceRenderer extends BaseRenderer {
    public int programId;
    public String vertexShader;
    public String fragmentShader;
    public int textureId;

    /** Runs the one-time init (program and texture) if render has not done it yet. */
    public void ensureInitialized() {
        if (!ready) {
            startPlayback();
            ready = true;
        }
    }

    @Override
    public void startPlayback() {
        createTexture();
    }

    public void createTexture() {
        vertexSource = vertexShader;
        fragmentSource = fragmentShader;
        super.startPlayback();
    }

    @Override
    public void bindUniformLocations() {
        programId = programHandle;
        bindLocations();
    }

    public void bindLocations() {
        super.bindUniformLocations();
    }

    @Override
    public void drawFrame3() {
        drawFrame2();
    }

    public void drawFrame2() {
        super.drawFrame3();
    }

    public void advanceFrame() {
    }
}
