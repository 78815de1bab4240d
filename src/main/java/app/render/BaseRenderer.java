/*
 * Holds the state of one shader pass: the sources, the program handle and its locations, the quad
 * buffers and three flags. ready gates lazy compilation in render. sizeChanged is raised by
 * setWidth or setHeight and cleared by render before onSurfaceReset. dirty is raised by invalidate
 * and lowered after each render. Changes to vertexSource or fragmentSource take effect only when
 * initialize runs, that is on the first render or after release. Every GL call here needs a
 * context current on the calling thread.
 */
package app.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one full-screen quad with a shader program. render compiles the program on first use,
 * reallocates after a size change, then draws: viewport, program, clear, prepareDraw
 * (attributes and uniforms), glDrawArrays. By default the input texture is drawn as it is.
 */
public class BaseRenderer {
    /**
     * The quad's corners in clip space, in triangle-strip order: bottom-left, bottom-right,
     * top-left, top-right.
     */
    public static final float[] POSITIONS = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /** Texture coordinates of the quad for rotations of 0, 90, 180 and 270 degrees. */
    public static final float[][] TEX_COORDS = {
            {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f},
            {1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f},
            {1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f},
            {0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f}};

    public int width;
    public int height;
    public int inputTexture;
    /**
     * draw takes rotation % 4 as the TEX_COORDS row, so 5 selects the 90-degree row. The value
     * must be non-negative, because a negative remainder is not a valid index.
     */
    public int rotation;
    public FloatBuffer positionBuffer;
    public int positionLocation;
    public FloatBuffer[] texCoordBuffers;
    public int texCoordIndex;
    public int texCoordLocation;
    public int inputTextureLocation;
    public int programHandle;
    public String vertexSource = "attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n   textureCoordinate = inputTextureCoordinate;\n   gl_Position = position;\n}\n";
    public String fragmentSource = "precision mediump float;\nuniform sampler2D inputImageTexture;\nvarying vec2 textureCoordinate;\nvoid main() {\n   gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n";
    public boolean ready;
    public boolean sizeChanged;
    public boolean dirty;

    public BaseRenderer() {
        positionBuffer = floatBuffer(POSITIONS);
        texCoordBuffers = new FloatBuffer[4];
        for (int i = 0; i < 4; i++) {
            texCoordBuffers[i] = floatBuffer(TEX_COORDS[i]);
        }
    }

    public static FloatBuffer floatBuffer(float[] values) {
        // Direct memory in native order, because glVertexAttribPointer reads the buffer as it
        // lies. At 4 bytes per float, 8 values take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(values);
        // put leaves the position at the end, so it is rewound for GL to read from the first
        // value.
        buffer.position(0);
        return buffer;
    }

    public void render() {
        if (!ready) {
            // ready is set only after initialize returns. A compile or link failure throws with
            // ready still false, so the next render tries again.
            initialize();
            ready = true;
        }
        if (sizeChanged) {
            sizeChanged = false;
            // Hook for size-dependent work; the base version does nothing.
            onSurfaceReset();
        }
        draw();
        dirty = false;
    }

    public void draw() {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programHandle);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // A texture name of 0 means there is no input, so the binding and the sampler uniform are
        // skipped.
        if (inputTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glUniform1i(inputTextureLocation, 0);
        }
        texCoordIndex = rotation % 4;
        prepareDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void prepareDraw() {
        positionBuffer.position(0);
        // Two floats per vertex with an 8-byte stride, that is tightly packed (x, y) pairs.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        texCoordBuffers[texCoordIndex].position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffers[texCoordIndex]);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
    }

    /** Compiles and links vertexSource and fragmentSource, then looks up the locations. */
    public void initialize() {
        // An existing program is deleted before the new one is built, so a repeat call does not
        // leave two programs.
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
        }
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        programHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(programHandle, vertexShader);
        GLES20.glAttachShader(programHandle, fragmentShader);
        GLES20.glLinkProgram(programHandle);
        int[] status = new int[1];
        GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, status, 0);
        // A status of 0 means the link failed, and the program's info log goes into the exception
        // message.
        if (status[0] == 0) {
            throw new RuntimeException("Could not link program: " + GLES20.glGetProgramInfoLog(programHandle));
        }
        bindUniformLocations();
    }

    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            throw new RuntimeException("Could not compile shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public void bindUniformLocations() {
        // The names must match the shader sources. A name the program lacks yields -1, and
        // glUniform calls ignore that location.
        positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        texCoordLocation = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        inputTextureLocation = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");
    }

    public void onSurfaceReset() {
    }

    public void release() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
        // Clearing ready makes the next render recompile. The vertex buffers are kept.
        ready = false;
    }

    public void setWidth(int width) {
        // Only a real change raises sizeChanged, so passing the same width every frame does not
        // trigger onSurfaceReset.
        if (this.width != width) {
            this.width = width;
            sizeChanged = true;
        }
    }

    public void setHeight(int height) {
        if (this.height != height) {
            this.height = height;
            sizeChanged = true;
        }
    }

    /** Marks that a new input frame is waiting to be drawn. */
    public void invalidate() {
        dirty = true;
    }
}
