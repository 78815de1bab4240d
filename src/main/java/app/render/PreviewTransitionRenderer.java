/*
 * Blends consecutive stored images with one GLSL transition, picked by an integer type, while a
 * video player decodes into an external texture. The constructor assembles the vertex and fragment
 * sources. buildTransitionShader dispatches to one of many string builders, each called first with
 * index 0 and then with index 1; some effects nest two to four builder levels, one per set of
 * sampling lines. At run time initialize creates the external texture, SurfaceTexture and Surface,
 * hands the Surface to the player and requests the first frame. Each prepareDraw then sets
 * attributes and uniforms, uploads the current image pair when one is due and requests the next
 * frame through onFrameAvailable, which signals the host's frame lock. frameIndex, frameCounter,
 * imageIndex, switching and switchPhase hold the cycle's state, and release frees the textures,
 * SurfaceTexture and player.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import app.media.DeviceUtils;
import gl.RenderHost;
import gl.RenderHostImpl;
import player.ActionCallbacks;
import player.CompletionAdapter;
import player.PreparedAdapter;
import player.VideoPlayer;
import app.utils.StringUtils;
import text.PathBuilder;

/**
 * Renders an image slideshow with one GLSL transition between consecutive images, and holds a
 * video stream on an external texture. Rendering is self-clocked: prepareDraw calls
 * onFrameAvailable to request the next frame.
 */
public final class PreviewTransitionRenderer extends FramebufferTarget implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Texture-space corners (0,0), (1,0), (0,1), (1,1), two floats each; they are copied into
     * vertexBuffer and fed to vImageCoordinate, so with the identity imageMatrix posimage runs
     * over 0..1 across the quad.
     */
    public static final float[] textureCoords = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Static, so every instance shares one attribute location: each bindUniformLocations call
     * overwrites it, and prepareDraw reads whatever the latest call stored.
     */
    public static int imageCoordLocation;
    /**
     * Frames in one full run; prepareDraw restarts the cycle when frameIndex reaches it. The
     * constructor sets it to 3 * imageCount * frameThreshold, so 4 images give 240.
     */
    public int totalFrames;
    /**
     * Length in frames of the opening hold at progress 0, 20 by default. holdFrame, endFrame and
     * progressScale are derived from it once in the constructor, so changing it later does not
     * move them.
     */
    public int frameThreshold;
    public int imageCount;
    /**
     * Frame number within the current image pair. onFrameAvailable raises it, and it is reset to 0
     * on a pair switch and at the end of a run; prepareDraw picks the progress phase from it.
     */
    public int frameCounter;
    /**
     * Index of the first image of the pair on screen. The pair is imageIndex and imageIndex + 1,
     * except at the last index, where prepareDraw loads imageIndex - 1 and imageIndex.
     */
    public int imageIndex;
    public Context context;
    /**
     * Divisor of the progress ramp, 2 * frameThreshold = 40, so progress climbs by 1/40 per frame
     * from frame 20 on.
     */
    public float progressScale;
    public int viewWidth;
    public int viewHeight;
    /**
     * Cleared whenever the player is released or replaced and whenever initialize rebuilds the
     * external texture.
     */
    public boolean prepared;
    public boolean running;
    /**
     * Passed to the player in setVideoSource, and read at the end of each run in prepareDraw: the
     * cycle restarts by requesting another frame only when this is true.
     */
    public boolean looping;
    /**
     * Selects the transition in buildTransitionShader. It is read once, in the constructor, so
     * changing it afterwards leaves the built fragment source as it is.
     */
    public int transitionType;
    /**
     * Location of the matImage uniform, which prepareDraw loads with the identity matrix on every
     * frame.
     */
    public int matImageLocation;
    /**
     * File paths of the images, one per index. The constructor fills the list, and prepareDraw
     * decodes two entries whenever a pair is uploaded.
     */
    public ArrayList<String> imagePaths;
    /**
     * Number of image pairs the shader is built for, 1. It gives numTransitions + 1 = 2 samplers,
     * and every transition builder treats an index equal to it as the final step that returns the
     * finished transition() source.
     */
    public int numTransitions;
    /**
     * frameThreshold * 4 = 80; the upper bound of the frame range in which prepareDraw tests for
     * the pair switch.
     */
    public int endFrame;
    /**
     * frameThreshold * 3 = 60; the progress ramp ends just before it, and the pair switch happens
     * at holdFrame + 1.
     */
    public int holdFrame;
    /**
     * GLSL names of the image samplers in index order; the constructor declares them in the
     * fragment source, and bindUniformLocations looks them up in the same order.
     */
    public ArrayList<String> samplerNames;
    /**
     * Frames since the run began, raised by onFrameAvailable and passed to frameListener. Unlike
     * frameCounter it is not reset on a pair switch, only when it reaches totalFrames.
     */
    public int frameIndex;
    /**
     * True on the frame where prepareDraw advanced imageIndex. It triggers the texture upload and
     * is cleared on the next frame, when frameCounter is below frameThreshold again.
     */
    public boolean switching;
    /**
     * 0 before the first draw; 1 when the current pair must be uploaded without a switch, which
     * happens on the first draw and after a run ends; 2 once prepareDraw has uploaded it.
     */
    public int switchPhase;
    /**
     * Player volumes, both 1.0, applied when setVideoSource creates a player.
     */
    public float volumeLeft;
    public float volumeRight;
    /**
     * Model matrix for the image coordinates; prepareDraw resets it to the identity on every frame
     * before uploading it.
     */
    public float[] imageMatrix;
    /**
     * Receives frameIndex on every onFrameAvailable call. It is dereferenced without a check, so
     * it must be set before initialize requests the first frame.
     */
    public ImageRequest.ProgressListener frameListener;
    /**
     * Location of the iswitch uniform declared in the fragment source, looked up in
     * bindUniformLocations.
     */
    public int iswitchLocation;
    /**
     * Scratch text shared by all shader builders. Each builder overwrites it with its per-index
     * snippet or its result, and buildTransitionShader leaves it holding the finished transition()
     * source.
     */
    public String shaderSnippet;
    /**
     * Render host. onFrameAvailable casts it to RenderHostImpl to reach its state, so any other
     * implementation fails there with a ClassCastException.
     */
    public RenderHost host;
    /**
     * Video player created by setVideoSource; initialize hands it the Surface and starts preparing
     * it, and release frees it.
     */
    public ActionCallbacks mediaPlayer;
    /**
     * Consumer of the player's frames, bound to the external texture textureId. initialize
     * recreates it and release frees it; prepareDraw and draw read it every frame.
     */
    public SurfaceTexture surfaceTexture;
    public ActionCallbacks.PreparedListener preparedListener;
    public ActionCallbacks.Callback playerListener;
    /**
     * Uniform locations for samplerNames, kept index-aligned with that list and filled by
     * bindUniformLocations.
     */
    public ArrayList<Integer> samplerLocations;
    /**
     * Location of u_Matrix, which receives the SurfaceTexture transform on every frame.
     */
    public int uMatrixLocation;
    /**
     * Location of the progress uniform, the 0..1 position within the transition that prepareDraw
     * writes.
     */
    public int progressLocation;
    /**
     * Direct, native-order copy of textureCoords: a client-side array passed to
     * glVertexAttribPointer must be a direct buffer.
     */
    public FloatBuffer vertexBuffer;
    /**
     * Receives surfaceTexture.getTransformMatrix on each frame; the vertex shader applies it as
     * u_Matrix to inputTextureCoordinate.
     */
    public float[] textureMatrix;
    // The video's external texture; the inherited textureId array is the framebuffer's.
    public int textureId;
    // The textures of the pair uploaded last, one per sampler; 0 where none was made.
    public int[] imageTextures = new int[0];

    /**
     * Builds both shader sources and the image list for imageCount images with transitionType, then
     * attaches the video at uri. Field order matters here: frameThreshold, numTransitions and the
     * view size are read by later steps of this constructor.
     */
    public PreviewTransitionRenderer(Context context, RenderHost host, Uri uri, int transitionType, int imageCount) {
        this.samplerLocations = new ArrayList<>();
        this.imagePaths = new ArrayList<>();
        this.samplerNames = new ArrayList<>();
        this.switching = false;
        this.switchPhase = 0;
        // frameThreshold must be set before totalFrames, progressScale, holdFrame and endFrame,
        // because all of them are multiples of it.
        this.frameThreshold = 20;
        // Allocates 8 floats * 4 bytes with native byte order. The put leaves the buffer's
        // position at 8, so prepareDraw rewinds it with position(0) before each
        // glVertexAttribPointer call.
        this.vertexBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(textureCoords);
        this.imageMatrix = new float[16];
        this.textureMatrix = new float[16];
        this.volumeLeft = 1.0f;
        this.volumeRight = 1.0f;
        // numTransitions must be 1 before the sampler loop and buildTransitionShader run, because
        // both read it.
        this.numTransitions = 1;
        this.context = context;
        this.transitionType = transitionType;
        this.imageCount = imageCount;
        // Three blocks of imageCount * frameThreshold; with 5 images that is 100 + 100 + 100 = 300
        // frames, or 60 per image.
        this.totalFrames = (imageCount * this.frameThreshold) + (imageCount * this.frameThreshold) + (imageCount * this.frameThreshold);
        // With the default threshold of 20 these give progressScale 40, holdFrame 60 and endFrame
        // 80. prepareDraw relies on the ramp (frame - 19) / 40 reaching 1.00 at frame 59, just
        // before holdFrame.
        this.progressScale = this.frameThreshold * 2.0f;
        this.holdFrame = this.frameThreshold * 3;
        this.endFrame = this.frameThreshold * 4;
        this.samplerNames.clear();
        this.samplerLocations.clear();
        // These screen sizes are read by buildTransitionShader further down, while the fragment
        // source is assembled.
        this.viewWidth = DeviceUtils.getScreenHeight(this.context);
        this.viewHeight = DeviceUtils.getScreenWidth(this.context);
        this.host = host;
        // position passes through unchanged. inputTextureCoordinate gets z and w of 1 before
        // u_Matrix is applied, and only xy reaches textureCoordinate. posimage carries
        // vImageCoordinate through matImage and is what the fragment shader hands to transition().
        this.vertexSource = "uniform mat4 u_Matrix;\nattribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;uniform mat4 matImage;attribute vec4 vImageCoordinate;varying vec2 posimage;void main() {\n   vec4 texPos = u_Matrix * vec4(inputTextureCoordinate, 1, 1);\n   textureCoordinate = texPos.xy;\n   gl_Position = position;\n   posimage = (matImage * vec4(vImageCoordinate.xy, 0.0, 1.0)).xy;}\n";
        StringBuilder sb = new StringBuilder();
        // Declares one sampler2D per image of a pair, numTransitions + 1 = 2, and records each
        // name so bindUniformLocations and prepareDraw can refer to it by index.
        for (int samplerIndex = 0; samplerIndex < this.numTransitions + 1; samplerIndex++) {
            String indexedName = StringUtils.indexedName("TEXTURE", samplerIndex);
            this.samplerNames.add(indexedName);
            sb.append("uniform sampler2D ");
            sb.append(indexedName);
            sb.append(";\n");
        }
        StringBuilder sb2 = new StringBuilder();
        int pairIndex = 0;
        // For each adjacent sampler pair k, defines getFromColor k over sampler k and getToColor k
        // over sampler k + 1. With two samplers only pair 0 exists, which is what the builders'
        // sampling lines call. Both flip v, so uv.y 1.0 reads texture row t = 0, the first bitmap
        // row that GLUtils.texImage2D uploads.
        while (pairIndex < this.samplerNames.size() - 1) {
            sb2.append("\nvec4 getFromColor" + pairIndex + "(vec2 uv) {\n     return texture2D(" + this.samplerNames.get(pairIndex)
                    + ", vec2(uv.x, 1.0 - uv.y));\n}\n\nvec4 getToColor" + pairIndex + "(vec2 uv) {\n     return texture2D("
                    + this.samplerNames.get(pairIndex + 1) + ", vec2(uv.x, 1.0 - uv.y));\n}\n\n");
            pairIndex++;
        }
        // Puts the external-image extension, helper macros and uniforms ahead of the sampler
        // declarations, the sampling helpers and the chosen transition(). main calls
        // transition(posimage), and mix with weight 1.0 returns that colour unchanged.
        this.fragmentSource = "#extension GL_OES_EGL_image_external : require\n#define DEG2RAD 0.03926990816987241548078304229099\n#define PI 3.14159265358979323\n#define POW2(X) X*X\n#define POW3(X) X*X*X\nprecision mediump float;\nuniform samplerExternalOES inputImageTexture;\n" + ((Object) sb) + "varying vec2 textureCoordinate;\nvarying vec2 posimage;uniform float progress;\nuniform int iswitch;\n\n" + ((Object) sb2) + buildTransitionShader(this.transitionType) + "void main() {\nvec4 mixColor = mix(vec4(vec3(0.0),1.0), transition(posimage), 1.0);gl_FragColor = mixColor;}\n";
        // Each imagePaths index equals its image index; prepareDraw reads entries imageIndex and
        // imageIndex + 1.
        for (int imageNumber = 0; imageNumber < this.imageCount; imageNumber++) {
            // Each path is looked up under Config.imageKeyPrefix followed by the image number, so
            // image 3 uses the prefix with 3 appended.
            this.imagePaths.add(ImageLoader.load(this.context, Config.prefsName, Config.imageKeyPrefix + imageNumber));
        }
        // An IOException from the player setup is printed, and construction still completes. In
        // that case mediaPlayer may hold a player whose data source was not set.
        try {
            setVideoSource(this.context, uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one slideshow frame and then asks for the next one. Each image pair runs through
     * frameCounter values 1 to holdFrame + 1. With the defaults that is frames 1–19 at progress 0,
     * frames 20–59 ramping to 1.00, frame 60 holding, and frame 61 swapping to the next pair.
     * initialize must have run first, because surfaceTexture is read below.
     */
    @Override
    public final void prepareDraw() {
        // The inherited position buffer is rewound because glVertexAttribPointer reads from the
        // buffer's current position. 5126 is GL_FLOAT, and a stride of 8 bytes is two 4-byte
        // floats per vertex.
        this.positionBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 8, this.positionBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        // Same layout for the texture coordinates, taken from the inherited buffer at
        // texCoordIndex.
        this.texCoordBuffers[this.texCoordIndex].position(0);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 8, this.texCoordBuffers[this.texCoordIndex]);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        // 16640 is GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT, that is 16384 + 256.
        GLES20.glClear(16640);
        // vImageCoordinate gets the corner list from vertexBuffer; stride 0 means the pairs are
        // tightly packed.
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(imageCoordLocation, 2, 5126, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(imageCoordLocation);
        // Frame phases: hold the current image, ramp progress to 1, then advance to the next image
        if (this.frameCounter < this.frameThreshold) {
            // Opening hold, frames 1 to 19: the pair shows its from image at progress 0, or
            // progress 1 when imageIndex is the last image.
            float progress = 1.0f;
            if (this.imageIndex != this.imageCount - 1) {
                progress = 0.0f;
            }
            GLES20.glUniform1f(this.progressLocation, progress);
            // Clears the switch flag set on the previous frame, so each switch uploads the pair
            // once. switchPhase moves from 0 to 1 only on the very first draw, which makes that
            // draw upload the initial pair.
            this.switching = false;
            if (this.switchPhase == 0) {
                this.switchPhase = 1;
            }
        } else {
            int frame = this.frameCounter;
            if (frame >= this.frameThreshold && frame < this.holdFrame) {
                // Ramp: progress = (frame - 19) / 40, rounded half up to two places (rounding mode
                // 4 is BigDecimal.ROUND_HALF_UP). Float.toString gives the shortest decimal first,
                // so frame 20 gives 0.025 → 0.03 and frame 40 gives 0.525 → 0.53. With the
                // defaults the largest value is 40 / 40 = 1.0 at frame 59, so the clamp below only
                // acts when the constants differ.
                float progress = new BigDecimal(Float.toString((frame - (this.frameThreshold - 1)) / this.progressScale)).setScale(2, 4).floatValue();
                if (progress > 1.0f) {
                    progress = 1.0f;
                }
                GLES20.glUniform1f(this.progressLocation, progress);
            } else {
                int hold = this.holdFrame;
                // Frames 60 to 80: only frame 61 writes progress. On the other frames the uniform
                // keeps its last value, 1.00 from frame 59.
                if (frame >= hold && frame <= this.endFrame) {
                    if (frame == hold + 1 && this.imageIndex < this.imageCount) {
                        GLES20.glUniform1f(this.progressLocation, 0.0f);
                        if (!this.switching) {
                            int index = this.imageIndex;
                            // The pair advances only while the next pair, index + 1 and index + 2,
                            // still lies inside the list. With 4 images imageIndex goes 0, 1, 2
                            // and then stays at 2; with 2 images it never changes, and progress is
                            // set to 1. Resetting frameCounter restarts the hold and ramp for the
                            // new pair.
                            if (index < this.imageCount - 2) {
                                this.switching = true;
                                this.frameCounter = 0;
                                this.imageIndex = index + 1;
                            } else {
                                GLES20.glUniform1f(this.progressLocation, 1.0f);
                            }
                        } else {
                            GLES20.glUniform1f(this.progressLocation, 1.0f);
                        }
                    }
                }
            }
        }
        // Whenever imageIndex is the last image, progress is forced to 1 whatever the phase. With
        // a single image that holds on every frame.
        if (this.imageIndex == this.imageCount - 1) {
            GLES20.glUniform1f(this.progressLocation, 1.0f);
        }
        // Uploads the pair on a switch frame, or when switchPhase is 1. Setting switchPhase to 2
        // stops the following frames from uploading again.
        if (this.switching || this.switchPhase == 1) {
            DeviceUtils.collectGarbage();
            this.switchPhase = 2;
            DeviceUtils.collectGarbage();
            // At the last index the pair steps back one image so that two images remain: with 3
            // images and imageIndex 2, images 1 and 2 are loaded. With one image imageNumber stays
            // 0, and the bounds check below skips the second sampler.
            int imageNumber = this.imageIndex;
            if (imageNumber >= this.imageCount - 1 && imageNumber > 0) {
                imageNumber--;
            }
            // One texture is kept per sampler, so each upload can delete the one it replaces.
            if (this.imageTextures.length < this.samplerLocations.size()) {
                this.imageTextures = Arrays.copyOf(this.imageTextures, this.samplerLocations.size());
            }
            // Sampler k receives image imageNumber + k on texture unit k + 2. 33984 is
            // GL_TEXTURE0, so glActiveTexture selects unit k + 2 before the bind below.
            for (int sampler = 0; sampler < this.samplerLocations.size(); sampler++) {
                if (imageNumber < this.imagePaths.size()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(this.imagePaths.get(imageNumber));
                    int unit = sampler + 2;
                    GLES20.glUniform1i(this.samplerLocations.get(sampler).intValue(), unit);
                    GLES20.glActiveTexture(unit + 33984);
                    // BitmapFactory.decodeFile returns null for a missing or undecodable file. In
                    // that case no texture is created and the sampler reads whatever is already
                    // bound on its unit. imageNumber still advances: the next sampler gets the next
                    // image.
                    if (bitmap != null) {
                        // The texture this sampler showed before is deleted (a 0 is ignored), and a
                        // new name is generated for this upload.
                        GLES20.glDeleteTextures(1, this.imageTextures, sampler);
                        GLES20.glGenTextures(1, this.imageTextures, sampler);
                        GLES20.glBindTexture(3553, this.imageTextures[sampler]);
                        // 3553 is GL_TEXTURE_2D. 9729 is GL_LINEAR for the magnification (10240)
                        // and minification (10241) filters, and 33071 is GL_CLAMP_TO_EDGE for wrap
                        // S (10242) and T (10243), so coordinates outside 0..1 read edge texels.
                        GLES20.glTexParameterf(3553, 10240, 9729.0f);
                        GLES20.glTexParameterf(3553, 10241, 9729.0f);
                        GLES20.glTexParameterf(3553, 10242, 33071.0f);
                        GLES20.glTexParameterf(3553, 10243, 33071.0f);
                        // texImage2D copies the pixels into the texture, so the Bitmap can be
                        // recycled right after.
                        GLUtils.texImage2D(3553, 0, bitmap, 0);
                        bitmap.recycle();
                    }
                    imageNumber++;
                }
            }
        }
        // With the identity in matImage, posimage equals vImageCoordinate.
        Matrix.setIdentityM(this.imageMatrix, 0);
        GLES20.glUniformMatrix4fv(this.matImageLocation, 1, false, this.imageMatrix, 0);
        // The SurfaceTexture transform can change whenever a new video frame is latched, so it is
        // fetched every frame. surfaceTexture is null until initialize runs, and this line then
        // throws.
        this.surfaceTexture.getTransformMatrix(this.textureMatrix);
        GLES20.glUniformMatrix4fv(this.uMatrixLocation, 1, false, this.textureMatrix, 0);
        try {
            // Sleeps 33 ms before the next request, so this loop draws at most about 30 frames per
            // second.
            Thread.sleep(33);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // frameIndex counts every requested frame of the run, and the next frame is requested at
        // once until it reaches totalFrames. With 5 images the run ends after frame 300.
        if (this.frameIndex < this.totalFrames) {
            onFrameAvailable(null);
            return;
        }
        // At the end of a run the counters return to the first pair. Without looping no further
        // frame is requested from here, so drawing stops until something else calls
        // onFrameAvailable.
        this.frameIndex = 0;
        this.frameCounter = 0;
        this.imageIndex = 0;
        // The next frame uploads the first pair again, as on the first draw.
        this.switchPhase = 1;
        if (this.looping) {
            onFrameAvailable(null);
        }
    }

    /**
     * Pattern shared by the single-pass builders: with i below numTransitions it stores in
     * shaderSnippet an else-if block that picks pair i by iswitch. With i equal to numTransitions
     * it returns the finished transition() from StringUtils.appendAndBuild, given sb (the lines
     * assigning from and to), a header that declares them and the closing text. Here step(p.x,
     * progress) is 1 where x ≤ progress, so at progress 0.3 the left 30% shows to.
     */
    public final String horizontalWipe(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("vec4 transition(vec2 uv) {\n  vec2 p=uv.xy/vec2(1.0).xy;\n    vec4 from;\n    vec4 to;\n"),
                    "  vec4 a=from;\n  vec4 b=to;\n  return mix(a, b, step(0.0+p.x,progress));\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return null;
    }

    /**
     * Twists coordinates about the centre. A rises from 0 at T 0 to 1 at T 0.5 and falls back, and
     * the angle is Percent² * A * 8 * 3.14159, where Percent is 1 at the centre and 0 at distance
     * 1. At T 0.5 the centre turns about 25.1 radians and the corners, at distance 0.71, about
     * 2.2. Both images are sampled at the twisted UV and mixed by T.
     */
    public final String swirl(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("vec4 transition(vec2 UV)\n{\n\tfloat Radius = 1.0;\n\n\tfloat T = progress;\n\n\tUV -= vec2( 0.5, 0.5 );\n\n\tfloat Dist = length(UV);\n\n\tif ( Dist < Radius )\n\t{\n\t\tfloat Percent = (Radius - Dist) / Radius;\n\t\tfloat A = ( T <= 0.5 ) ? mix( 0.0, 1.0, T/0.5 ) : mix( 1.0, 0.0, (T-0.5)/0.5 );\n\t\tfloat Theta = Percent * Percent * A * 8.0 * 3.14159;\n\t\tfloat S = sin( Theta );\n\t\tfloat C = cos( Theta );\n\t\tUV = vec2( dot(UV, vec2(C, -S)), dot(UV, vec2(S, C)) );\n\t}\n\tUV += vec2( 0.5, 0.5 );\n\n    vec4 from;\n    vec4 to;\n"),
                    "\tvec4 C0 = from;\n\tvec4 C1 = to;\n\n\treturn mix( C0, C1, T );\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(UV);\n      to = getToColor"), i, "(UV);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Maps p to rp in -1..1 and compares its polar angle with a threshold that shifts by 2.5π over
     * the transition; smoothstep over 1 radian blends between to and from. At progress 1 the angle
     * minus 1.25π is below 0 for every pixel, since atan is at most π, so every pixel shows to.
     */
    public final String angularWipe(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("float smoothness = 1.0;\nvec4 transition(vec2 p) {\n    vec2 rp = p*2.-1.;\n    vec4 from;\n    vec4 to;\n"),
                    "    return mix(\n            to,\n            from,\n            smoothstep(0., smoothness, atan(rp.y,rp.x) - (progress-.5) * PI * 2.5)\n            );\n}\n\n");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * ratio is appended as a Java float, so GLSL receives a literal with a decimal point, such as
     * 0.0. GLSL ES 1.00 requires that for a float initializer. Scale peaks at 1.2 at progress 0.5.
     */
    public final String rotateScaleFade(int i, float ratio, StringBuilder sb, String str) {
        // phase runs from 0 to 1 in each half. The first half shows from, turning and zooming in;
        // the second shows to, turning back and zooming out. The added brightness is 0.5 at
        // progress 0.25 and 1.0 at 0.5, so the midpoint is pushed toward white. After the division
        // by newScale, p.x is multiplied by ratio, so an offset of 0.5 becomes 0.23 with ratio
        // 0.46.
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    new StringBuilder().append("float rotation = 6.0;float scale = 1.2;float ratio = ").append(ratio)
                            .append(";vec4 transition(vec2 uv) {\n    float phase = progress < 0.5 ? progress * 2.0 : (progress - 0.5) * 2.0;\n    float angleOffset = progress < 0.5 ? mix(0.0, rotation * DEG2RAD, phase) : mix(-rotation * DEG2RAD, 0.0, phase);\n    float newScale = progress < 0.5 ? mix(1.0, scale, phase) : mix(scale, 1.0, phase);\n    vec2 center = vec2(0, 0);\n    vec2 assumedCenter = vec2(0.5, 0.5);\n    vec2 p = (uv.xy - vec2(0.5, 0.5)) / newScale * vec2(ratio, 1.0);\n    float angle = atan(p.y, p.x) + angleOffset;\n    float dist = distance(center, p);\n    p.x = cos(angle) * dist / 0.5625 + 0.5;\n    p.y = sin(angle) * dist + 0.5;\n    vec4 from;\n    vec4 to;\n"),
                    "    vec4 c = progress < 0.5 ? from : to;\n    return c + (progress < 0.5 ? mix(0.0, 1.0, phase) : mix(1.0, 0.0, phase));\n}\n\n");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * from drops and bounces: y = |cos(progress·3π)| * (1 - sin(progress·π/2)) falls from 1 at
     * progress 0 to 0 at progress 1 and touches 0 at progress 1/6, 1/2 and 5/6. Pixels with uv.y ≤
     * y show from shifted by 1 - y. Above that edge, to is darkened by a shadow band 0.075 high
     * that fades out once progress passes 0.95.
     */
    public final String bounce(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("vec4 shadow_colour = vec4(0.0,0.0,0.0,0.6);\nfloat shadow_height = 0.075;\nfloat bounces = 3.0;\nvec4 transition (vec2 uv) {\n    float time = progress;\n    float stime = sin(time * PI / 2.);\n    float phase = time * PI * bounces;\n    float y = (abs(cos(phase))) * (1.0 - stime);\n    float d = uv.y - y;\n    vec4 from;\n    vec4 to;\n"),
                    "    return mix(\n            mix(\n                    to,\n                    shadow_colour,\n                    step(d, shadow_height) * (1. - mix(\n                            ((d / shadow_height) * shadow_colour.a) + (1.0 - shadow_colour.a),\n                            1.0,\n                            smoothstep(0.95, 1., progress) // fade-out the shadow at the end\n                    ))\n            ),\n            from,\n            step(d, 0.0)\n     );\n}\n\n");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(vec2(uv.x, uv.y + (1.0 - y)));\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * A diagonal front crosses a 10 × 10 grid: direction (1, -0.5), normalized and divided by its
     * absolute sum, gives v ≈ (0.67, -0.33) and d ≈ 0.17. Each cell shows to inside a square from
     * pr/2 to 1 - pr/2, so cells where pr is 1 collapse to from and cells where pr is 0 show to.
     * At progress 1 the argument is at most -1.6 everywhere, so every pixel shows to; at progress
     * 0 the leading factor forces from.
     */
    public final String squaresWipe(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("ivec2 squares = ivec2(10,10);\nvec2 direction = vec2(1.0, -0.5);\nfloat smoothness = 1.6;\n\nvec2 center = vec2(0.5, 0.5);\nvec4 transition (vec2 p) {\n  vec2 v = normalize(direction);\n  v /= abs(v.x)+abs(v.y);\n  float d = v.x * center.x + v.y * center.y;\n  float offset = smoothness;\n  float pr = smoothstep(-offset, 0.0, v.x * p.x + v.y * p.y - (d-0.5+progress*(1.+offset)));\n  vec2 squarep = fract(p*vec2(squares));\n  vec2 squaremin = vec2(pr/2.0);\n  vec2 squaremax = vec2(1.0 - pr/2.0);\n  float a = (1.0 - step(progress, 0.0)) * step(squaremin.x, squarep.x) * step(squaremin.y, squarep.y) * step(squarep.x, squaremax.x) * step(squarep.y, squaremax.y);\n    vec4 from;\n    vec4 to;\n"),
                    "  return mix(from, to, a);\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Builds the four-pass colour-separation transition. sb holds the touv line. The final step
     * creates one builder per further pass: fromfp/tofp here, fp - off in fpSamplePass, fp + off
     * in fpOffsetSamplePass. Each builder is filled with pair 0's lines before the next level is
     * called with i 1, and colorSeparation finally joins sb and the three builders into one
     * transition().
     */
    public final String mirrorFade(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            StringBuilder sb2 = new StringBuilder();
            fpSamplePass(0, sb, sb2, this.shaderSnippet);
            String str2 = "      fromfp = getFromColor0(fp);\n      tofp   = getToColor0(fp);\n";
            this.shaderSnippet = str2;
            sb2.append(str2);
            this.shaderSnippet = fpSamplePass(1, sb, sb2, this.shaderSnippet);
            return this.shaderSnippet;
        }
        this.shaderSnippet = "else \n if(iswitch==" + i + "){\n      touv = getToColor" + i + "(uv);\n    }\n";
        return this.shaderSnippet;
    }

    /**
     * Second level of the chain: it receives sb and sb2, adds sb3 with the fp - off lines and
     * passes all three on. With i below numTransitions it yields the fromfp/tofp block for pair i.
     */
    public final String fpSamplePass(int i, StringBuilder sb, StringBuilder sb2, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            StringBuilder sb3 = new StringBuilder();
            fpOffsetSamplePass(0, sb, sb2, sb3, this.shaderSnippet);
            String str2 = "      fromfpm = getFromColor0(fp - off);\n      tofpm = getToColor0(fp - off);\n";
            this.shaderSnippet = str2;
            sb3.append(str2);
            this.shaderSnippet = fpOffsetSamplePass(1, sb, sb2, sb3, this.shaderSnippet);
            return this.shaderSnippet;
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      fromfp = getFromColor", i,
                "(fp);\n      tofp   = getToColor"), i, "(fp);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Third level: it adds sb4 with the fp + off lines and returns what colorSeparation builds
     * from all four builders.
     */
    public final String fpOffsetSamplePass(int i, StringBuilder sb, StringBuilder sb2, StringBuilder sb3, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            StringBuilder sb4 = new StringBuilder();
            colorSeparation(0, sb, sb2, sb3, sb4, this.shaderSnippet);
            String str2 = "      fromfpp = getFromColor0(fp + off);\n      tofpp = getToColor0(fp + off);\n";
            this.shaderSnippet = str2;
            sb4.append(str2);
            this.shaderSnippet = colorSeparation(1, sb, sb2, sb3, sb4, this.shaderSnippet);
            return this.shaderSnippet;
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      fromfpm = getFromColor", i,
                "(fp - off);\n      tofpm = getToColor"), i, "(fp - off);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Final text of the chain. y = 0.5 + (uv.y - 0.5) / (1 - progress) stretches from vertically
     * about the middle: at progress 0.5, uv.y 0.8 maps to y 1.1, outside 0..1, so that pixel
     * returns to sampled at uv. Inside the range, red comes from fp - off, green and alpha from
     * fp, and blue from fp + off, with off = progress * (0, 0.04).
     */
    public final String colorSeparation(int i, StringBuilder sb, StringBuilder sb2, StringBuilder sb3, StringBuilder sb4, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.builderOf("float colorSeparation = 0.04;\n \nvec4 transition (vec2 uv) {\n  float y = 0.5 + (uv.y-0.5) / (1.0-progress);\n  if (y < 0.0 || y > 1.0) {\n  vec4 touv;\n")
                    .append(sb.toString())
                    .append("     return touv;\n  }\n  else {\n    vec2 fp = vec2(uv.x, y);\n    vec2 off = progress * vec2(0.0, colorSeparation);\n  vec4 fromfp;\n  vec4 tofp;\n")
                    .append(sb2.toString()).append("    vec4 c = fromfp;\n  vec4 fromfpm;\n  vec4 tofpm;\n")
                    .append(sb3.toString()).append("    vec4 cn = fromfpm;\n  vec4 fromfpp;\n  vec4 tofpp;\n")
                    .append(sb4.toString())
                    .append("    vec4 cp = fromfpp;\n    return vec4(cn.r, c.g, cp.b, c.a);\n  }\n}").toString();
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      fromfpp = getFromColor", i,
                "(fp + off);\n      tofpp = getToColor"), i, "(fp + off);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Rotates coordinates about the centre by one full turn over the transition and magnifies by
     * currentScale = mix(8, 1, 2|progress - 0.5|): 1 at both ends and 8 at progress 0.5. At
     * progress 0.25 the scale is 4.5 and the angle a quarter turn. Points whose rotated position
     * leaves 0..1 return the grey backColor; the others blend linearly from from to to.
     */
    public final String rotatingZoom(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("vec2 center = vec2(0.5, 0.5);\nfloat rotations = 1.0;\nfloat scale = 8.0;\nvec4 backColor = vec4(0.15, 0.15, 0.15, 1.0);\n\nvec4 transition (vec2 uv) {\n  \n  vec2 difference = uv - center;\n  vec2 dir = normalize(difference);\n  float dist = length(difference);\n  \n  float angle = 2.0 * PI * rotations * progress;\n  \n  float c = cos(angle);\n  float s = sin(angle);\n  \n  float currentScale = mix(scale, 1.0, 2.0 * abs(progress - 0.5));\n  \n  vec2 rotatedDir = vec2(dir.x  * c - dir.y * s, dir.x * s + dir.y * c);\n  vec2 rotatedUv = center + rotatedDir * dist / currentScale;\n  \n  if (rotatedUv.x < 0.0 || rotatedUv.x > 1.0 ||\n      rotatedUv.y < 0.0 || rotatedUv.y > 1.0)\n    return backColor;\n    \n  vec4 from;\n  vec4 to;\n"),
                    "  return mix(from, to, progress);\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(rotatedUv);\n      to = getToColor"), i, "(rotatedUv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Switches a pixel to to once the two colours' distance is at most progress, then pulls every
     * pixel toward to by progress⁵. At progress 0.5 that second weight is only 0.03125, so most of
     * the change happens near the end.
     */
    public final String powerMix(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("vec4 transition(vec2 p) {\n\t   float power = 5.0;\n    vec4 from;\n    vec4 to;\n"),
                    "    vec4 fTex = from;\n    vec4 tTex = to;\n    float m = step(distance(fTex, tTex), progress);\n    return mix(\n            mix(fTex, tTex, m),\n            tTex,\n            pow(progress, power)\n);\n}\n\n");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Reveals to inside a five-lobed shape: the radius (cos(5·angle) + 4) / 4 ranges from 0.75 to
     * 1.25 and is scaled by progress. At progress 0.4, pixels closer to the centre than 0.3 to
     * 0.5, depending on their angle, show to; the rest show from.
     */
    public final String radialSegments(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("int segments = 5;\n\nvec4 transition (vec2 uv) {\n  \n  float angle = atan(uv.y - 0.5, uv.x - 0.5) - 0.5 * PI;\n  float normalized = (angle + 1.5 * PI) * (2.0 * PI);\n  \n  float radius = (cos(float(segments) * angle) + 4.0) / 4.0;\n  float difference = length(uv - vec2(0.5, 0.5));\n  \n  vec4 from;\n  vec4 to;\n"),
                    "  if (difference > radius * progress)\n    return from;\n  else\n    return to;\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * d = min(progress, 1 - progress) peaks at 0.5 and is rounded up to a multiple of 1/50;
     * squareSize = 2·dist/20, and p snaps to the centre of its square. At progress 0.1 squares are
     * 0.01 wide, 100 across; at 0.5 they are 0.05, 20 across. At progress 0 and 1 dist is 0 and uv
     * is used as is. The blocks blend linearly from from to to.
     */
    public final String pixelize(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("ivec2 squaresMin = ivec2(20); // minimum number of squares(when the effect is at its higher level)\nint steps  = 50; // zero disable the stepping\n\nvec4 transition(vec2 uv) {\nfloat d = min(progress, 1.0 - progress);\nfloat dist = steps>0 ? ceil(d * float(steps)) / float(steps) : d;\nvec2 squareSize = 2.0 * dist / vec2(squaresMin);\n\n  vec2 p = dist>0.0 ? (floor(uv / squareSize) + 0.5) * squareSize : uv;\n  vec4 from;\n  vec4 to;\n"),
                    "  return mix(from, to, progress);\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * to shows inside a heart centred at (0.5, 0.4) whose size equals progress: inHeart divides
     * the offset by 1.6·size and tests (x² + y² - 0.3)³ ≤ x²y³. Size 0 returns 0 before that
     * division, so progress 0 shows only from.
     */
    public final String heartTransition(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("float inHeart (vec2 p, vec2 center, float size) {\n  if (size==0.0) return 0.0;\n  vec2 o = (p-center)/(1.6*size);\n  float a = o.x*o.x+o.y*o.y-0.3;\n  return step(a*a*a, o.x*o.x*o.y*o.y*o.y);\n}\nvec4 transition (vec2 uv) {\n  vec4 from;\n  vec4 to;\n"),
                    "  return mix(\n    from,\n    to,\n    inHeart(uv, vec2(0.5, 0.4), progress)\n  );\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Blends through black, since color is 0: the from side fades toward black as progress nears
     * 0.6 (1 - colorPhase), and the to side rises from black after 0.4 (colorPhase). The two are
     * then mixed by progress, giving from at progress 0 and to at 1.
     */
    public final String colorPhaseFade(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("vec3 color = vec3(0.0);\nfloat colorPhase = 0.4; // if 0.0, there is no black phase, if 0.9, the black phase is very important\nvec4 transition (vec2 uv) {\n  vec4 from;\n  vec4 to;\n"),
                    "  return mix(\n    mix(vec4(color, 1.0), from, smoothstep(1.0-colorPhase, 0.0, progress)),\n    mix(vec4(color, 1.0), to, smoothstep(    colorPhase, 1.0, progress)),\n    progress);\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Two-builder transition. sb holds the fromt/tot lines, which sample to at the projected pto
     * inside bgColor for the reflection. The final step fills a second builder with from at pfr
     * and to at pto, and reflectionPass joins the two.
     */
    public final String reflectionSlide(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            StringBuilder sb2 = new StringBuilder();
            reflectionPass(0, sb, sb2, this.shaderSnippet);
            String str2 = "      from = getFromColor0(pfr);\n      to = getToColor0(pto);\n";
            this.shaderSnippet = str2;
            sb2.append(str2);
            this.shaderSnippet = reflectionPass(1, sb, sb2, this.shaderSnippet);
            return this.shaderSnippet;
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      fromt = getFromColor", i,
                "(pto);\n      tot = getToColor"), i, "(pto);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * from splits at the centre: where middleSlit = 2|x - 0.5| - progress is positive, its halves
     * slide outward by 0.5·progress with a perspective squeeze; elsewhere pfr stays at (-1, -1),
     * out of bounds. At progress 0.5 the columns within 0.25 of the centre no longer show from. to
     * zooms from depth 3 down to 1. Pixels outside both images show black plus a reflection of to,
     * 0.4 strong and fading with pto.y.
     */
    public final String reflectionPass(int i, StringBuilder sb, StringBuilder sb2, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.builderOf("float reflection = 0.4;\nfloat perspective = 0.4;\nfloat depth = 3.0;\n\nvec4 black = vec4(0.0, 0.0, 0.0, 1.0);\nvec2 boundMin = vec2(0.0, 0.0);\nvec2 boundMax = vec2(1.0, 1.0);\n\nbool inBounds (vec2 p) {\n  return all(lessThan(boundMin, p)) && all(lessThan(p, boundMax));\n}\n\nvec2 project (vec2 p) {\n  return p * vec2(1.0, -1.2) + vec2(0.0, -0.02);\n}\n\nvec4 bgColor (vec2 p, vec2 pto) {\n  vec4 c = black;\n  pto = project(pto);\n  if (inBounds(pto)) {\n  vec4 fromt;\n  vec4 tot;\n")
                    .append(sb.toString())
                    .append("    c += mix(black, tot, reflection * mix(1.0, 0.0, pto.y));\n  }\n  return c;\n}\n\n\nvec4 transition (vec2 p) {\n  vec2 pfr = vec2(-1.), pto = vec2(-1.);\n  float middleSlit = 2.0 * abs(p.x-0.5) - progress;\n  if (middleSlit > 0.0) {\n    pfr = p + (p.x > 0.5 ? -1.0 : 1.0) * vec2(0.5*progress, 0.0);\n    float d = 1.0/(1.0+perspective*progress*(1.0-middleSlit));\n    pfr.y -= d/2.;\n    pfr.y *= d;\n    pfr.y += d/2.;\n  }\n  float size = mix(1.0, depth, 1.-progress);\n  pto = (p + vec2(-0.5, -0.5)) * vec2(size, size) + vec2(0.5, 0.5);\n  vec4 from;\n  vec4 to;\n")
                    .append(sb2.toString())
                    .append("  if (inBounds(pfr)) {\n    return from;\n  }\n  else if (inBounds(pto)) {\n    return to;\n  }\n  else {\n    return bgColor(p, pto);\n  }\n}\n")
                    .toString();
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(pfr);\n      to = getToColor"), i, "(pto);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * A soft diagonal front in direction (1, -1): v = (0.5, -0.5) and d = 0, so m = 1 -
     * smoothstep(-0.5, 0, 0.5x - 0.5y + 0.5 - 1.5·progress). At progress 1 the argument is at most
     * -0.5 for every pixel, so m is 1 and to shows everywhere; at progress 0 the leading factor
     * makes m 0.
     */
    public final String directionalFade(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("vec2 direction = vec2(1.0, -1.0);\nfloat smoothness = 0.5;\n \nvec2 center = vec2(0.5, 0.5);\n \nvec4 transition (vec2 uv) {\n  vec2 v = normalize(direction);\n  v /= abs(v.x)+abs(v.y);\n  float d = v.x * center.x + v.y * center.y;\n  float m =\n    (1.0-step(progress, 0.0)) * \n    (1.0 - smoothstep(-smoothness, 0.0, v.x * uv.x + v.y        * uv.y - (d-0.5+progress*(1.+smoothness))));\n  vec4 from;\n  vec4 to;\n"),
                    "  return mix(from, to, m);\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Outer level of a two-builder transition: sb holds the fromr/tor lines that sample pfr and
     * pto inside bgColor. The final step fills a second builder with from at fromP and to at toP
     * for xSkewTransition.
     */
    public final String perspectiveSwitch(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            StringBuilder sb2 = new StringBuilder();
            xSkewTransition(0, sb, sb2, this.shaderSnippet);
            String str2 = "      from = getFromColor0(fromP);\n      to = getToColor0(toP);\n";
            this.shaderSnippet = str2;
            sb2.append(str2);
            this.shaderSnippet = xSkewTransition(1, sb, sb2, this.shaderSnippet);
            return this.shaderSnippet;
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      fromr = getFromColor", i,
                "(pfr);\n      tor = getToColor"), i, "(pto);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * uz = 0.6·(0.5 - |0.5 - progress|) zooms out by up to 0.3 at progress 0.5, so op 0..1 maps to
     * p -0.15..1.15. fromP maps the strip right of x = progress onto from, and toP maps the strip
     * left of it onto to, with xskew adding perspective in y only. Pixels in neither image show
     * black plus reflections 0.4 strong, placed by project().
     */
    public final String xSkewTransition(int i, StringBuilder sb, StringBuilder sb2, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.builderOf("float persp = 0.7;\nfloat unzoom = 0.3;\nfloat reflection = 0.4;\nfloat floating = 3.0;\n\nvec2 project (vec2 p) {\n  return p * vec2(1.0, -1.2) + vec2(0.0, -floating/100.);\n}\n\nbool inBounds (vec2 p) {\n  return all(lessThan(vec2(0.0), p)) && all(lessThan(p, vec2(1.0)));\n}\n\nvec4 bgColor (vec2 p, vec2 pfr, vec2 pto) {\n  vec4 c = vec4(0.0, 0.0, 0.0, 1.0);\n  pfr = project(pfr);\n  pto = project(pto);\n  vec4 fromr;\n  vec4 tor;\n")
                    .append(sb.toString())
                    .append("  if (inBounds(pfr)) {\n    c += mix(vec4(0.0), fromr, reflection * mix(1.0, 0.0, pfr.y));\n  }\n  if (inBounds(pto)) {\n    c += mix(vec4(0.0), tor, reflection * mix(1.0, 0.0, pto.y));\n  }\n  return c;\n}\n\nvec2 xskew (vec2 p, float persp, float center) {\n  float x = mix(p.x, 1.0-p.x, center);\n  return (\n    (\n      vec2( x, (p.y - 0.5*(1.0-persp) * x) / (1.0+(persp-1.0)*x) )\n      - vec2(0.5-distance(center, 0.5), 0.0)\n    )\n    * vec2(0.5 / distance(center, 0.5) * (center<0.5 ? 1.0 : -1.0), 1.0)\n    + vec2(center<0.5 ? 0.0 : 1.0, 0.0)\n  );\n}\n\nvec4 transition(vec2 op) {\n  float uz = unzoom * 2.0*(0.5-distance(0.5, progress));\n  vec2 p = -uz*0.5+(1.0+uz) * op;\n  vec2 fromP = xskew(\n    (p - vec2(progress, 0.0)) / vec2(1.0-progress, 1.0),\n    1.0-mix(progress, 0.0, persp),\n    0.0\n  );\n  vec2 toP = xskew(\n    p / vec2(progress, 1.0),\n    mix(pow(progress, 2.0), 1.0, persp),\n    1.0\n  );\n  vec4 from;\n  vec4 to;\n")
                    .append(sb2.toString())
                    .append("  if (inBounds(fromP)) {\n    return from;\n  }\n  else if (inBounds(toP)) {\n    return to;\n  }\n  return bgColor(op, fromP, toP);\n}")
                    .toString();
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(fromP);\n      to = getToColor"), i, "(toP);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * from shrinks toward the left edge as its size grows from 1 to 3 with progress, while to
     * grows from the right edge as its size falls from 3 to 1. Before progress 0.5 from is drawn
     * over to, afterwards to over from. sb is inserted twice, in bgColor and in transition, each
     * after that scope's own from and to declarations, where pfr and pto are also in scope.
     */
    public final String perspectiveFlip(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.builderOf("float reflection = 0.4;\nfloat perspective = 0.2;\nfloat depth = 3.0;\n \nvec4 black = vec4(0.0, 0.0, 0.0, 1.0);\nvec2 boundMin = vec2(0.0, 0.0);\nvec2 boundMax = vec2(1.0, 1.0);\n \nbool inBounds (vec2 p) {\n  return all(lessThan(boundMin, p)) && all(lessThan(p, boundMax));\n}\n \nvec2 project (vec2 p) {\n  return p * vec2(1.0, -1.2) + vec2(0.0, -0.02);\n}\n \nvec4 bgColor (vec2 p, vec2 pfr, vec2 pto) {\n  vec4 c = black;\n  pfr = project(pfr);\n  pto = project(pto);\n  vec4 from;\n  vec4 to;\n")
                    .append(sb.toString())
                    .append("  if (inBounds(pfr)) {\n    c += mix(black, from, reflection * mix(1.0, 0.0, pfr.y));\n  }\n  if (inBounds(pto)) {\n    c += mix(black, to, reflection * mix(1.0, 0.0, pto.y));\n  }\n  return c;\n}\n \nvec4 transition(vec2 p) {\n  vec2 pfr, pto = vec2(-1.);\n \n  float size = mix(1.0, depth, progress);\n  float persp = perspective * progress;\n  pfr = (p + vec2(-0.0, -0.5)) * vec2(size/(1.0-perspective * progress), size/(1.0-size*persp*p.x)) + vec2(0.0, 0.5);\n \n  size = mix(1.0, depth, 1.-progress);\n  persp = perspective * (1.-progress);\n  pto = (p + vec2(-1.0, -0.5)) * vec2(size/(1.0-perspective * (1.0-progress)), size/(1.0-size*persp*(0.5-p.x))) + vec2(1.0, 0.5);\n\n  vec4 from;\n  vec4 to;\n")
                    .append(sb.toString())
                    .append("  if (progress < 0.5) {\n    if (inBounds(pfr)) {\n      return from;\n    }\n    if (inBounds(pto)) {\n      return to;\n    }  \n  }\n  if (inBounds(pto)) {\n    return to;\n  }\n  if (inBounds(pfr)) {\n    return from;\n  }\n  return bgColor(p, pfr, pto);\n}")
                    .toString();
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(pfr);\n      to = getToColor"), i, "(pto);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Switches each channel on its own schedule: red over progress 0 to 0.6, green over 0.2 to
     * 0.8, blue over 0.4 to 1.0 and alpha over 0 to 1. At progress 0.3 the red weight is
     * smoothstep(0, 0.6, 0.3) = 0.5, green about 0.07 and blue 0.
     */
    public final String smoothStepFade(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("vec4 fromStep = vec4(0.0, 0.2, 0.4, 0.0);\nvec4 toStep = vec4(0.6, 0.8, 1.0, 1.0);\n\nvec4 transition (vec2 uv) {\n  vec4 from;\n  vec4 to;\n"),
                    "  vec4 a = from;\n  vec4 b = to;\n  return mix(a, b, smoothstep(fromStep, toStep, vec4(progress)));\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * to opens from the centre: m = smoothstep(-0.3, 0, √2·distance - 1.3·progress), and the
     * result is mix(from, to, 1 - m). The corners lie at distance 0.707, where √2·distance is 1,
     * so at progress 1 the argument is at most -0.3 everywhere and every pixel shows to. At
     * progress 0 the centre has argument 0 and shows from.
     */
    public final String circleOpen(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("float smoothness = 0.3;\nbool opening = true;\n\nvec2 center = vec2(0.5, 0.5);\nfloat SQRT_2 = 1.414213562373;\n\nvec4 transition (vec2 uv) {\n  float x = opening ? progress : 1.-progress;\n  float m = smoothstep(-smoothness, 0.0,   SQRT_2*distance(center, uv) - x*(1.+smoothness));\n  vec4 from;\n  vec4 to;\n"),
                    "  return mix(from, to, opening ? 1.-m : m);\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * A circle of radius √8·|progress - 0.5| shows from in the first half and to in the second;
     * outside it is dark grey. The radius is 1.41 at progress 0, larger than the corner distance
     * of 0.707, 0.707 at progress 0.25 and 0 at 0.5, when the whole frame is grey.
     */
    public final String circleCrop(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("vec2 center = vec2(0.5, 0.5);\nvec3 backColor = vec3(0.1, 0.1, 0.1);\n\nvec4 transition (vec2 uv) {\n  \n  float distance = length(uv - center);\n  float radius = sqrt(8.0) * abs(progress - 0.5);\n  \n  if (distance > radius) {\n    return vec4(backColor, 1.0);\n  }\n  else {\n  vec4 from;\n  vec4 to;\n"),
                    "    if (progress < 0.5) return from;\n    else return to;\n  }\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Tints from by progress·color and to by (1 - progress)·color, with color (0.9, 0.4, 0.2),
     * then mixes them by progress. At progress 0.5 both get (0.45, 0.2, 0.1) added, so the middle
     * frame is brightened toward orange; alpha also has 1 added.
     */
    public final String colorFlash(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("vec3 color = vec3(0.9, 0.4, 0.2);\nvec4 transition (vec2 uv) {\n  vec4 from;\n  vec4 to;\n"),
                    "  return mix(\n    from + vec4(progress*color, 1.0),\n    to + vec4((1.0-progress)*color, 1.0),\n    progress\n  );\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Divides the angle about the centre into sectors of 3.1415/4. A pixel shows to when progress
     * exceeds mod(angle + 2·progress, 3.1415/4), otherwise from. That remainder is always below
     * about 0.785, so every pixel shows to once progress passes 0.785.
     */
    public final String circularSwirl(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("float speed = 2.0;\n\nvec4 transition(vec2 uv) {\n  \n  vec2 p = uv.xy / vec2(1.0).xy;\n  \n  float circPos = atan(p.y - 0.5, p.x - 0.5) + progress * speed;\n  float modPos = mod(circPos, 3.1415 / 4.);\n  float signed = sign(progress - modPos);\n  \n  vec4 from;\n  vec4 to;\n"),
                    "  return mix(to, from, step(signed, 0.5));\n  \n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Splits the width into 30 bars, each falling with speed scale = 1 + 2·pos(n), where pos mixes
     * a wave, 10% of rand(n) and a sine drip. While phase + uv.y < 1, with phase = progress·scale,
     * the pixel shows from shifted by phase; beyond that it shows to. A bar with scale 2 has fully
     * switched by progress 0.5.
     */
    public final String barsWave(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("int bars = 30;\nfloat amplitude = 2.0;\nfloat noise = 0.1;\nfloat frequency = 0.5;\nfloat dripScale = 0.5;\n\nfloat rand(int num) {\n  return fract(mod(float(num) * 67123.313, 12.0) * sin(float(num) * 10.3) * cos(float(num)));\n}\n\nfloat wave(int num) {\n  float fn = float(num) * frequency * 0.1 * float(bars);\n  return cos(fn * 0.5) * cos(fn * 0.13) * sin((fn+10.0) * 0.3) / 2.0 + 0.5;\n}\n\nfloat drip(int num) {\n  return sin(float(num) / float(bars - 1) * 3.141592) * dripScale;\n}\n\nfloat pos(int num) {\n  return (noise == 0.0 ? wave(num) : mix(wave(num), rand(num), noise)) + (dripScale == 0.0 ? 0.0 : drip(num));\n}\n\nvec4 transition(vec2 uv) {\n  int bar = int(uv.x * (float(bars)));\n  float scale = 1.0 + pos(bar) * amplitude;\n  float phase = progress * scale;\n  float posY = uv.y / vec2(1.0).y;\n  vec2 p;\n  vec4 c;\n  if (phase + posY < 1.0) {\n    p = vec2(uv.x, uv.y + mix(0.0, vec2(1.0).y, phase)) / vec2(1.0).xy;\n  } else {\n    p = uv.xy / vec2(1.0).xy;\n  }\n  vec4 from;\n  vec4 to;\n"),
                    "  if (phase + posY < 1.0) {\n    c = from;\n  } else {\n    c = to;\n  }\n  return c;\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Two-builder transition: sb holds from and to at p for the undisplaced colours, and the final
     * step fills a second builder with fromd at disp and tod at disp2 for displacementPass.
     */
    public final String displacementSwitch(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            StringBuilder sb2 = new StringBuilder();
            displacementPass(0, sb, sb2, this.shaderSnippet);
            String str2 = "      fromd = getFromColor0(disp);\n      tod = getToColor0(disp2);\n";
            this.shaderSnippet = str2;
            sb2.append(str2);
            this.shaderSnippet = displacementPass(1, sb, sb2, this.shaderSnippet);
            return this.shaderSnippet;
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Each image displaces its own sampling point by its colour: from with strength 1 -
     * ease1(progress), to with ease2(progress). ease1 is an exponential in-out curve, 0 at 0, 0.5
     * at 0.5 and 1 at 1; ease2 is an exponential ease-out that reaches 1 at 1. A doubled grey from
     * the darker displaced colour is blended into the from side, and the final mix by ease1 moves
     * to to.
     */
    public final String displacementPass(int i, StringBuilder sb, StringBuilder sb2, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.builderOf("highp float random(vec2 co)\n{\n    highp float a = 12.9898;\n    highp float b = 78.233;\n    highp float c = 43758.5453;\n    highp float dt= dot(co.xy ,vec2(a,b));\n    highp float sn= mod(dt,3.14);\n    return fract(sin(sn) * c);\n}\nfloat voronoi( in vec2 x ) {\n    vec2 p = floor( x );\n    vec2 f = fract( x );\n    float res = 8.0;\n    for( float j=-1.; j<=1.; j++ )\n    for( float i=-1.; i<=1.; i++ ) {\n        vec2  b = vec2( i, j );\n        vec2  r = b - f + random( p + b );\n        float d = dot( r, r );\n        res = min( res, d );\n    }\n    return sqrt( res );\n}\n\nvec2 displace(vec4 tex, vec2 texCoord, float dotDepth, float textureDepth, float strength) {\n    float b = voronoi(.003 * texCoord + 2.0);\n    float g = voronoi(0.2 * texCoord);\n    float r = voronoi(texCoord - 1.0);\n    vec4 dt = tex * 1.0;\n    vec4 dis = dt * dotDepth + 1.0 - tex * textureDepth;\n\n    dis.x = dis.x - 1.0 + textureDepth*dotDepth;\n    dis.y = dis.y - 1.0 + textureDepth*dotDepth;\n    dis.x *= strength;\n    dis.y *= strength;\n    vec2 res_uv = texCoord ;\n    res_uv.x = res_uv.x + dis.x - 0.0;\n    res_uv.y = res_uv.y + dis.y;\n    return res_uv;\n}\n\nfloat ease1(float t) {\n  return t == 0.0 || t == 1.0\n    ? t\n    : t < 0.5\n      ? +0.5 * pow(2.0, (20.0 * t) - 10.0)\n      : -0.5 * pow(2.0, 10.0 - (t * 20.0)) + 1.0;\n}\n\nfloat ease2(float t) {\n  return t == 1.0 ? t : 1.0 - pow(2.0, -10.0 * t);\n}\n\n\nvec4 transition(vec2 uv) {\n  vec2 p = uv.xy / vec2(1.0).xy;\n  vec4 from;\n  vec4 to;\n")
                    .append(sb.toString())
                    .append("  vec4 color1 = from;\n  vec4 color2 = to;\n  vec2 disp = displace(color1, p, 0.33, 0.7, 1.0-ease1(progress));\n  vec2 disp2 = displace(color2, p, 0.33, 0.5, ease2(progress));\n  vec4 fromd;\n  vec4 tod;\n")
                    .append(sb2.toString())
                    .append("  vec4 dColor1 = tod;\n  vec4 dColor2 = fromd;\n  float val = ease1(progress);\n  vec3 gray = vec3(dot(min(dColor2, dColor1).rgb, vec3(0.299, 0.587, 0.114)));\n  dColor2 = vec4(gray, 1.0);\n  dColor2 *= 2.0;\n  color1 = mix(color1, dColor2, smoothstep(0.0, 0.5, progress));\n  color2 = mix(color2, dColor1, smoothstep(1.0, 0.5, progress));\n  return mix(color1, color2, val);\n}\n")
                    .toString();
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      fromd = getFromColor", i,
                "(disp);\n      tod = getToColor"), i, "(disp2);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Releases the base state first, then the SurfaceTexture, the external texture, the image
     * textures and the player.
     * glDeleteTextures only affects the context that is current on the calling thread. prepared is
     * reset only when a player existed.
     */
    @Override
    public final void release() {
        super.release();
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            this.surfaceTexture = null;
        }
        // The external texture is deleted only when a name was created, then textureId returns to
        // 0 so that initialize and a second release see no texture.
        int texture = this.textureId;
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            this.textureId = 0;
        }
        // glDeleteTextures ignores 0 names, so slots never filled by an upload are skipped. The
        // array is then replaced by an empty one, so the next upload grows it again.
        GLES20.glDeleteTextures(this.imageTextures.length, this.imageTextures, 0);
        this.imageTextures = new int[0];
        ActionCallbacks player = this.mediaPlayer;
        if (player != null) {
            player.release();
            this.mediaPlayer = null;
            this.prepared = false;
        }
    }

    /**
     * Snaps sampling to hexagon centres in cube coordinates q, r, s with s = -q - r. roundHexagon
     * rounds all three and recomputes the one with the largest rounding error, so q + r + s stays
     * 0. dist = 2·min(progress, 1 - progress) is rounded up to a multiple of 1/50, and size =
     * (√3/3)·dist/20 is about 0.029 at progress 0.5. At progress 0 and 1 uv is used as is.
     */
    public final String hexagonPixelize(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("int steps = 50;\nfloat horizontalHexagons = 20.0;\nfloat ratio = 1.0;\n\nstruct Hexagon {\n  float q;\n  float r;\n  float s;\n};\n\nHexagon createHexagon(float q, float r){\n  Hexagon hex;\n  hex.q = q;\n  hex.r = r;\n  hex.s = -q - r;\n  return hex;\n}\n\nHexagon roundHexagon(Hexagon hex){\n  \n  float q = floor(hex.q + 0.5);\n  float r = floor(hex.r + 0.5);\n  float s = floor(hex.s + 0.5);\n\n  float deltaQ = abs(q - hex.q);\n  float deltaR = abs(r - hex.r);\n  float deltaS = abs(s - hex.s);\n\n  if (deltaQ > deltaR && deltaQ > deltaS)\n    q = -r - s;\n  else if (deltaR > deltaS)\n    r = -q - s;\n  else\n    s = -q - r;\n\n  return createHexagon(q, r);\n}\n\nHexagon hexagonFromPoint(vec2 point, float size) {\n  \n  point.y /= ratio;\n  point = (point - 0.5) / size;\n  \n  float q = (sqrt(3.0) / 3.0) * point.x + (-1.0 / 3.0) * point.y;\n  float r = 0.0 * point.x + 2.0 / 3.0 * point.y;\n\n  Hexagon hex = createHexagon(q, r);\n  return roundHexagon(hex);\n  \n}\n\nvec2 pointFromHexagon(Hexagon hex, float size) {\n  \n  float x = (sqrt(3.0) * hex.q + (sqrt(3.0) / 2.0) * hex.r) * size + 0.5;\n  float y = (0.0 * hex.q + (3.0 / 2.0) * hex.r) * size + 0.5;\n  \n  return vec2(x, y * ratio);\n}\n\nvec4 transition (vec2 uv) {\n  \n  float dist = 2.0 * min(progress, 1.0 - progress);\n  dist = steps > 0 ? ceil(dist * float(steps)) / float(steps) : dist;\n  \n  float size = (sqrt(3.0) / 3.0) * dist / horizontalHexagons;\n  \n  vec2 point = dist > 0.0 ? pointFromHexagon(hexagonFromPoint(uv, size), size) : uv;\n\n  vec4 from;\n  vec4 to;\n"),
                    "  return mix(from, to, progress);\n  \n}\n");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(point);\n      to = getToColor"), i, "(point);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * updateTexImage latches the newest video frame into the external texture and must run on the
     * thread whose GL context holds that texture. Any exception, including a null surfaceTexture
     * before initialize, is printed and the base update still runs.
     */
    @Override
    public final void draw() {
        try {
            this.surfaceTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.draw();
    }

    /**
     * Two-builder transition: sb holds fromp/top at the folded p, and the final step fills a
     * second builder with from and to at q, the unchanged coordinate, for swirlPass.
     */
    public final String swirlSwitch(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            StringBuilder sb2 = new StringBuilder();
            swirlPass(0, sb, sb2, this.shaderSnippet);
            String str2 = "      from = getFromColor0(q);\n      to = getToColor0(q);\n";
            this.shaderSnippet = str2;
            sb2.append(str2);
            this.shaderSnippet = swirlPass(1, sb, sb2, this.shaderSnippet);
            return this.shaderSnippet;
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      fromp = getFromColor", i,
                "(p);\n      top = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    @Override
    public final void initialize() {
        // The base setup runs first. The external texture and SurfaceTexture are then rebuilt, so
        // a repeated call replaces them instead of adding more.
        super.initialize();
        this.prepared = false;
        int texture = this.textureId;
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            this.textureId = 0;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // 36197 is GL_TEXTURE_EXTERNAL_OES, the target a SurfaceTexture writes to; external
        // textures accept only linear or nearest filtering and clamp-to-edge wrapping, which these
        // four settings choose.
        GLES20.glBindTexture(36197, textures[0]);
        GLES20.glTexParameterf(36197, 10241, 9729.0f);
        GLES20.glTexParameterf(36197, 10240, 9729.0f);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);
        this.textureId = textures[0];
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            this.surfaceTexture = null;
        }
        // Must follow glGenTextures: the SurfaceTexture streams into the texture name passed here,
        // and the old one was released just above.
        SurfaceTexture newSurfaceTexture = new SurfaceTexture(this.textureId);
        this.surfaceTexture = newSurfaceTexture;
        // mediaPlayer must already exist; setVideoSource assigns it. The player keeps its own
        // reference to the texture's buffer queue, so the Surface is released once it is set.
        Surface surface = new Surface(newSurfaceTexture);
        this.mediaPlayer.setSurface(surface);
        surface.release();
        // prepareAsync is posted to the main looper, so it runs after initialize returns; an
        // exception it throws there is printed, not passed to the caller.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                try {
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Requests the first frame; prepareDraw requests each one after it.
        onFrameAvailable(null);
    }

    /**
     * Folds p seven times: each pass rotates by t, where t starts at progress^1.5 and grows by 1
     * per pass, then reflects into 0..1 with abs(mod(p, 2) - 1). The result mixes a plain
     * crossfade with the crossfade of the folded samples, weighted 1 - 2|progress - 0.5|: 0 at
     * both ends and 1 at progress 0.5, where only the folded pattern shows.
     */
    public final String swirlPass(int i, StringBuilder sb, StringBuilder sb2, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.builderOf("float speed = 1.0;\nfloat angle = 1.0;\nfloat power = 1.5;\n\nvec4 transition(vec2 uv) {\n  vec2 p = uv.xy / vec2(1.0).xy;\n  vec2 q = p;\n  float t = pow(progress, power)*speed;\n  p = p -0.5;\n  for (int i = 0; i < 7; i++) {\n    p = vec2(sin(t)*p.x + cos(t)*p.y, sin(t)*p.y - cos(t)*p.x);\n    t += angle;\n    p = abs(mod(p, 2.0) - 1.0);\n  }\n  abs(mod(p, 1.0));\n  vec4 fromp;\n  vec4 top;\n")
                    .append(sb.toString()).append("  vec4 from;\n  vec4 to;\n").append(sb2.toString())
                    .append("  return mix(\n    mix(from, to, progress),\n    mix(fromp, top, progress), 1.0 - 2.0*abs(progress - 0.5));\n}")
                    .toString();
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(q);\n      to = getToColor"), i, "(q);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * samplerLocations is appended in samplerNames order, so index k matches sampler k and texture
     * unit k + 2 in prepareDraw. The list is not cleared here, so each call appends another full
     * set.
     */
    @Override
    public final void bindUniformLocations() {
        // The base lookups run first. The names queried here match the vertex and fragment sources
        // built in the constructor; glGetUniformLocation returns -1 for a name the linker did not
        // keep.
        super.bindUniformLocations();
        this.uMatrixLocation = GLES20.glGetUniformLocation(this.programHandle, "u_Matrix");
        for (int i = 0; i < this.samplerNames.size(); i++) {
            this.samplerLocations.add(Integer.valueOf(GLES20.glGetUniformLocation(this.programHandle, this.samplerNames.get(i))));
        }
        this.progressLocation = GLES20.glGetUniformLocation(this.programHandle, "progress");
        this.iswitchLocation = GLES20.glGetUniformLocation(this.programHandle, "iswitch");
        imageCoordLocation = GLES20.glGetAttribLocation(this.programHandle, "vImageCoordinate");
        this.matImageLocation = GLES20.glGetUniformLocation(this.programHandle, "matImage");
    }

    /**
     * dist is the distance to the centre divided by 3, at most about 0.24. A pixel switches once
     * progress minus the smaller of two hashes of its row and column reaches dist. The effect
     * fades in over progress 0 to 0.1, and from progress 0.9 the weight is pushed to 1, so
     * progress 0 shows from and progress 1 shows to.
     */
    public final String randomDissolveWipe(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("vec2 center = vec2(0.5);\nfloat threshold = 3.0;\nfloat fadeEdge = 0.1;\n\nfloat rand(vec2 co) {\n  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 0.5453);\n}\n\nvec4 transition(vec2 p) {\n  float dist = distance(center, p) / threshold;\n  float r = progress - min(rand(vec2(p.y, 0.0)), rand(vec2(0.0, p.x)));\n  vec4 from;\n  vec4 to;\n"),
                    "  return mix(from, to, mix(0.0, mix(step(dist, r), 1.0, smoothstep(1.0-fadeEdge, 1.0, progress)), smoothstep(0.0, fadeEdge, progress)));    \n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Each cell of a 10 × 10 grid gets r from rand of its cell index and switches as progress·1.5
     * passes r, over a band of 0.5, so cells with a lower r change first. r is a fract below 1, so
     * at progress 1 r - 1.5 is below -0.5 for every cell.
     */
    public final String randomSquaresFade(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("ivec2 size = ivec2(10, 10);\nfloat smoothness = 0.5;\n \nfloat rand (vec2 co) {\n  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 0.5453);\n}\n\nvec4 transition(vec2 p) {\n  float r = rand(floor(vec2(size) * p));\n  float m = smoothstep(0.0, -smoothness, r - (progress * (1.0 + smoothness)));\n  vec4 from;\n  vec4 to;\n"),
                    "  return mix(from, to, m);\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Crossfades by progress while sampling with a small vertical wobble: offset returns (0,
     * 0.03·progress·cos(10·(progress + x))). In the per-index snippet, from is offset with
     * progress and to with 1 - progress, so each wobble is largest while its image is the fainter
     * one.
     */
    public final String offsetWave(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("vec2 offset(float progress, float x, float theta) {\n    float phase = progress*progress + progress + theta;\n    float shifty = 0.03*progress*cos(10.0*(progress+x));\n    return vec2(0, shifty);\n}\nvec4 transition(vec2 p) {\n    vec4 from;\n    vec4 to;\n"),
                    "    return mix(from,\n            to,\n            progress);\n}\n\n");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p + offset(progress, p.x, 0.0));\n      to = getToColor"), i,
                "(p + offset(1.0-progress, p.x, 3.14));\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Two-builder transition: sb holds from and to at p, used to derive the offset, and the final
     * step fills a second builder with from2 and to2 at the offset points for chromaticPass.
     */
    public final String chromaticSwitch(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            StringBuilder sb2 = new StringBuilder();
            chromaticPass(0, sb, sb2, this.shaderSnippet);
            String str2 = "      from2 = getFromColor0(p+oc*w0);\n      to2 = getToColor0(p-oc*w1);\n";
            this.shaderSnippet = str2;
            sb2.append(str2);
            this.shaderSnippet = chromaticPass(1, sb, sb2, this.shaderSnippet);
            return this.shaderSnippet;
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Offsets a second sampling by the two images' colours: oa and ob are (r + b - 1, g + b - 1)
     * of from and to, and their average is scaled by 0.1. from2 is read at p + oc·progress, to2 at
     * p - oc·(1 - progress), and the two are mixed by progress. For a white from and black to, oa
     * = (1, 1) and ob = (-1, -1), so oc is 0 and nothing shifts.
     */
    public final String chromaticPass(int i, StringBuilder sb, StringBuilder sb2, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.builderOf("float strength = 0.1;\nvec4 transition(vec2 p) {\n    vec4 from;\n    vec4 to;\n")
                    .append(sb.toString())
                    .append("    vec4 ca = from;\n    vec4 cb = to;\n    vec2 oa = (((ca.rg+ca.b)*0.5)*2.0-1.0);\n    vec2 ob = (((cb.rg+cb.b)*0.5)*2.0-1.0);\n    vec2 oc = mix(oa,ob,0.5)*strength;\n    float w0 = progress;\n    float w1 = 1.0-w0;\n    vec4 from2;\n    vec4 to2;\n")
                    .append(sb2.toString()).append("    return mix(from2, to2, progress);\n}\n\n").toString();
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from2 = getFromColor", i,
                "(p+oc*w0);\n      to2 = getToColor"), i, "(p-oc*w1);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Value noise at scale 4 sets the order in which pixels switch. The threshold p = mix(-0.01,
     * 1.01, progress) sweeps over the noise range with a 0.01 soft band, and pixels whose noise is
     * below it show to. At progress 0.5, noise below 0.49 shows to and above 0.51 shows from.
     */
    public final String noiseTransition(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("float scale = 4.0;\nfloat smoothness = 0.01;\n\nfloat seed = 12.9898;\n\nfloat random(vec2 co)\n{\n    highp float a = seed;\n    highp float b = 78.233;\n    highp float c = 43758.5453;\n    highp float dt= dot(co.xy ,vec2(a,b));\n    highp float sn= mod(dt,3.14);\n    return fract(sin(sn) * c);\n}\n\nfloat noise (in vec2 st) {\n    vec2 i = floor(st);\n    vec2 f = fract(st);\n\n    float a = random(i);\n    float b = random(i + vec2(1.0, 0.0));\n    float c = random(i + vec2(0.0, 1.0));\n    float d = random(i + vec2(1.0, 1.0));\n\n    vec2 u = f*f*(3.0-2.0*f);\n\n    return mix(a, b, u.x) +\n            (c - a)* u.y * (1.0 - u.x) +\n            (d - b) * u.x * u.y;\n}\n\nvec4 transition (vec2 uv) {\n      vec4 from;\n      vec4 to;\n"),
                    "  float n = noise(uv * scale);\n  \n  float p = mix(-smoothness, 1.0 + smoothness, progress);\n  float lower = p - smoothness;\n  float higher = p + smoothness;\n  \n  float q = smoothstep(lower, higher, n);\n  \n  return mix(\n    from,\n    to,\n    1.0 - q\n  );\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Two triangles grow from the top edge (uv.y 0) and the bottom edge (uv.y 1): each has its
     * apex at distance progress from its edge and a base half-width of progress, so at progress
     * 0.5 they meet at the centre. Pixels inside show to, blended toward from within 0.005 of the
     * slanted sides. Everything else, and the top triangle before progress 0.1, shows from.
     */
    public final String triangleReveal(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("float check(vec2 p1, vec2 p2, vec2 p3)\n{\n  return (p1.x - p3.x) * (p2.y - p3.y) - (p2.x - p3.x) * (p1.y - p3.y);\n}\n\nbool PointInTriangle (vec2 pt, vec2 p1, vec2 p2, vec2 p3)\n{\n    bool b1, b2, b3;\n    b1 = check(pt, p1, p2) < 0.0;\n    b2 = check(pt, p2, p3) < 0.0;\n    b3 = check(pt, p3, p1) < 0.0;\n    return ((b1 == b2) && (b2 == b3));\n}\n\nbool in_top_triangle(vec2 p){\n  vec2 vertex1, vertex2, vertex3;\n  vertex1 = vec2(0.5, progress);\n  vertex2 = vec2(0.5-progress, 0.0);\n  vertex3 = vec2(0.5+progress, 0.0);\n  if (PointInTriangle(p, vertex1, vertex2, vertex3))\n  {\n    return true;\n  }\n  return false;\n}\n\nbool in_bottom_triangle(vec2 p){\n  vec2 vertex1, vertex2, vertex3;\n  vertex1 = vec2(0.5, 1.0 - progress);\n  vertex2 = vec2(0.5-progress, 1.0);\n  vertex3 = vec2(0.5+progress, 1.0);\n  if (PointInTriangle(p, vertex1, vertex2, vertex3))\n  {\n    return true;\n  }\n  return false;\n}\n\nfloat blur_edge(vec2 bot1, vec2 bot2, vec2 top, vec2 testPt)\n{\n  vec2 lineDir = bot1 - top;\n  vec2 perpDir = vec2(lineDir.y, -lineDir.x);\n  vec2 dirToPt1 = bot1 - testPt;\n  float dist1 = abs(dot(normalize(perpDir), dirToPt1));\n  \n  lineDir = bot2 - top;\n  perpDir = vec2(lineDir.y, -lineDir.x);\n  dirToPt1 = bot2 - testPt;\n  float min_dist = min(abs(dot(normalize(perpDir), dirToPt1)), dist1);\n  \n  if (min_dist < 0.005) {\n    return min_dist / 0.005;\n  }\n  else  {\n    return 1.0;\n  };\n}\n\n\nvec4 transition (vec2 uv) {\n      vec4 from;\n      vec4 to;\n"),
                    "  if (in_top_triangle(uv))\n  {\n    if (progress < 0.1)\n    {\n      return from;\n    }\n    if (uv.y < 0.5)\n    {\n      vec2 vertex1 = vec2(0.5, progress);\n      vec2 vertex2 = vec2(0.5-progress, 0.0);\n      vec2 vertex3 = vec2(0.5+progress, 0.0);\n      return mix(\n        from,\n        to,\n        blur_edge(vertex2, vertex3, vertex1, uv)\n      );\n    }\n    else\n    {\n      if (progress > 0.0)\n      {\n        return to;\n      }\n      else\n      {\n        return from;\n      }\n    }    \n  }\n  else if (in_bottom_triangle(uv))\n  {\n    if (uv.y >= 0.5)\n    {\n      vec2 vertex1 = vec2(0.5, 1.0-progress);\n      vec2 vertex2 = vec2(0.5-progress, 1.0);\n      vec2 vertex3 = vec2(0.5+progress, 1.0);\n      return mix(\n        from,\n        to,\n        blur_edge(vertex2, vertex3, vertex1, uv)\n      );  \n    }\n    else\n    {\n      return from;\n    }\n  }\n  else {\n    return from;\n  }\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * First of three levels: sb holds the red lines. The final step adds a builder with the green
     * lines and calls rgbSplitPass, which adds the blue builder and calls rgbSplitTransition.
     */
    public final String rgbSplitSwitch(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            StringBuilder sb2 = new StringBuilder();
            rgbSplitPass(0, sb, sb2, this.shaderSnippet);
            String str2 = "      fromgreen = getFromColor0(green);\n      togreen = getToColor0(green);\n";
            this.shaderSnippet = str2;
            sb2.append(str2);
            this.shaderSnippet = rgbSplitPass(1, sb, sb2, this.shaderSnippet);
            return this.shaderSnippet;
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      fromred = getFromColor", i,
                "(red);\n      tored = getToColor"), i, "(red);\n    }\n");
        return this.shaderSnippet;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.frameIndex++;
        this.frameCounter++;
        this.frameListener.onProgress(this.frameIndex);
        RenderHostImpl.RenderState renderState = ((RenderHostImpl) this.host).state;
        RenderHostImpl.FrameLock frameLock = RenderHostImpl.frameLock;
        synchronized (frameLock) {
            renderState.frameReady = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Middle level: receives the red and green builders, fills sb3 with the blue lines and returns
     * the source built by rgbSplitTransition.
     */
    public final String rgbSplitPass(int i, StringBuilder sb, StringBuilder sb2, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            StringBuilder sb3 = new StringBuilder();
            rgbSplitTransition(0, sb, sb2, sb3, this.shaderSnippet);
            String str2 = "      fromblue = getFromColor0(blue);\n      toblue = getToColor0(blue);\n";
            this.shaderSnippet = str2;
            sb3.append(str2);
            this.shaderSnippet = rgbSplitTransition(1, sb, sb2, sb3, this.shaderSnippet);
            return this.shaderSnippet;
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      fromgreen = getFromColor", i,
                "(green);\n      togreen = getToColor"), i, "(green);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Shifts the red, green and blue samples by 0.2, 0.3 and 0.5 times a shared offset dist =
     * (fract(uv_noise) - 0.5)·0.3·(1 - progress), and takes each channel from its own crossfade.
     * For p in 0..1, p/16 is below 1, so block is 0 and the offset depends only on progress; it is
     * 0 at both progress 0 and progress 1.
     */
    public final String rgbSplitTransition(int i, StringBuilder sb, StringBuilder sb2, StringBuilder sb3, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb3,
                    StringUtils.builderOf("vec4 transition(vec2 p) {\n  vec2 block = floor(p.xy / vec2(16.0));\n  vec2 uv_noise = block / vec2(64.0);\n  uv_noise += floor(vec2(progress) * vec2(1200.0, 3500.0)) / vec2(64.0);\n  vec2 dist = progress > 0.0 ? (fract(uv_noise) - 0.5) * 0.3 *(1.0 - progress) : vec2(0.0);\n  vec2 red = p + dist * 0.2;\n  vec2 green = p + dist * 0.3;\n  vec2 blue = p + dist * 0.5;\n\n    vec4 fromred;\n    vec4 tored;\n")
                            .append(sb.toString()).append("    vec4 fromgreen;\n    vec4 togreen;\n")
                            .append(sb2.toString()).append("    vec4 fromblue;\n    vec4 toblue;\n"),
                    "  return vec4(mix(fromred, tored, progress).r,mix(fromgreen, togreen, progress).g,mix(fromblue, toblue, progress).b,1.0);\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      fromblue = getFromColor", i,
                "(blue);\n      toblue = getToColor"), i, "(blue);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Three phases on a 4 × 4 grid with pause 0.1: below 0.1 it shows from; up to 0.9 the
     * dividers, 5% of a cell (0.0125), show black while each cell flips horizontally, showing from
     * until its cp passes 0.5 and to after; the last phase fades to in around the dividers. sb is
     * inserted in all three branches, and in the middle one it samples after p.x has been
     * rewritten.
     */
    public final String blindsTransition(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.builderOf("ivec2 size = ivec2(4);\nfloat pause = 0.1;\nfloat dividerWidth = 0.05;\nvec4 bgcolor = vec4(0.0, 0.0, 0.0, 1.0);\nfloat randomness = 0.1;\n \nfloat rand (vec2 co) {\n  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 0.5453);\n}\n\nfloat getDelta(vec2 p) {\n  vec2 rectanglePos = floor(vec2(size) * p);\n  vec2 rectangleSize = vec2(1.0 / vec2(size).x, 1.0 / vec2(size).y);\n  float top = rectangleSize.y * (rectanglePos.y + 1.0);\n  float bottom = rectangleSize.y * rectanglePos.y;\n  float left = rectangleSize.x * rectanglePos.x;\n  float right = rectangleSize.x * (rectanglePos.x + 1.0);\n  float minX = min(abs(p.x - left), abs(p.x - right));\n  float minY = min(abs(p.y - top), abs(p.y - bottom));\n  return min(minX, minY);\n}\n\nfloat getDividerSize() {\n  vec2 rectangleSize = vec2(1.0 / vec2(size).x, 1.0 / vec2(size).y);\n  return min(rectangleSize.x, rectangleSize.y) * dividerWidth;\n}\n\nvec4 transition(vec2 p) {\n  if(progress < pause) {\n    float currentProg = progress / pause;\n    float a = 1.0;\n    if(getDelta(p) < getDividerSize()) {\n      a = 1.0 - currentProg;\n    }\n      vec4 from;\n      vec4 to;\n")
                    .append(sb.toString())
                    .append("    return from;\n  }\n  else if(progress < 1.0 - pause){\n    if(getDelta(p) < getDividerSize()) {\n      return bgcolor;\n    } else {\n      float currentProg = (progress - pause) / (1.0 - pause * 2.0);\n      vec2 q = p;\n      vec2 rectanglePos = floor(vec2(size) * q);\n      \n      float r = rand(rectanglePos) - randomness;\n      float cp = smoothstep(0.0, 1.0 - r, currentProg);\n    \n      float rectangleSize = 1.0 / vec2(size).x;\n      float delta = rectanglePos.x * rectangleSize;\n      float offset = rectangleSize / 2.0 + delta;\n      \n      p.x = (p.x - offset)/abs(cp - 0.5)*0.5 + offset;\n      vec4 from;\n      vec4 to;\n")
                    .append(sb.toString())
                    .append("      vec4 a = from;\n      vec4 b = to;\n      \n      float s = step(abs(vec2(size).x * (q.x - delta) - 0.5), abs(cp - 0.5));\n      return mix(bgcolor, mix(b, a, step(cp, 0.5)), s);\n    }\n  }\n  else {\n    float currentProg = (progress - 1.0 + pause) / pause;\n    float a = 1.0;\n    if(getDelta(p) < getDividerSize()) {\n      a = currentProg;\n    }\n      vec4 from;\n      vec4 to;\n")
                    .append(sb.toString()).append("    return mix(bgcolor, to, a);\n  }\n}").toString();
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Averages 41 samples along the line toward a centre that moves from x 0.25 to 0.75, each
     * weighted 4(t - t²). The blur strength Sinusoidal_easeInOut(0, 0.4, 0.5, progress) rises to
     * 0.4 at progress 0.5 and returns to 0 at 1. An exponential in-out curve drives the dissolve,
     * and crossFade samples both images at each point.
     */
    public final String crossZoomDissolve(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("float strength = 0.4;\n\nfloat Linear_ease(in float begin, in float change, in float duration, in float time) {\n    return change * time / duration + begin;\n}\n\nfloat Exponential_easeInOut(in float begin, in float change, in float duration, in float time) {\n    if (time == 0.0)\n        return begin;\n    else if (time == duration)\n        return begin + change;\n    time = time / (duration / 2.0);\n    if (time < 1.0)\n        return change / 2.0 * pow(2.0, 10.0 * (time - 1.0)) + begin;\n    return change / 2.0 * (-pow(2.0, -10.0 * (time - 1.0)) + 2.0) + begin;\n}\n\nfloat Sinusoidal_easeInOut(in float begin, in float change, in float duration, in float time) {\n    return -change / 2.0 * (cos(PI * time / duration) - 1.0) + begin;\n}\n\nfloat rand (vec2 co) {\n  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 0.5453);\n}\n\nvec3 crossFade(in vec2 uv, in float dissolve) {\n      vec4 from;\n      vec4 to;\n"),
                    "    return mix(from.rgb, to.rgb, dissolve);\n}\n\nvec4 transition(vec2 uv) {\n    vec2 texCoord = uv.xy / vec2(1.0).xy;\n\n    vec2 center = vec2(Linear_ease(0.25, 0.5, 1.0, progress), 0.5);\n    float dissolve = Exponential_easeInOut(0.0, 1.0, 1.0, progress);\n\n    float strength = Sinusoidal_easeInOut(0.0, strength, 0.5, progress);\n\n    vec3 color = vec3(0.0);\n    float total = 0.0;\n    vec2 toCenter = center - texCoord;\n\n    float offset = rand(uv);\n\n    for (float t = 0.0; t <= 40.0; t++) {\n        float percent = (t + offset) / 40.0;\n        float weight = 4.0 * (percent - percent * percent);\n        color += crossFade(texCoord + toCenter * percent * strength, dissolve) * weight;\n        total += weight;\n    }\n    return vec4(color / total, 1.0);\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Ten vertical windows: pr = smoothstep(-0.5, 0, x - 1.5·progress), and a pixel shows to where
     * fract(10x) ≥ pr. At progress 0 pr is 1 for every x, so from shows; at progress 1 the
     * argument is at most -0.5, pr is 0 and every pixel shows to.
     */
    public final String windowSlice(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("float window_count = 10.0;float smoothness = 0.5;vec4 transition (vec2 p) {\n    float pr = smoothstep(-smoothness, 0.0, p.x - progress * (1.0 + smoothness));\n    float s = step(pr, fract(window_count * p.x));\n    vec4 from;\n    vec4 to;\n"),
                    "    return mix(from, to, s);\n}\n\n");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * nQuick is clamp(0.8, 0.2, 1.0) = 0.8. from is zoomed toward its centre by smoothstep(0, 0.8,
     * progress): an amount of 0.5 at progress 0.4 samples only the central half. The blend into to
     * starts at progress 0.6 and ends at 1. This builder takes no snippet argument, and its final
     * step does not touch shaderSnippet.
     */
    public final String zoomTransition(int i, StringBuilder sb) {
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("float nQuick = clamp(0.8,0.2,1.0);\nvec2 zoom(vec2 uv, float amount) { \nreturn 0.5 + ((uv - 0.5) * (1.0-amount));\n}\nvec4 transition (vec2 uv) {\n    vec4 from;\n    vec4 to;\n"),
                    "  return mix(\nfrom,\nto,\nsmoothstep(nQuick-0.2, 1.0, progress)\n  );\n}\n\n");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(zoom(uv, smoothstep(0.0, nQuick, progress)));\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Zooms out by up to 3 at progress 0.5 and slides the grid from cell (0, 0) to the end cell
     * (2, -1); cells other than the end cell are turned by a random multiple of π/2. At progress
     * 0, rp spans cell (0, 0), where Rand is fract(0) = 0, so from shows unrotated. At progress 1,
     * rp spans cell (2, -1), which shows to.
     */
    public final String rotateSquares(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("int endx = 2;\nint endy = -1;\n\nfloat Rand(vec2 v) {\n  return fract(sin(dot(v.xy ,vec2(12.9898,78.233))) * 0.5453);\n}\nvec2 Rotate(vec2 v, float a) {\n  mat2 rm = mat2(cos(a), -sin(a),\n                 sin(a), cos(a));\n  return rm*v;\n}\nfloat CosInterpolation(float x) {\n  return -cos(x*PI)/2.0+0.5;\n}\nvec4 transition(vec2 uv) {\n  vec2 p = uv.xy / vec2(1.0).xy - 0.5;\n  vec2 rp = p;\n  float rpr = (progress*2.0-1.0);\n  float z = -(rpr*rpr*2.0) + 3.0;\n  float az = abs(z);\n  rp *= az;\n  rp += mix(vec2(0.5, 0.5), vec2(float(endx) + 0.5, float(endy) + 0.5), POW2(CosInterpolation(progress)));\n  vec2 mrp = mod(rp, 1.0);\n  vec2 crp = rp;\n  bool onEnd = int(floor(crp.x))==endx&&int(floor(crp.y))==endy;\n  if(!onEnd) {\n    float ang = float(int(Rand(floor(crp))*4.0))*0.5*PI;\n    mrp = vec2(0.5) + Rotate(mrp-vec2(0.5), ang);\n  }\n    vec4 from;\n    vec4 to;\n"),
                    "  if(onEnd || Rand(floor(crp))>0.5) {\n    return to;\n  } else {\n    return from;\n  }\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("\"else \\n if(iswitch==\"", i, "\"){\\n      from = getFromColor\"", i,
                "\"(mrp);\\n      to = getToColor\""), i, "\"(mrp);\\n    }\\n\"");
        return this.shaderSnippet;
    }

    /**
     * A wipe from the left with a ragged edge: each row gets r from rand(0, uv.y) and switches as
     * 1.2·progress passes 0.8·x + 0.2·r, over a band of 0.2. At progress 1 the argument is at most
     * 0.8 + 0.2 - 1.2 = -0.2 for every pixel.
     */
    public final String randomSquareWipe(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("float size = 0.2;\n\nfloat rand (vec2 co) {\n  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 1245.5453);\n}\n\nvec4 transition (vec2 uv) {\n  float r = rand(vec2(0, uv.y));\n  float m = smoothstep(0.0, -size, uv.x*(1.0-size) + size*r - (progress * (1.0 + size)));\n    vec4 from;\n    vec4 to;\n"),
                    "  return mix(\n    from,\n    to,\n    m\n  );\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * Two-builder transition: sb holds from and to at p for pixels outside the growing circle, and
     * the final step fills a second builder with from at p + offset for pixels inside it.
     */
    public final String rippleDisplace(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            StringBuilder sb2 = new StringBuilder();
            ripple(0, sb, sb2);
            String str2 = "      from = getFromColor0(p + offset);\n      to = getToColor0(p);\n";
            this.shaderSnippet = str2;
            sb2.append(str2);
            this.shaderSnippet = ripple(1, sb, sb2);
            return this.shaderSnippet;
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return this.shaderSnippet;
    }

    // Builds the GLSL transition() function for the given transition type; unknown types fall back to a plain mix.
    public final String buildTransitionShader(int type) {
        // viewHeight holds the screen width and viewWidth the screen height, so 1080 / 2340 gives
        // 0.46.
        float ratio = ((float) this.viewHeight) / this.viewWidth;
        // Every case works the same way: a fresh builder, the method called with index 0, which
        // stores a per-index snippet in shaderSnippet, the literal sampling lines for pair 0
        // appended to the builder, then the method called with index 1, whose result is stored and
        // returned. The literal lines must use the coordinate names that the method's GLSL
        // declares, such as mrp in case 1.
        switch (type) {
            // Type 0 needs no builder: it mixes the pair's colours at uv linearly by progress.
            case 0:
                this.shaderSnippet = "vec4 transition (vec2 uv) {\n  return mix(\n    getFromColor0(uv),\n    getToColor0(uv),\n    progress\n  );\n}";
                return this.shaderSnippet;
            case 1:
                StringBuilder sb = new StringBuilder();
                rotateSquares(0, sb, this.shaderSnippet);
                String str = "      from = getFromColor0(mrp);\n      to = getToColor0(mrp);\n";
                this.shaderSnippet = str;
                sb.append(str);
                this.shaderSnippet = rotateSquares(1, sb, this.shaderSnippet);
                return this.shaderSnippet;
            case 2:
                StringBuilder sb2 = new StringBuilder();
                squaresWipe(0, sb2, this.shaderSnippet);
                String str3 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str3;
                sb2.append(str3);
                this.shaderSnippet = squaresWipe(1, sb2, this.shaderSnippet);
                return this.shaderSnippet;
            case 3:
                StringBuilder sb3 = new StringBuilder();
                // perspectiveFlip inserts these lines twice, in bgColor and in transition, so the
                // names pfr and pto must exist in both scopes.
                perspectiveFlip(0, sb3, this.shaderSnippet);
                String str5 = "      from = getFromColor0(pfr);\n      to = getToColor0(pto);\n";
                this.shaderSnippet = str5;
                sb3.append(str5);
                this.shaderSnippet = perspectiveFlip(1, sb3, this.shaderSnippet);
                return this.shaderSnippet;
            case 4:
                StringBuilder sb4 = new StringBuilder();
                randomSquaresFade(0, sb4, this.shaderSnippet);
                String str7 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str7;
                sb4.append(str7);
                this.shaderSnippet = randomSquaresFade(1, sb4, this.shaderSnippet);
                return this.shaderSnippet;
            case 5:
                StringBuilder sb5 = new StringBuilder();
                // Only the red lines go into sb5; rgbSplitSwitch's final step builds the green and
                // blue lines in builders of its own.
                rgbSplitSwitch(0, sb5, this.shaderSnippet);
                String str9 = "      fromred = getFromColor0(red);\n      tored = getToColor0(red);\n";
                this.shaderSnippet = str9;
                sb5.append(str9);
                this.shaderSnippet = rgbSplitSwitch(1, sb5, this.shaderSnippet);
                return this.shaderSnippet;
            case 6:
                StringBuilder sb6 = new StringBuilder();
                // blindsTransition inserts these lines in each of its three progress branches.
                blindsTransition(0, sb6, this.shaderSnippet);
                String str11 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str11;
                sb6.append(str11);
                this.shaderSnippet = blindsTransition(1, sb6, this.shaderSnippet);
                return this.shaderSnippet;
            case 7:
                StringBuilder sb7 = new StringBuilder();
                crossZoomDissolve(0, sb7, this.shaderSnippet);
                String str13 = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str13;
                sb7.append(str13);
                this.shaderSnippet = crossZoomDissolve(1, sb7, this.shaderSnippet);
                return this.shaderSnippet;
            case 8:
                StringBuilder sb8 = new StringBuilder();
                // zoomTransition takes no snippet argument; its sampling line zooms only the from
                // image, and to is read at uv.
                zoomTransition(0, sb8);
                String str15 = "      from = getFromColor0(zoom(uv, smoothstep(0.0, nQuick, progress)));\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str15;
                sb8.append(str15);
                this.shaderSnippet = zoomTransition(1, sb8);
                return this.shaderSnippet;
            case 9:
                StringBuilder sb9 = new StringBuilder();
                windowSlice(0, sb9, this.shaderSnippet);
                String str17 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str17;
                sb9.append(str17);
                this.shaderSnippet = windowSlice(1, sb9, this.shaderSnippet);
                return this.shaderSnippet;
            case 10:
                StringBuilder sb10 = new StringBuilder();
                rippleDisplace(0, sb10, this.shaderSnippet);
                String str19 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str19;
                sb10.append(str19);
                this.shaderSnippet = rippleDisplace(1, sb10, this.shaderSnippet);
                return this.shaderSnippet;
            case 11:
                StringBuilder sb11 = new StringBuilder();
                slideTransition(0, sb11, this.shaderSnippet);
                String str21 = "      from = getFromColor0(f);\n      to = getToColor0(f);\n";
                this.shaderSnippet = str21;
                sb11.append(str21);
                this.shaderSnippet = slideTransition(1, sb11, this.shaderSnippet);
                return this.shaderSnippet;
            case 12:
                StringBuilder sb12 = new StringBuilder();
                dotsTransition(0, sb12, this.shaderSnippet);
                String str23 = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str23;
                sb12.append(str23);
                this.shaderSnippet = dotsTransition(1, sb12, this.shaderSnippet);
                return this.shaderSnippet;
            case 13:
                StringBuilder sb13 = new StringBuilder();
                directionalSlant(0, sb13, this.shaderSnippet);
                String str25 = "      from = getFromColor0((uv - 0.5) * (1.0 - m) + 0.5);\n      to = getToColor0((uv - 0.5) * m + 0.5);\n";
                this.shaderSnippet = str25;
                sb13.append(str25);
                this.shaderSnippet = directionalSlant(1, sb13, this.shaderSnippet);
                return this.shaderSnippet;
            case 14:
                StringBuilder sb14 = new StringBuilder();
                horizontalWipe(0, sb14, this.shaderSnippet);
                String str27 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str27;
                sb14.append(str27);
                this.shaderSnippet = horizontalWipe(1, sb14, this.shaderSnippet);
                return this.shaderSnippet;
            case 15:
                StringBuilder sb15 = new StringBuilder();
                swirl(0, sb15, this.shaderSnippet);
                String str29 = "      from = getFromColor0(UV);\n      to = getToColor0(UV);\n";
                this.shaderSnippet = str29;
                sb15.append(str29);
                this.shaderSnippet = swirl(1, sb15, this.shaderSnippet);
                return this.shaderSnippet;
            case 16:
                StringBuilder sb16 = new StringBuilder();
                angularWipe(0, sb16, this.shaderSnippet);
                String str31 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str31;
                sb16.append(str31);
                this.shaderSnippet = angularWipe(1, sb16, this.shaderSnippet);
                return this.shaderSnippet;
            case 17:
                StringBuilder sb17 = new StringBuilder();
                // ratio is written into the shader as the ratio constant.
                rotateScaleFade(0, ratio, sb17, this.shaderSnippet);
                String str33 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str33;
                sb17.append(str33);
                this.shaderSnippet = rotateScaleFade(1, ratio, sb17, this.shaderSnippet);
                return this.shaderSnippet;
            case 18:
                StringBuilder sb18 = new StringBuilder();
                randomSquareWipe(0, sb18, this.shaderSnippet);
                String str35 = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str35;
                sb18.append(str35);
                this.shaderSnippet = randomSquareWipe(1, sb18, this.shaderSnippet);
                return this.shaderSnippet;
            case 19:
                StringBuilder sb19 = new StringBuilder();
                bounce(0, sb19, this.shaderSnippet);
                String str37 = "      from = getFromColor0(vec2(uv.x, uv.y + (1.0 - y)));\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str37;
                sb19.append(str37);
                this.shaderSnippet = bounce(1, sb19, this.shaderSnippet);
                return this.shaderSnippet;
            case 20:
                StringBuilder sb20 = new StringBuilder();
                mirrorFade(0, sb20, this.shaderSnippet);
                // Only the touv line is appended here; the lines for the other three passes are
                // produced inside mirrorFade's nested calls.
                String str39 = "      touv = getToColor0(uv);\n";
                this.shaderSnippet = str39;
                sb20.append(str39);
                this.shaderSnippet = mirrorFade(1, sb20, this.shaderSnippet);
                return this.shaderSnippet;
            case 21:
                StringBuilder sb21 = new StringBuilder();
                rotatingZoom(0, sb21, this.shaderSnippet);
                String str41 = "      from = getFromColor0(rotatedUv);\n      to = getToColor0(rotatedUv);\n";
                this.shaderSnippet = str41;
                sb21.append(str41);
                this.shaderSnippet = rotatingZoom(1, sb21, this.shaderSnippet);
                return this.shaderSnippet;
            case 22:
                StringBuilder sb22 = new StringBuilder();
                powerMix(0, sb22, this.shaderSnippet);
                String str43 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str43;
                sb22.append(str43);
                this.shaderSnippet = powerMix(1, sb22, this.shaderSnippet);
                return this.shaderSnippet;
            case 23:
                StringBuilder sb23 = new StringBuilder();
                radialSegments(0, sb23, this.shaderSnippet);
                String str45 = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str45;
                sb23.append(str45);
                this.shaderSnippet = radialSegments(1, sb23, this.shaderSnippet);
                return this.shaderSnippet;
            case 24:
                StringBuilder sb24 = new StringBuilder();
                pixelize(0, sb24, this.shaderSnippet);
                String str47 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str47;
                sb24.append(str47);
                this.shaderSnippet = pixelize(1, sb24, this.shaderSnippet);
                return this.shaderSnippet;
            case 25:
                StringBuilder sb25 = new StringBuilder();
                heartTransition(0, sb25, this.shaderSnippet);
                String str49 = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str49;
                sb25.append(str49);
                this.shaderSnippet = heartTransition(1, sb25, this.shaderSnippet);
                return this.shaderSnippet;
            case 26:
                StringBuilder sb26 = new StringBuilder();
                colorPhaseFade(0, sb26, this.shaderSnippet);
                String str51 = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str51;
                sb26.append(str51);
                this.shaderSnippet = colorPhaseFade(1, sb26, this.shaderSnippet);
                return this.shaderSnippet;
            case 27:
                StringBuilder sb27 = new StringBuilder();
                reflectionSlide(0, sb27, this.shaderSnippet);
                // These lines run inside bgColor, so both images are read at the projected pto;
                // the from/to lines come from reflectionSlide's second builder.
                String str53 = "      fromt = getFromColor0(pto);\n      tot = getToColor0(pto);\n";
                this.shaderSnippet = str53;
                sb27.append(str53);
                this.shaderSnippet = reflectionSlide(1, sb27, this.shaderSnippet);
                return this.shaderSnippet;
            case 28:
                StringBuilder sb28 = new StringBuilder();
                directionalFade(0, sb28, this.shaderSnippet);
                String str55 = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str55;
                sb28.append(str55);
                this.shaderSnippet = directionalFade(1, sb28, this.shaderSnippet);
                return this.shaderSnippet;
            case 29:
                StringBuilder sb29 = new StringBuilder();
                perspectiveSwitch(0, sb29, this.shaderSnippet);
                String str57 = "      fromr = getFromColor0(pfr);\n      tor = getToColor0(pto);\n";
                this.shaderSnippet = str57;
                sb29.append(str57);
                this.shaderSnippet = perspectiveSwitch(1, sb29, this.shaderSnippet);
                return this.shaderSnippet;
            case 30:
                StringBuilder sb30 = new StringBuilder();
                smoothStepFade(0, sb30, this.shaderSnippet);
                String str59 = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str59;
                sb30.append(str59);
                this.shaderSnippet = smoothStepFade(1, sb30, this.shaderSnippet);
                return this.shaderSnippet;
            case 31:
                StringBuilder sb31 = new StringBuilder();
                circleOpen(0, sb31, this.shaderSnippet);
                String str61 = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str61;
                sb31.append(str61);
                this.shaderSnippet = circleOpen(1, sb31, this.shaderSnippet);
                return this.shaderSnippet;
            case 32:
                StringBuilder sb32 = new StringBuilder();
                circleCrop(0, sb32, this.shaderSnippet);
                String str63 = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str63;
                sb32.append(str63);
                this.shaderSnippet = circleCrop(1, sb32, this.shaderSnippet);
                return this.shaderSnippet;
            case 33:
                StringBuilder sb33 = new StringBuilder();
                colorFlash(0, sb33, this.shaderSnippet);
                String str65 = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str65;
                sb33.append(str65);
                this.shaderSnippet = colorFlash(1, sb33, this.shaderSnippet);
                return this.shaderSnippet;
            case 34:
                StringBuilder sb34 = new StringBuilder();
                circularSwirl(0, sb34, this.shaderSnippet);
                String str67 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str67;
                sb34.append(str67);
                this.shaderSnippet = circularSwirl(1, sb34, this.shaderSnippet);
                return this.shaderSnippet;
            case 35:
                StringBuilder sb35 = new StringBuilder();
                barsWave(0, sb35, this.shaderSnippet);
                String str69 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str69;
                sb35.append(str69);
                this.shaderSnippet = barsWave(1, sb35, this.shaderSnippet);
                return this.shaderSnippet;
            case 36:
                StringBuilder sb36 = new StringBuilder();
                displacementSwitch(0, sb36, this.shaderSnippet);
                String str71 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str71;
                sb36.append(str71);
                this.shaderSnippet = displacementSwitch(1, sb36, this.shaderSnippet);
                return this.shaderSnippet;
            case 37:
                StringBuilder sb37 = new StringBuilder();
                hexagonPixelize(0, sb37, this.shaderSnippet);
                String str73 = "      from = getFromColor0(point);\n      to = getToColor0(point);\n";
                this.shaderSnippet = str73;
                sb37.append(str73);
                this.shaderSnippet = hexagonPixelize(1, sb37, this.shaderSnippet);
                return this.shaderSnippet;
            case 38:
                StringBuilder sb38 = new StringBuilder();
                swirlSwitch(0, sb38, this.shaderSnippet);
                // These folded-coordinate lines go first; swirlSwitch adds the lines that read q.
                String str75 = "      fromp = getFromColor0(p);\n      top = getToColor0(p);\n";
                this.shaderSnippet = str75;
                sb38.append(str75);
                this.shaderSnippet = swirlSwitch(1, sb38, this.shaderSnippet);
                return this.shaderSnippet;
            case 39:
                StringBuilder sb39 = new StringBuilder();
                randomDissolveWipe(0, sb39, this.shaderSnippet);
                String str77 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str77;
                sb39.append(str77);
                this.shaderSnippet = randomDissolveWipe(1, sb39, this.shaderSnippet);
                return this.shaderSnippet;
            case 40:
                StringBuilder sb40 = new StringBuilder();
                offsetWave(0, sb40, this.shaderSnippet);
                // Here to is read at p without an offset, whereas the per-index snippet offsets
                // both images.
                String str79 = "      from = getFromColor0(p + offset(progress, p.x, 0.0));\n      to = getToColor0(p);\n";
                this.shaderSnippet = str79;
                sb40.append(str79);
                this.shaderSnippet = offsetWave(1, sb40, this.shaderSnippet);
                return this.shaderSnippet;
            case 41:
                StringBuilder sb41 = new StringBuilder();
                chromaticSwitch(0, sb41, this.shaderSnippet);
                String str81 = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                this.shaderSnippet = str81;
                sb41.append(str81);
                this.shaderSnippet = chromaticSwitch(1, sb41, this.shaderSnippet);
                return this.shaderSnippet;
            case 42:
                StringBuilder sb42 = new StringBuilder();
                noiseTransition(0, sb42, this.shaderSnippet);
                String str83 = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str83;
                sb42.append(str83);
                this.shaderSnippet = noiseTransition(1, sb42, this.shaderSnippet);
                return this.shaderSnippet;
            case 43:
                StringBuilder sb43 = new StringBuilder();
                triangleReveal(0, sb43, this.shaderSnippet);
                String str85 = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                this.shaderSnippet = str85;
                sb43.append(str85);
                this.shaderSnippet = triangleReveal(1, sb43, this.shaderSnippet);
                return this.shaderSnippet;
            default:
                // Any type outside 0 to 43 first runs case 0 and then returns the same plain mix,
                // so it behaves like type 0.
                buildTransitionShader(0);
                String str87 = "vec4 transition (vec2 uv) {\n  return mix(\n    getFromColor0(uv),\n    getToColor0(uv),\n    progress\n  );\n}";
                this.shaderSnippet = str87;
                return str87;
        }
    }

    /**
     * Pixels farther than progress from the centre crossfade at p. Inside that circle, from is
     * read at p + dir·sin(30·dist - 30·progress): rings spaced 2π/30 ≈ 0.21 apart that move
     * outward as progress grows. It takes no snippet argument and returns its text without storing
     * it in shaderSnippet.
     */
    public final String ripple(int i, StringBuilder sb, StringBuilder sb2) {
        if (i >= this.numTransitions) {
            return StringUtils.builderOf("float amplitude = 30.0;\nfloat speed = 30.0;\n\nvec4 transition(vec2 p) {\n  vec2 dir = p - vec2(0.5);\n  float dist = length(dir);\n\n  if (dist > progress) {\n    vec4 from;\n    vec4 to;\n")
                    .append(sb.toString())
                    .append("    return mix(from, to, progress);\n  } else {\n    vec2 offset = dir * sin(dist * amplitude - progress * speed);\n    vec4 from;\n    vec4 to;\n")
                    .append(sb2.toString()).append("    return mix(from, to, progress);\n  }\n}").toString();
        }
        return StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(p + offset);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * Creates a VideoPlayer on every call but installs it only when uri is not null; a null uri
     * leaves the current player in place. The old player is released before the new one takes its
     * place.
     */
    public final void setVideoSource(Context context, Uri uri) throws IOException {
        VideoPlayer videoPlayer = new VideoPlayer();
        this.context = context;
        // Screen height into viewWidth and screen width into viewHeight, the same assignment as in
        // the constructor.
        this.viewWidth = DeviceUtils.getScreenHeight(context);
        this.viewHeight = DeviceUtils.getScreenWidth(this.context);
        if (uri != null) {
            ActionCallbacks player = this.mediaPlayer;
            if (player != null) {
                player.release();
                this.mediaPlayer = null;
                this.prepared = false;
            }
            // mediaPlayer is assigned before setDataSource, so if that throws IOException the
            // field holds the new player without a data source, and the exception reaches the
            // caller.
            this.mediaPlayer = videoPlayer;
            videoPlayer.setDataSource(context, uri);
            this.mediaPlayer.setLooping(this.looping);
            this.mediaPlayer.setVolume(this.volumeLeft, this.volumeRight);
            ((VideoPlayer) this.mediaPlayer).setOnPreparedListener(new PreparedAdapter((VideoPlayer) this.mediaPlayer, new PreparedHandler(this)));
            ((VideoPlayer) this.mediaPlayer).setOnCompletionListener(new CompletionAdapter((VideoPlayer) this.mediaPlayer, new CompletionHandler(this)));
            this.ready = false;
        }
    }

    /**
     * Shifts sampling by progress in y: p = uv + (0, progress), since sign turns (0, 1) into
     * itself, and f = fract(p). Pixels whose p stays inside 0..1 show from at f; the rest show to
     * at f. At progress 0.3, pixels with uv.y ≤ 0.7 show from, and those above show to read from y
     * 0 to 0.3.
     */
    public final String slideTransition(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("vec4 transition (vec2 uv) {\n    vec2 p = uv + progress * sign(vec2(0.0, 1.0));\n    vec2 f = fract(p);\n    vec4 from;\n    vec4 to;\n"),
                    "    return mix(\n            to,\n            from,\n            step(0.0, p.y) * step(p.y, 1.0) * step(0.0, p.x) * step(p.x, 1.0)\n    );\n}\n\n");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(f);\n      to = getToColor"), i, "(f);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * A 20 × 20 grid of dots that grow with progress. A pixel shows to when its distance to its
     * dot centre is below progress / distance(uv, (0, 0)), so dots near the (0, 0) corner fill
     * first. At (1, 1) the limit at progress 1 is 1/√2 ≈ 0.707, about the largest distance inside
     * a cell.
     */
    public final String dotsTransition(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("float SQRT_2 = 1.414213562373;\nfloat dots = 20.0;\nvec2 center = vec2(0.0, 0.0);\n\nvec4 transition(vec2 uv) {\n  bool nextImage = distance(fract(uv * dots), vec2(0.5, 0.5)) < ( progress / distance(uv, center));\n    vec4 from;\n    vec4 to;\n"),
                    "  return nextImage ? to : from;\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
        return this.shaderSnippet;
    }

    /**
     * A soft diagonal front in direction (-1, 1): v = (-0.5, 0.5) and d = 0, so m runs from 0 at
     * progress 0 to 1 at progress 1, where the argument is at most -0.5. In the sampling lines
     * from is scaled about the centre by 1 - m and to by m, so at m 0.5 both read a half-size
     * central region, a 2× zoom.
     */
    public final String directionalSlant(int i, StringBuilder sb, String str) {
        this.shaderSnippet = str;
        if (i >= this.numTransitions) {
            return StringUtils.appendAndBuild(sb,
                    StringUtils.builderOf("vec2 direction = vec2(-1.0, 1.0);\n\nfloat smoothness = 0.5;\nvec2 center = vec2(0.5, 0.5);\n\nvec4 transition (vec2 uv) {\n  vec2 v = normalize(direction);\n  v /= abs(v.x) + abs(v.y);\n  float d = v.x * center.x + v.y * center.y;\n  float m = 1.0 - smoothstep(-smoothness, 0.0, v.x * uv.x + v.y * uv.y - (d - 0.5 + progress * (1.0 + smoothness)));\n    vec4 from;\n    vec4 to;\n"),
                    "  return mix(from, to, m);\n}");
        }
        this.shaderSnippet = StringUtils.wrap(PathBuilder.concat("else \n if(iswitch==", i, "){\n      from = getFromColor", i,
                "((uv - 0.5) * (1.0 - m) + 0.5);\n      to = getToColor"), i, "((uv - 0.5) * m + 0.5);\n    }\n");
        return this.shaderSnippet;
    }
}
