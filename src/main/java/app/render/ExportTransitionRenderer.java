/*
 * Builds a GLSL program that blends one still image into the next with one of 44 numbered effects,
 * then drives it frame by frame for a slideshow export. The constructor writes the vertex shader
 * and builds the fragment shader from sampler declarations, per-pair sampling helpers and the
 * transition function that selectTransition returns. That function comes from one of the generator
 * methods, and some effects chain through a second or third method that adds its own group of
 * texture reads. At draw time bindLocations must run before prepareDraw so the uniform locations
 * exist, and createTexture must run first so the SurfaceTexture exists. Each frame, advanceFrame
 * moves the counters and prepareDraw turns them into the progress value, reloads textures when the
 * pair changes, and rewinds at the end. Every generator method overwrites the shared
 * transitionSource field.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import app.media.DeviceUtils;
import renderer.RendererLifecycle;
import text.PathBuilder;
import app.utils.StringUtils;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Renders a slideshow of still images with a GLSL transition between each pair of neighbouring
 * images. The fragment shader is generated as text. Each transition method either finishes the
 * shader, when i >= switchCount, or returns an else-if branch for pair i. prepareDraw drives the
 * progress uniform from 0 to 1 over a fixed frame timeline and then moves on to the next pair.
 */
public final class ExportTransitionRenderer extends GlSurfaceRenderer implements RendererLifecycle {
    /**
     * This field is static, so every instance shares it; the latest bindLocations call decides
     * which attribute prepareDraw feeds for all instances.
     */
    public static int imageCoordLocation;
    /**
     * Corners (0,0), (1,0), (0,1), (1,1) of the unit square, in the order a four-vertex triangle
     * strip needs to cover the whole quad.
     */
    public static final float[] IMAGE_COORDINATES = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    public int frameIndex;
    public int totalFrameCount;
    public int switchLocation;
    public int matrixLocation;
    public SurfaceTexture surfaceTexture;
    public int imageMatrixLocation;
    public int progressLocation;
    /**
     * Index of the image that is the "from" side of the current pair. The image after it is the
     * "to" side. prepareDraw also sends this value to the iswitch uniform and starts reading
     * imagePaths at it when it reloads textures.
     */
    public int imageIndex;
    /**
     * Scratch text shared by all generator methods. Each one stores its str argument here on
     * entry, and most store their returned branch here too, so its value after a call depends on
     * which method ran last.
     */
    public String transitionSource;
    /**
     * Uniform locations of the samplers, in textureNames order, added by bindLocations. Entry k
     * gets texture unit k + 2 in prepareDraw.
     */
    public ArrayList<Integer> textureLocations = new ArrayList<>();
    /**
     * Image file paths in slideshow order, filled by the constructor. prepareDraw decodes two
     * consecutive entries each time it loads a pair.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * GLSL sampler names. The constructor creates one per texture (switchCount + 1 of them) and
     * uses them to declare uniforms and build the getFromColor/getToColor helpers.
     */
    public ArrayList<String> textureNames = new ArrayList<>();
    /**
     * Sent as matImage. prepareDraw resets it to identity each frame, so posimage equals the
     * incoming image coordinate.
     */
    public float[] imageMatrix = new float[16];
    /**
     * Filled from the SurfaceTexture each frame and sent as u_Matrix.
     */
    public float[] transformMatrix = new float[16];
    /**
     * Set true on the frame the show moves to the next pair, which makes prepareDraw reload both
     * textures. It is cleared again during the next still phase.
     */
    public boolean imageSwitched = false;
    /**
     * Overwritten by the constructor argument. All timeline lengths are multiples of this value.
     */
    public int framesPerImage = 30;
    /**
     * 0 means nothing loaded, 1 means the first pair is requested, 2 means loaded. Only prepareDraw
     * changes it.
     */
    public int loadState = 0;
    /**
     * Number of image pairs the fragment shader is generated for. The constructor creates
     * switchCount + 1 samplers, and the generator methods finish the shader once their index
     * reaches this value. At 1, every shader reads exactly one pair.
     */
    public int switchCount = 1;
    /** The texture on each sampler's unit, in textureNames order; 0 while the unit has none. */
    public int[] imageTextures = new int[switchCount + 1];
    /**
     * Direct native-order float buffer. The constructor fills it with IMAGE_COORDINATES, and
     * prepareDraw points it at the current texture-coordinate buffer before feeding
     * vImageCoordinate.
     */
    public FloatBuffer vertexBuffer;
    public Context context;
    /**
     * Effect number that selectTransition switches on. Values outside 0 to 43 fall back to the
     * plain crossfade.
     */
    public int transitionType;
    public int imageCount;
    /**
     * Length of the whole show in frames. totalFrameCount is compared with it, and it is also
     * written to Config.frameLimit.
     */
    public int totalFrames;
    /**
     * Length of the transition phase, stored as a float so that the progress division in
     * prepareDraw keeps its fraction.
     */
    public float transitionFrames;
    /**
     * First frame after the transition phase, three framesPerImage spans into the pair.
     * prepareDraw switches pairs on the frame after it.
     */
    public int transitionEndFrame;
    /**
     * Upper bound of the window in which prepareDraw may switch pairs.
     */
    public int cycleEndFrame;
    /**
     * Device screen size read in the constructor. selectTransition uses it only to derive the
     * ratio for the rotate-zoom effect.
     */
    public int screenHeight;
    public int screenWidth;

    /**
     * Sizes the timeline, writes both shaders as text and reads one image path per image. All of
     * this runs before any GL context is needed, because nothing here calls GL. framesPerImage
     * sets the pace: each pair shows a still for one span, then a transition for two spans.
     */
    public ExportTransitionRenderer(Context context, int transitionType, int imageCount, int framesPerImage) {
        // Four bytes per float, so eight floats take 32 bytes. put leaves the buffer position at
        // its end, so any reader must reset the position to 0 before GL reads it, as prepareDraw
        // does.
        this.vertexBuffer = ByteBuffer.allocateDirect(IMAGE_COORDINATES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(IMAGE_COORDINATES);
        this.context = context;
        this.transitionType = transitionType;
        this.imageCount = imageCount;
        this.framesPerImage = framesPerImage;
        int framesForImages = imageCount * framesPerImage;
        // Three framesPerImage spans are counted for every image. With 5 images at 30 frames each,
        // framesForImages is 150 and totalFrames is 450. prepareDraw rewinds frameIndex and
        // imageIndex once totalFrameCount reaches this value, and Config.frameLimit receives the
        // same number.
        Config.frameLimit = this.totalFrames = framesForImages * 2 + framesForImages;
        // With framesPerImage 30: transitionFrames is 60.0, transitionEndFrame is 90 and
        // cycleEndFrame is 120.
        this.transitionFrames = framesPerImage * 2.0f;
        this.transitionEndFrame = framesPerImage * 3;
        this.cycleEndFrame = framesPerImage * 4;
        this.textureNames.clear();
        this.textureLocations.clear();
        this.imagePaths.clear();
        // The screen size is taken once here. selectTransition, called a few lines below through
        // the fragment-shader build, reads it to get the aspect ratio.
        this.screenHeight = DeviceUtils.getScreenHeight(context);
        this.screenWidth = DeviceUtils.getScreenWidth(context);
        // u_Matrix transforms the texture coordinate into textureCoordinate. matImage transforms
        // vImageCoordinate into posimage, the coordinate the fragment shader passes to transition.
        // The quad position is passed through unchanged.
        this.vertexShader = "uniform mat4 u_Matrix;\nattribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nuniform mat4 matImage;attribute vec4 vImageCoordinate;varying vec2 posimage;void main() {\n   vec4 texPos = u_Matrix * vec4(inputTextureCoordinate, 1, 1);\n   textureCoordinate = texPos.xy;\n   gl_Position = position;\n   posimage = (matImage * vec4(vImageCoordinate.xy, 0.0, 1.0)).xy;}\n";
        StringBuilder samplers = new StringBuilder();
        // Runs switchCount + 1 times. With switchCount 1 it declares two sampler uniforms, one for
        // each image of the pair.
        for (int textureIndex = 0; textureIndex < this.switchCount + 1; textureIndex++) {
            String textureName = StringUtils.withNumber("TEXTURE", textureIndex);
            this.textureNames.add(textureName);
            samplers.append("uniform sampler2D ").append(textureName).append(";\n");
        }
        StringBuilder helpers = new StringBuilder();
        int pairIndex = 0;
        // each pair of neighbouring textures gets its own getFromColorN / getToColorN
        while (pairIndex < this.textureNames.size() - 1) {
            StringBuilder pairHelpers = helpers.append("\nvec4 getFromColor").append(pairIndex).append("(vec2 uv) {\n     return texture2D(").append(this.textureNames.get(pairIndex)).append(", vec2(uv.x, 1.0 - uv.y));\n}\n\nvec4 getToColor").append(pairIndex).append("(vec2 uv) {\n     return texture2D(");
            pairIndex++;
            pairHelpers.append(this.textureNames.get(pairIndex)).append(", vec2(uv.x, 1.0 - uv.y));\n}\n\n");
        }
        // The parts are joined in dependency order: defines and the external-image extension, then
        // the samplers, varyings and the progress and iswitch uniforms, then the helpers, then
        // transition, then main. GLSL requires a function to be declared before it is called, so
        // the helpers must come before the transition text. In main, mix with weight 1.0 returns
        // transition(posimage) unchanged.
        this.fragmentShader = StringUtils.builderOf("#extension GL_OES_EGL_image_external : require\n#define DEG2RAD 0.03926990816987241548078304229099\n#define PI 3.14159265358979323\n#define POW2(X) X*X\n#define POW3(X) X*X*X\nprecision mediump float;\nuniform samplerExternalOES inputImageTexture;\n").append(samplers.toString()).append("varying vec2 textureCoordinate;\nvarying vec2 posimage;uniform float progress;\nuniform int iswitch;\n\n").append(helpers.toString()).append(selectTransition(this.transitionType)).append("void main() {\nvec4 mixColor = mix(vec4(vec3(0.0),1.0), transition(posimage), 1.0);gl_FragColor = mixColor;}\n").toString();
        // imagePaths[k] is image k. prepareDraw reads two consecutive entries per pair, so at least
        // two images are needed; with fewer, the loader's second get throws
        // IndexOutOfBoundsException.
        for (int imageNumber = 0; imageNumber < this.imageCount; imageNumber++) {
            // Reads the path stored for image number k under the key Config.imageKeyPrefix
            // followed by k, in the preferences named by Config.prefsName.
            String imagePath = ImageLoader.load(this.context, Config.prefsName, Config.imageKeyPrefix + imageNumber);
            this.imagePaths.add(imagePath);
        }
    }

    /**
     * Hard-edged left-to-right wipe. step(p.x, progress) is 1 wherever x is at most progress, so
     * at progress 0.25 the left quarter already shows the new image. This method returns null
     * rather than the branch when i is below switchCount; the branch is left only in
     * transitionSource.
     */
    public final String sideWipe(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("vec4 transition(vec2 uv) {\n  vec2 p=uv.xy/vec2(1.0).xy;\n    vec4 from;\n    vec4 to;\n"), "  vec4 a=from;\n  vec4 b=to;\n  return mix(a, b, step(0.0+p.x,progress));\n}");
            return source;
        }
        this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
        return null;
    }

    /**
     * Twists the picture around the centre and crossfades by progress. The twist strength A rises
     * from 0 to 1 until progress 0.5 and then falls back to 0. The angle also scales with the
     * square of (1 - distance), so at the centre with progress 0.5 the angle is 1·1·8·3.14159,
     * about 25.1 radians. Radius 1.0 exceeds the largest centre-to-corner distance of 0.707, so
     * every pixel is twisted.
     */
    public final String swirl(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("vec4 transition(vec2 UV)\n{\n\tfloat Radius = 1.0;\n\n\tfloat T = progress;\n\n\tUV -= vec2( 0.5, 0.5 );\n\n\tfloat Dist = length(UV);\n\n\tif ( Dist < Radius )\n\t{\n\t\tfloat Percent = (Radius - Dist) / Radius;\n\t\tfloat A = ( T <= 0.5 ) ? mix( 0.0, 1.0, T/0.5 ) : mix( 1.0, 0.0, (T-0.5)/0.5 );\n\t\tfloat Theta = Percent * Percent * A * 8.0 * 3.14159;\n\t\tfloat S = sin( Theta );\n\t\tfloat C = cos( Theta );\n\t\tUV = vec2( dot(UV, vec2(C, -S)), dot(UV, vec2(S, C)) );\n\t}\n\tUV += vec2( 0.5, 0.5 );\n\n    vec4 from;\n    vec4 to;\n"), "\tvec4 C0 = from;\n\tvec4 C1 = to;\n\n\treturn mix( C0, C1, T );\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(UV);\n      to = getToColor"), i, "(UV);\n    }\n");
    }

    /**
     * Clock-hand wipe. rp maps the pixel to the range -1 to 1, and atan gives its angle. The
     * smoothstep over that angle, shifted by (progress - 0.5)·PI·2.5, chooses between to and from,
     * with one radian of soft edge from smoothness 1.0.
     */
    public final String radialWipe(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("float smoothness = 1.0;\nvec4 transition(vec2 p) {\n    vec2 rp = p*2.-1.;\n    vec4 from;\n    vec4 to;\n"), "    return mix(\n            to,\n            from,\n            smoothstep(0., smoothness, atan(rp.y,rp.x) - (progress-.5) * PI * 2.5)\n            );\n}\n\n");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * ratio is written into the shader as a float literal, so it is fixed when the shader is
     * built. For the first half of progress, phase runs 0 to 1 while the from image rotates by up
     * to rotation·DEG2RAD and zooms to 1.2. For the second half the to image comes back from the
     * opposite angle. The added brightness equals phase and then 1 - phase; at progress 0.25 it
     * adds 0.5 to every channel.
     */
    public final String rotateZoom(int i, float ratio, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            return StringUtils.appendAndFinish(sb, new StringBuilder().append("float rotation = 6.0;float scale = 1.2;float ratio = ").append(ratio).append(";vec4 transition(vec2 uv) {\n    float phase = progress < 0.5 ? progress * 2.0 : (progress - 0.5) * 2.0;\n    float angleOffset = progress < 0.5 ? mix(0.0, rotation * DEG2RAD, phase) : mix(-rotation * DEG2RAD, 0.0, phase);\n    float newScale = progress < 0.5 ? mix(1.0, scale, phase) : mix(scale, 1.0, phase);\n    vec2 center = vec2(0, 0);\n    vec2 assumedCenter = vec2(0.5, 0.5);\n    vec2 p = (uv.xy - vec2(0.5, 0.5)) / newScale * vec2(ratio, 1.0);\n    float angle = atan(p.y, p.x) + angleOffset;\n    float dist = distance(center, p);\n    p.x = cos(angle) * dist / 0.5625 + 0.5;\n    p.y = sin(angle) * dist + 0.5;\n    vec4 from;\n    vec4 to;\n"), "    vec4 c = progress < 0.5 ? from : to;\n    return c + (progress < 0.5 ? mix(0.0, 1.0, phase) : mix(1.0, 0.0, phase));\n}\n\n");
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * Drops the old image away in three bounces: y = |cos(progress·PI·3)|·(1 - sin(progress·PI/2))
     * falls from 1 to 0. The branch samples from shifted down by 1 - y. Pixels below the edge show
     * from. A band 0.075 deep above it is darkened by the 60% shadow, which fades out once
     * progress passes 0.95.
     */
    public final String bounce(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            return StringUtils.appendAndFinish(sb, StringUtils.builderOf("vec4 shadow_colour = vec4(0.0,0.0,0.0,0.6);\nfloat shadow_height = 0.075;\nfloat bounces = 3.0;\nvec4 transition (vec2 uv) {\n    float time = progress;\n    float stime = sin(time * PI / 2.);\n    float phase = time * PI * bounces;\n    float y = (abs(cos(phase))) * (1.0 - stime);\n    float d = uv.y - y;\n    vec4 from;\n    vec4 to;\n"), "    return mix(\n            mix(\n                    to,\n                    shadow_colour,\n                    step(d, shadow_height) * (1. - mix(\n                            ((d / shadow_height) * shadow_colour.a) + (1.0 - shadow_colour.a),\n                            1.0,\n                            smoothstep(0.95, 1., progress) // fade-out the shadow at the end\n                    ))\n            ),\n            from,\n            step(d, 0.0)\n     );\n}\n\n");
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(vec2(uv.x, uv.y + (1.0 - y)));\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * Grid of 10 by 10 squares. A diagonal front along direction (1, -0.5) sets pr, and each
     * square's visible part of the new image lies between pr/2 and 1 - pr/2 of the cell. The (1 -
     * step(progress, 0.0)) factor forces a to 0 at progress 0, so the first frame shows only from.
     */
    public final String squareWipe(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("ivec2 squares = ivec2(10,10);\nvec2 direction = vec2(1.0, -0.5);\nfloat smoothness = 1.6;\n\nvec2 center = vec2(0.5, 0.5);\nvec4 transition (vec2 p) {\n  vec2 v = normalize(direction);\n  v /= abs(v.x)+abs(v.y);\n  float d = v.x * center.x + v.y * center.y;\n  float offset = smoothness;\n  float pr = smoothstep(-offset, 0.0, v.x * p.x + v.y * p.y - (d-0.5+progress*(1.+offset)));\n  vec2 squarep = fract(p*vec2(squares));\n  vec2 squaremin = vec2(pr/2.0);\n  vec2 squaremax = vec2(1.0 - pr/2.0);\n  float a = (1.0 - step(progress, 0.0)) * step(squaremin.x, squarep.x) * step(squaremin.y, squarep.y) * step(squarep.x, squaremax.x) * step(squarep.y, squaremax.y);\n    vec4 from;\n    vec4 to;\n"), "  return mix(from, to, a);\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * Start of a four-builder chain. sb carries the pair's lines for touv. sb2 gets the
     * fromfp/tofp lines here and is passed to flowLayerCenter, which adds the next group. The last
     * method in the chain, flowLayerPlus, places all four groups in one transition function.
     */
    public final String multiPassFlow(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            StringBuilder sb2 = new StringBuilder();
            flowLayerCenter(0, sb, sb2, this.transitionSource);
            this.transitionSource = "      fromfp = getFromColor0(fp);\n      tofp   = getToColor0(fp);\n";
            return this.transitionSource = flowLayerCenter(1, sb, sb2.append("      fromfp = getFromColor0(fp);\n      tofp   = getToColor0(fp);\n"), this.transitionSource);
        }
        return this.transitionSource = "else \n if(iswitch==" + i + "){\n      touv = getToColor" + i + "(uv);\n    }\n";
    }

    /**
     * Second link of the flow chain. It adds sb3, holding the reads at fp - off used for the red
     * channel, then hands all builders to flowLayerMinus.
     */
    public final String flowLayerCenter(int i, StringBuilder sb, StringBuilder sb2, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            StringBuilder sb3 = new StringBuilder();
            flowLayerMinus(0, sb, sb2, sb3, this.transitionSource);
            this.transitionSource = "      fromfpm = getFromColor0(fp - off);\n      tofpm = getToColor0(fp - off);\n";
            sb3.append("      fromfpm = getFromColor0(fp - off);\n      tofpm = getToColor0(fp - off);\n");
            return this.transitionSource = flowLayerMinus(1, sb, sb2, sb3, this.transitionSource);
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      fromfp = getFromColor", i, "(fp);\n      tofp   = getToColor"), i, "(fp);\n    }\n");
    }

    /**
     * Third link of the flow chain. It adds sb4, holding the reads at fp + off used for the blue
     * channel, then hands all four builders to flowLayerPlus.
     */
    public final String flowLayerMinus(int i, StringBuilder sb, StringBuilder sb2, StringBuilder sb3, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            StringBuilder sb4 = new StringBuilder();
            flowLayerPlus(0, sb, sb2, sb3, sb4, this.transitionSource);
            this.transitionSource = "      fromfpp = getFromColor0(fp + off);\n      tofpp = getToColor0(fp + off);\n";
            sb4.append("      fromfpp = getFromColor0(fp + off);\n      tofpp = getToColor0(fp + off);\n");
            return this.transitionSource = flowLayerPlus(1, sb, sb2, sb3, sb4, this.transitionSource);
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      fromfpm = getFromColor", i, "(fp - off);\n      tofpm = getToColor"), i, "(fp - off);\n    }\n");
    }

    /**
     * Finishes the flow effect. Rows are stretched away from the middle by 1/(1 - progress); at
     * progress 0.5, uv.y 0.9 maps to 0.5 + 0.4/0.5 = 1.3. Pixels whose stretched y leaves 0 to 1
     * show the to image (sb). The rest show the stretched from image with red, green and blue read
     * 0.04·progress apart vertically (sb3, sb2, sb4).
     */
    public final String flowLayerPlus(int i, StringBuilder sb, StringBuilder sb2, StringBuilder sb3, StringBuilder sb4, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            return StringUtils.builderOf("float colorSeparation = 0.04;\n \nvec4 transition (vec2 uv) {\n  float y = 0.5 + (uv.y-0.5) / (1.0-progress);\n  if (y < 0.0 || y > 1.0) {\n  vec4 touv;\n").append(sb.toString()).append("     return touv;\n  }\n  else {\n    vec2 fp = vec2(uv.x, y);\n    vec2 off = progress * vec2(0.0, colorSeparation);\n  vec4 fromfp;\n  vec4 tofp;\n").append(sb2.toString()).append("    vec4 c = fromfp;\n  vec4 fromfpm;\n  vec4 tofpm;\n").append(sb3.toString()).append("    vec4 cn = fromfpm;\n  vec4 fromfpp;\n  vec4 tofpp;\n").append(sb4.toString()).append("    vec4 cp = fromfpp;\n    return vec4(cn.r, c.g, cp.b, c.a);\n  }\n}").toString();
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      fromfpp = getFromColor", i, "(fp + off);\n      tofpp = getToColor"), i, "(fp + off);\n    }\n");
    }

    /**
     * Rotates the image by a full turn over the transition while zooming in. currentScale = mix(8,
     * 1, 2·|progress - 0.5|) is 1 at both ends and 8 at progress 0.5, and dividing by it
     * magnifies. Coordinates that rotate outside the unit square return the dark grey backColor,
     * and the rest crossfade by progress.
     */
    public final String spinZoom(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            return StringUtils.appendAndFinish(sb, StringUtils.builderOf("vec2 center = vec2(0.5, 0.5);\nfloat rotations = 1.0;\nfloat scale = 8.0;\nvec4 backColor = vec4(0.15, 0.15, 0.15, 1.0);\n\nvec4 transition (vec2 uv) {\n  \n  vec2 difference = uv - center;\n  vec2 dir = normalize(difference);\n  float dist = length(difference);\n  \n  float angle = 2.0 * PI * rotations * progress;\n  \n  float c = cos(angle);\n  float s = sin(angle);\n  \n  float currentScale = mix(scale, 1.0, 2.0 * abs(progress - 0.5));\n  \n  vec2 rotatedDir = vec2(dir.x  * c - dir.y * s, dir.x * s + dir.y * c);\n  vec2 rotatedUv = center + rotatedDir * dist / currentScale;\n  \n  if (rotatedUv.x < 0.0 || rotatedUv.x > 1.0 ||\n      rotatedUv.y < 0.0 || rotatedUv.y > 1.0)\n    return backColor;\n    \n  vec4 from;\n  vec4 to;\n"), "  return mix(from, to, progress);\n}");
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(rotatedUv);\n      to = getToColor"), i, "(rotatedUv);\n    }\n");
    }

    /**
     * m = step(distance(from, to), progress) switches a pixel once its two colours are no further
     * apart than progress, so similar areas change first. The result is then pulled toward to by
     * progress to the power 5; at progress 0.5 that weight is only 0.03125.
     */
    public final String distanceMix(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("vec4 transition(vec2 p) {\n\t   float power = 5.0;\n    vec4 from;\n    vec4 to;\n"), "    vec4 fTex = from;\n    vec4 tTex = to;\n    float m = step(distance(fTex, tTex), progress);\n    return mix(\n            mix(fTex, tTex, m),\n            tTex,\n            pow(progress, power)\n);\n}\n\n");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * Flower-shaped reveal. radius = (cos(5·angle) + 4)/4 swings between 0.75 and 1.25, giving
     * five petals. A pixel shows to once its distance from the centre is at most radius·progress.
     */
    public final String radialPetals(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("int segments = 5;\n\nvec4 transition (vec2 uv) {\n  \n  float angle = atan(uv.y - 0.5, uv.x - 0.5) - 0.5 * PI;\n  float normalized = (angle + 1.5 * PI) * (2.0 * PI);\n  \n  float radius = (cos(float(segments) * angle) + 4.0) / 4.0;\n  float difference = length(uv - vec2(0.5, 0.5));\n  \n  vec4 from;\n  vec4 to;\n"), "  if (difference > radius * progress)\n    return from;\n  else\n    return to;\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * d = min(progress, 1 - progress) peaks at the midpoint and is rounded up to 1/50 steps. At
     * progress 0.25, d is 0.25, dist becomes ceil(12.5)/50 = 0.26 and squareSize is 2·0.26/20 =
     * 0.026. Each pixel samples the centre of its square. At progress 0 or 1, dist is 0 and uv is
     * used as it is.
     */
    public final String pixelize(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("ivec2 squaresMin = ivec2(20); // minimum number of squares(when the effect is at its higher level)\nint steps  = 50; // zero disable the stepping\n\nvec4 transition(vec2 uv) {\nfloat d = min(progress, 1.0 - progress);\nfloat dist = steps>0 ? ceil(d * float(steps)) / float(steps) : d;\nvec2 squareSize = 2.0 * dist / vec2(squaresMin);\n\n  vec2 p = dist>0.0 ? (floor(uv / squareSize) + 0.5) * squareSize : uv;\n  vec4 from;\n  vec4 to;\n"), "  return mix(from, to, progress);\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * Grows a heart centred at (0.5, 0.4) whose size equals progress, showing to inside it.
     * inHeart returns 0 when size is 0, which avoids dividing by zero at the first frame.
     */
    public final String heartShape(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("float inHeart (vec2 p, vec2 center, float size) {\n  if (size==0.0) return 0.0;\n  vec2 o = (p-center)/(1.6*size);\n  float a = o.x*o.x+o.y*o.y-0.3;\n  return step(a*a*a, o.x*o.x*o.y*o.y*o.y);\n}\nvec4 transition (vec2 uv) {\n  vec4 from;\n  vec4 to;\n"), "  return mix(\n    from,\n    to,\n    inHeart(uv, vec2(0.5, 0.4), progress)\n  );\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * Fades from through black into to. With colorPhase 0.4 the from image is gone by progress
     * 0.6, and to starts appearing only after progress 0.4. In between, black dominates.
     */
    public final String blackFlash(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("vec3 color = vec3(0.0);\nfloat colorPhase = 0.4; // if 0.0, there is no black phase, if 0.9, the black phase is very important\nvec4 transition (vec2 uv) {\n  vec4 from;\n  vec4 to;\n"), "  return mix(\n    mix(vec4(color, 1.0), from, smoothstep(1.0-colorPhase, 0.0, progress)),\n    mix(vec4(color, 1.0), to, smoothstep(    colorPhase, 1.0, progress)),\n    progress);\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * Start of the reflection chain. sb holds the pair's reads at pto for the reflected floor
     * colour in bgColor. sb2 gets the from/to reads at pfr and pto used by transition. Both go to
     * reflectionSlideBody.
     */
    public final String reflectionSlide(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            StringBuilder sb2 = new StringBuilder();
            reflectionSlideBody(0, sb, sb2, this.transitionSource);
            this.transitionSource = "      from = getFromColor0(pfr);\n      to = getToColor0(pto);\n";
            return this.transitionSource = reflectionSlideBody(1, sb, sb2.append("      from = getFromColor0(pfr);\n      to = getToColor0(pto);\n"), this.transitionSource);
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      fromt = getFromColor", i, "(pto);\n      tot = getToColor"), i, "(pto);\n    }\n");
    }

    /**
     * Splits the old image at the middle and slides the halves outward with perspective, while the
     * new image grows in from depth 3. Where neither is in bounds, bgColor adds a faint reflection
     * of the new image under a mirrored projection; this uses the fromt/tot reads from sb.
     */
    public final String reflectionSlideBody(int i, StringBuilder sb, StringBuilder sb2, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            return StringUtils.builderOf("float reflection = 0.4;\nfloat perspective = 0.4;\nfloat depth = 3.0;\n\nvec4 black = vec4(0.0, 0.0, 0.0, 1.0);\nvec2 boundMin = vec2(0.0, 0.0);\nvec2 boundMax = vec2(1.0, 1.0);\n\nbool inBounds (vec2 p) {\n  return all(lessThan(boundMin, p)) && all(lessThan(p, boundMax));\n}\n\nvec2 project (vec2 p) {\n  return p * vec2(1.0, -1.2) + vec2(0.0, -0.02);\n}\n\nvec4 bgColor (vec2 p, vec2 pto) {\n  vec4 c = black;\n  pto = project(pto);\n  if (inBounds(pto)) {\n  vec4 fromt;\n  vec4 tot;\n").append(sb.toString()).append("    c += mix(black, tot, reflection * mix(1.0, 0.0, pto.y));\n  }\n  return c;\n}\n\n\nvec4 transition (vec2 p) {\n  vec2 pfr = vec2(-1.), pto = vec2(-1.);\n  float middleSlit = 2.0 * abs(p.x-0.5) - progress;\n  if (middleSlit > 0.0) {\n    pfr = p + (p.x > 0.5 ? -1.0 : 1.0) * vec2(0.5*progress, 0.0);\n    float d = 1.0/(1.0+perspective*progress*(1.0-middleSlit));\n    pfr.y -= d/2.;\n    pfr.y *= d;\n    pfr.y += d/2.;\n  }\n  float size = mix(1.0, depth, 1.-progress);\n  pto = (p + vec2(-0.5, -0.5)) * vec2(size, size) + vec2(0.5, 0.5);\n  vec4 from;\n  vec4 to;\n").append(sb2.toString()).append("  if (inBounds(pfr)) {\n    return from;\n  }\n  else if (inBounds(pto)) {\n    return to;\n  }\n  else {\n    return bgColor(p, pto);\n  }\n}\n").toString();
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(pfr);\n      to = getToColor"), i, "(pto);\n    }\n");
    }

    /**
     * Soft diagonal wipe along direction (1, -1) with a 0.5-wide edge. The (1 - step(progress,
     * 0.0)) factor makes m exactly 0 at progress 0.
     */
    public final String directionalSmooth(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("vec2 direction = vec2(1.0, -1.0);\nfloat smoothness = 0.5;\n \nvec2 center = vec2(0.5, 0.5);\n \nvec4 transition (vec2 uv) {\n  vec2 v = normalize(direction);\n  v /= abs(v.x)+abs(v.y);\n  float d = v.x * center.x + v.y * center.y;\n  float m =\n    (1.0-step(progress, 0.0)) * \n    (1.0 - smoothstep(-smoothness, 0.0, v.x * uv.x + v.y        * uv.y - (d-0.5+progress*(1.+smoothness))));\n  vec4 from;\n  vec4 to;\n"), "  return mix(from, to, m);\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * Start of the skew chain. sb holds the fromr/tor reads at pfr and pto used for reflections in
     * bgColor. sb2 gets the from/to reads at fromP and toP used for the main picture.
     */
    public final String skewChain(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            StringBuilder sb2 = new StringBuilder();
            skewBody(0, sb, sb2, this.transitionSource);
            this.transitionSource = "      from = getFromColor0(fromP);\n      to = getToColor0(toP);\n";
            return this.transitionSource = skewBody(1, sb, sb2.append("      from = getFromColor0(fromP);\n      to = getToColor0(toP);\n"), this.transitionSource);
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      fromr = getFromColor", i, "(pfr);\n      tor = getToColor"), i, "(pto);\n    }\n");
    }

    /**
     * Cube-like turn. The old image is squeezed toward the right with perspective and the new one
     * grows from the left, while the whole view unzooms by up to 0.3 around progress 0.5. Pixels
     * that are in bounds for neither image show black plus 40% reflections of both, taken from the
     * projected coordinates.
     */
    public final String skewBody(int i, StringBuilder sb, StringBuilder sb2, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            return StringUtils.builderOf("float persp = 0.7;\nfloat unzoom = 0.3;\nfloat reflection = 0.4;\nfloat floating = 3.0;\n\nvec2 project (vec2 p) {\n  return p * vec2(1.0, -1.2) + vec2(0.0, -floating/100.);\n}\n\nbool inBounds (vec2 p) {\n  return all(lessThan(vec2(0.0), p)) && all(lessThan(p, vec2(1.0)));\n}\n\nvec4 bgColor (vec2 p, vec2 pfr, vec2 pto) {\n  vec4 c = vec4(0.0, 0.0, 0.0, 1.0);\n  pfr = project(pfr);\n  pto = project(pto);\n  vec4 fromr;\n  vec4 tor;\n").append(sb.toString()).append("  if (inBounds(pfr)) {\n    c += mix(vec4(0.0), fromr, reflection * mix(1.0, 0.0, pfr.y));\n  }\n  if (inBounds(pto)) {\n    c += mix(vec4(0.0), tor, reflection * mix(1.0, 0.0, pto.y));\n  }\n  return c;\n}\n\nvec2 xskew (vec2 p, float persp, float center) {\n  float x = mix(p.x, 1.0-p.x, center);\n  return (\n    (\n      vec2( x, (p.y - 0.5*(1.0-persp) * x) / (1.0+(persp-1.0)*x) )\n      - vec2(0.5-distance(center, 0.5), 0.0)\n    )\n    * vec2(0.5 / distance(center, 0.5) * (center<0.5 ? 1.0 : -1.0), 1.0)\n    + vec2(center<0.5 ? 0.0 : 1.0, 0.0)\n  );\n}\n\nvec4 transition(vec2 op) {\n  float uz = unzoom * 2.0*(0.5-distance(0.5, progress));\n  vec2 p = -uz*0.5+(1.0+uz) * op;\n  vec2 fromP = xskew(\n    (p - vec2(progress, 0.0)) / vec2(1.0-progress, 1.0),\n    1.0-mix(progress, 0.0, persp),\n    0.0\n  );\n  vec2 toP = xskew(\n    p / vec2(progress, 1.0),\n    mix(pow(progress, 2.0), 1.0, persp),\n    1.0\n  );\n  vec4 from;\n  vec4 to;\n").append(sb2.toString()).append("  if (inBounds(fromP)) {\n    return from;\n  }\n  else if (inBounds(toP)) {\n    return to;\n  }\n  return bgColor(op, fromP, toP);\n}").toString();
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(fromP);\n      to = getToColor"), i, "(toP);\n    }\n");
    }

    /**
     * The same builder sb is inserted twice: once in bgColor, for the reflections, and once in
     * transition. Each place declares its own from and to, so the same assignment lines fill both.
     * The old image recedes to depth 3 while the new one comes forward. Before progress 0.5 the
     * old image is drawn on top; after it the new one is.
     */
    public final String perspectiveDoor(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            return StringUtils.builderOf("float reflection = 0.4;\nfloat perspective = 0.2;\nfloat depth = 3.0;\n \nvec4 black = vec4(0.0, 0.0, 0.0, 1.0);\nvec2 boundMin = vec2(0.0, 0.0);\nvec2 boundMax = vec2(1.0, 1.0);\n \nbool inBounds (vec2 p) {\n  return all(lessThan(boundMin, p)) && all(lessThan(p, boundMax));\n}\n \nvec2 project (vec2 p) {\n  return p * vec2(1.0, -1.2) + vec2(0.0, -0.02);\n}\n \nvec4 bgColor (vec2 p, vec2 pfr, vec2 pto) {\n  vec4 c = black;\n  pfr = project(pfr);\n  pto = project(pto);\n  vec4 from;\n  vec4 to;\n").append(sb.toString()).append("  if (inBounds(pfr)) {\n    c += mix(black, from, reflection * mix(1.0, 0.0, pfr.y));\n  }\n  if (inBounds(pto)) {\n    c += mix(black, to, reflection * mix(1.0, 0.0, pto.y));\n  }\n  return c;\n}\n \nvec4 transition(vec2 p) {\n  vec2 pfr, pto = vec2(-1.);\n \n  float size = mix(1.0, depth, progress);\n  float persp = perspective * progress;\n  pfr = (p + vec2(-0.0, -0.5)) * vec2(size/(1.0-perspective * progress), size/(1.0-size*persp*p.x)) + vec2(0.0, 0.5);\n \n  size = mix(1.0, depth, 1.-progress);\n  persp = perspective * (1.-progress);\n  pto = (p + vec2(-1.0, -0.5)) * vec2(size/(1.0-perspective * (1.0-progress)), size/(1.0-size*persp*(0.5-p.x))) + vec2(1.0, 0.5);\n\n  vec4 from;\n  vec4 to;\n").append(sb.toString()).append("  if (progress < 0.5) {\n    if (inBounds(pfr)) {\n      return from;\n    }\n    if (inBounds(pto)) {\n      return to;\n    }  \n  }\n  if (inBounds(pto)) {\n    return to;\n  }\n  if (inBounds(pfr)) {\n    return from;\n  }\n  return bgColor(p, pfr, pto);\n}").toString();
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(pfr);\n      to = getToColor"), i, "(pto);\n    }\n");
    }

    /**
     * Each colour channel switches over its own window of progress: red from 0 to 0.6, green from
     * 0.2 to 0.8, blue from 0.4 to 1.0, and alpha from 0 to 1. At progress 0.5, red is almost
     * finished while blue has not started.
     */
    public final String colorStep(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("vec4 fromStep = vec4(0.0, 0.2, 0.4, 0.0);\nvec4 toStep = vec4(0.6, 0.8, 1.0, 1.0);\n\nvec4 transition (vec2 uv) {\n  vec4 from;\n  vec4 to;\n"), "  vec4 a = from;\n  vec4 b = to;\n  return mix(a, b, smoothstep(fromStep, toStep, vec4(progress)));\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * Opening circle from the centre with a 0.3 soft edge. At progress 1, √2·distance is at most 1
     * (corner distance 0.707), so the smoothstep argument is at most 1 - 1.3 = -0.3. m is then 0
     * everywhere, and with opening true the weight is 1 - m = 1, so every pixel shows to.
     */
    public final String circleOpen(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("float smoothness = 0.3;\nbool opening = true;\n\nvec2 center = vec2(0.5, 0.5);\nfloat SQRT_2 = 1.414213562373;\n\nvec4 transition (vec2 uv) {\n  float x = opening ? progress : 1.-progress;\n  float m = smoothstep(-smoothness, 0.0,   SQRT_2*distance(center, uv) - x*(1.+smoothness));\n  vec4 from;\n  vec4 to;\n"), "  return mix(from, to, opening ? 1.-m : m);\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * radius = √8·|progress - 0.5| starts at about 1.41, which covers the whole square, shrinks to
     * 0 at the midpoint and grows back. Outside the circle the pixel is dark grey. Inside, it
     * shows from before the midpoint and to after it.
     */
    public final String circleReveal(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("vec2 center = vec2(0.5, 0.5);\nvec3 backColor = vec3(0.1, 0.1, 0.1);\n\nvec4 transition (vec2 uv) {\n  \n  float distance = length(uv - center);\n  float radius = sqrt(8.0) * abs(progress - 0.5);\n  \n  if (distance > radius) {\n    return vec4(backColor, 1.0);\n  }\n  else {\n  vec4 from;\n  vec4 to;\n"), "    if (progress < 0.5) return from;\n    else return to;\n  }\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * Tints both images with the colour (0.9, 0.4, 0.2) while crossfading. The tint on from grows
     * with progress and the tint on to shrinks. Each side also gets 1.0 added to its alpha.
     */
    public final String colorAdd(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("vec3 color = vec3(0.9, 0.4, 0.2);\nvec4 transition (vec2 uv) {\n  vec4 from;\n  vec4 to;\n"), "  return mix(\n    from + vec4(progress*color, 1.0),\n    to + vec4((1.0-progress)*color, 1.0),\n    progress\n  );\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * Calls the superclass's ensureInitialized before handing out the texture that createTexture
     * made. The result is null until createTexture has run and after release.
     */
    @Override
    public final SurfaceTexture getSurfaceTexture() {
        ensureInitialized();
        return this.surfaceTexture;
    }

    /**
     * Sweeps eight wedge-shaped stripes. The pixel's angle around the centre is offset by
     * progress·2 and wrapped every π/4. A pixel shows to once progress exceeds its wrapped
     * position.
     */
    public final String angularStripes(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("float speed = 2.0;\n\nvec4 transition(vec2 uv) {\n  \n  vec2 p = uv.xy / vec2(1.0).xy;\n  \n  float circPos = atan(p.y - 0.5, p.x - 0.5) + progress * speed;\n  float modPos = mod(circPos, 3.1415 / 4.);\n  float signed = sign(progress - modPos);\n  \n  vec4 from;\n  vec4 to;\n"), "  return mix(to, from, step(signed, 0.5));\n  \n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * totalFrameCount measures the whole show and is reset only by the wrap in prepareDraw.
     * frameIndex times the current pair and is set back to 0 by prepareDraw on a switch.
     */
    @Override
    public final void advanceFrame() {
        ensureInitialized();
        this.totalFrameCount++;
        this.frameIndex++;
    }

    /**
     * Splits the image into 30 vertical bars, each with its own speed: scale = 1 + pos(bar)·2 from
     * a wave, noise and a drip term. Where phase + y is below 1, from is sampled pushed down by
     * phase; elsewhere to is shown. Faster bars clear their column earlier.
     */
    public final String barsWave(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("int bars = 30;\nfloat amplitude = 2.0;\nfloat noise = 0.1;\nfloat frequency = 0.5;\nfloat dripScale = 0.5;\n\nfloat rand(int num) {\n  return fract(mod(float(num) * 67123.313, 12.0) * sin(float(num) * 10.3) * cos(float(num)));\n}\n\nfloat wave(int num) {\n  float fn = float(num) * frequency * 0.1 * float(bars);\n  return cos(fn * 0.5) * cos(fn * 0.13) * sin((fn+10.0) * 0.3) / 2.0 + 0.5;\n}\n\nfloat drip(int num) {\n  return sin(float(num) / float(bars - 1) * 3.141592) * dripScale;\n}\n\nfloat pos(int num) {\n  return (noise == 0.0 ? wave(num) : mix(wave(num), rand(num), noise)) + (dripScale == 0.0 ? 0.0 : drip(num));\n}\n\nvec4 transition(vec2 uv) {\n  int bar = int(uv.x * (float(bars)));\n  float scale = 1.0 + pos(bar) * amplitude;\n  float phase = progress * scale;\n  float posY = uv.y / vec2(1.0).y;\n  vec2 p;\n  vec4 c;\n  if (phase + posY < 1.0) {\n    p = vec2(uv.x, uv.y + mix(0.0, vec2(1.0).y, phase)) / vec2(1.0).xy;\n  } else {\n    p = uv.xy / vec2(1.0).xy;\n  }\n  vec4 from;\n  vec4 to;\n"), "  if (phase + posY < 1.0) {\n    c = from;\n  } else {\n    c = to;\n  }\n  return c;\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * Start of the displacement chain. sb holds the pair's reads at p. sb2 gets the fromd/tod
     * reads at the displaced coordinates disp and disp2, which displacementShader computes from
     * those first colours.
     */
    public final String displaceChain(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            StringBuilder sb2 = new StringBuilder();
            displacementShader(0, sb, sb2, this.transitionSource);
            this.transitionSource = "      fromd = getFromColor0(disp);\n      tod = getToColor0(disp2);\n";
            return this.transitionSource = displacementShader(1, sb, sb2.append("      fromd = getFromColor0(disp);\n      tod = getToColor0(disp2);\n"), this.transitionSource);
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * Runs once per frame after bindLocations and createTexture. It binds the quad's attributes,
     * turns frameIndex into the progress uniform, reloads both images when the pair changes, sends
     * the matrices, waits 33 ms, and rewinds at the end of the show. It reads counters that
     * advanceFrame changes but does not advance them itself.
     */
    @Override
    public final void prepareDraw() {
        // GL reads client-side attribute data from the buffer's current position, so each buffer
        // is rewound first. Each vertex has 2 floats (5126 is GL_FLOAT), so the stride is 8 bytes.
        this.positionBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 8, this.positionBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        this.texCoordBuffers[this.texCoordIndex].position(0);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 8, this.texCoordBuffers[this.texCoordIndex]);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        // 16640 is GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT, so colour and depth are both
        // cleared.
        GLES20.glClear(16640);
        // vImageCoordinate is fed from the same buffer as inputTextureCoordinate. A stride of 0
        // means tightly packed pairs, the same layout as the 8-byte stride above.
        FloatBuffer fillBuffer = this.texCoordBuffers[this.texCoordIndex];
        this.vertexBuffer = fillBuffer;
        fillBuffer.position(0);
        GLES20.glVertexAttribPointer(imageCoordLocation, 2, 5126, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(imageCoordLocation);
        int frame = this.frameIndex;
        int perImage = this.framesPerImage;
        // first the still image, then the transition, then the switch to the next pair of images
        if (frame < perImage) {
            GLES20.glUniform1f(this.progressLocation, 0.0f);
            this.imageSwitched = false;
            // loadState 0 means the first pair is not loaded, at the start or after a rewind.
            // Moving it to 1 makes the block below load it once, after which it stays at 2.
            if (this.loadState == 0) {
                this.loadState = 1;
            }
        } else if (frame >= perImage && frame < this.transitionEndFrame) {
            // Counting starts one frame early, so the first transition frame already moves. With
            // framesPerImage 30, frame 30 gives 1/60 = 0.0167 and frame 89, the last transition
            // frame, gives 60/60 = 1.0.
            float rawProgress = (frame - (perImage - 1)) / this.transitionFrames;
            // Rounds to two decimals; rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 0.0167
            // becomes 0.02 and 0.505 becomes 0.51. Going through Float.toString rounds the printed
            // decimal rather than the exact binary value.
            float progress = new BigDecimal(Float.toString(rawProgress)).setScale(2, 4).floatValue();
            if (progress > 1.0f) {
                progress = 1.0f;
            }
            GLES20.glUniform1f(this.progressLocation, progress);
        } else {
            int endFrame = this.transitionEndFrame;
            // Fires on one frame only, transitionEndFrame + 1 (frame 91 with framesPerImage 30).
            // On the frames around it no progress uniform is written, so the value last set, 1.0
            // from the end of the transition, stays in the program.
            if (frame >= endFrame && frame <= this.cycleEndFrame && frame == endFrame + 1 && this.imageIndex < this.imageCount) {
                GLES20.glUniform1f(this.progressLocation, 0.0f);
                // progress is first reset to 0 so that a switch starts the new pair on its still
                // image. The new pair's from image is the old pair's to image, so the picture does
                // not jump.
                if (this.imageSwitched) {
                    GLES20.glUniform1f(this.progressLocation, 1.0f);
                } else if (this.imageIndex < this.imageCount - 2) {
                    this.imageSwitched = true;
                    this.frameIndex = 0;
                    this.imageIndex++;
                } else {
                    GLES20.glUniform1f(this.progressLocation, 1.0f);
                }
            }
        }
        // Sends the pair index to the iswitch uniform every frame.
        GLES20.glUniform1i(this.switchLocation, this.imageIndex);
        int unit = 0;
        // Runs on the frame the pair changes and on the first frame after a start or rewind.
        // loadState becomes 2 here, so the first pair is loaded only once.
        if (this.imageSwitched || this.loadState == 1) {
            DeviceUtils.collectGarbage();
            this.loadState = 2;
            DeviceUtils.collectGarbage();
            // Unit k receives imagePaths[imageIndex + k], so unit 0 holds the from image and unit
            // 1 the to image. Because imageIndex stops at imageCount - 2, imageIndex + 1 is always
            // a valid index.
            int pathIndex = this.imageIndex;
            // the image textures use texture units starting at GL_TEXTURE2
            while (unit < this.textureLocations.size()) {
                Bitmap bitmap = BitmapFactory.decodeFile(this.imagePaths.get(pathIndex));
                // The sampler for unit k is told to read texture unit k + 2, and 33986 + k selects
                // that same unit (33986 is GL_TEXTURE2). The two must agree or the shader samples
                // the wrong texture.
                GLES20.glUniform1i(this.textureLocations.get(unit).intValue(), unit + 2);
                GLES20.glActiveTexture(33986 + unit);
                // If decoding fails, the unit keeps its previous texture, and the next unit still
                // moves on to the next path.
                if (bitmap != null) {
                    int[] textures = new int[1];
                    // The texture the unit held before is deleted (GL ignores the name 0).
                    GLES20.glDeleteTextures(1, this.imageTextures, unit);
                    GLES20.glGenTextures(1, textures, 0);
                    this.imageTextures[unit] = textures[0];
                    // 3553 is GL_TEXTURE_2D. Both filters (10240 magnification, 10241
                    // minification) are set to 9729, GL_LINEAR. Both wrap modes (10242, 10243) are
                    // set to 33071, GL_CLAMP_TO_EDGE. Linear minification needs no mipmaps, and
                    // clamping keeps coordinates pushed outside 0 to 1 by an effect at the edge
                    // colour.
                    GLES20.glBindTexture(3553, textures[0]);
                    GLES20.glTexParameterf(3553, 10240, 9729.0f);
                    GLES20.glTexParameterf(3553, 10241, 9729.0f);
                    GLES20.glTexParameterf(3553, 10242, 33071.0f);
                    GLES20.glTexParameterf(3553, 10243, 33071.0f);
                    GLUtils.texImage2D(3553, 0, bitmap, 0);
                    // GLUtils.texImage2D has already copied the pixels into GL, so the bitmap's
                    // memory can be freed right away.
                    bitmap.recycle();
                }
                pathIndex++;
                unit++;
            }
        }
        Matrix.setIdentityM(this.imageMatrix, 0);
        GLES20.glUniformMatrix4fv(this.imageMatrixLocation, 1, false, this.imageMatrix, 0);
        // Reads the latest transform of the SurfaceTexture; this throws if createTexture has not
        // run, because surfaceTexture is then null.
        this.surfaceTexture.getTransformMatrix(this.transformMatrix);
        GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, this.transformMatrix, 0);
        try {
            // Blocks the rendering thread for 33 ms per frame, which caps this loop at about 30
            // frames a second.
            Thread.sleep(33L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rewinds the whole show once totalFrames frames have been counted. loadState goes
        // back to 0, so the next frame loads the first pair again.
        if (this.totalFrameCount >= this.totalFrames) {
            this.totalFrameCount = 0;
            this.frameIndex = 0;
            this.imageIndex = 0;
            this.loadState = 0;
        }
    }

    /**
     * Finishes the displacement effect. Voronoi noise and each image's own colour push the
     * sampling coordinates. from is displaced less as ease1(progress) rises, and to is displaced
     * more as ease2 rises. The displaced reads (sb2) are turned into a grey overlay that peaks
     * mid-transition, and the two layers are mixed with ease1(progress).
     */
    public final String displacementShader(int i, StringBuilder sb, StringBuilder sb2, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            return StringUtils.builderOf("highp float random(vec2 co)\n{\n    highp float a = 12.9898;\n    highp float b = 78.233;\n    highp float c = 43758.5453;\n    highp float dt= dot(co.xy ,vec2(a,b));\n    highp float sn= mod(dt,3.14);\n    return fract(sin(sn) * c);\n}\nfloat voronoi( in vec2 x ) {\n    vec2 p = floor( x );\n    vec2 f = fract( x );\n    float res = 8.0;\n    for( float j=-1.; j<=1.; j++ )\n    for( float i=-1.; i<=1.; i++ ) {\n        vec2  b = vec2( i, j );\n        vec2  r = b - f + random( p + b );\n        float d = dot( r, r );\n        res = min( res, d );\n    }\n    return sqrt( res );\n}\n\nvec2 displace(vec4 tex, vec2 texCoord, float dotDepth, float textureDepth, float strength) {\n    float b = voronoi(.003 * texCoord + 2.0);\n    float g = voronoi(0.2 * texCoord);\n    float r = voronoi(texCoord - 1.0);\n    vec4 dt = tex * 1.0;\n    vec4 dis = dt * dotDepth + 1.0 - tex * textureDepth;\n\n    dis.x = dis.x - 1.0 + textureDepth*dotDepth;\n    dis.y = dis.y - 1.0 + textureDepth*dotDepth;\n    dis.x *= strength;\n    dis.y *= strength;\n    vec2 res_uv = texCoord ;\n    res_uv.x = res_uv.x + dis.x - 0.0;\n    res_uv.y = res_uv.y + dis.y;\n    return res_uv;\n}\n\nfloat ease1(float t) {\n  return t == 0.0 || t == 1.0\n    ? t\n    : t < 0.5\n      ? +0.5 * pow(2.0, (20.0 * t) - 10.0)\n      : -0.5 * pow(2.0, 10.0 - (t * 20.0)) + 1.0;\n}\n\nfloat ease2(float t) {\n  return t == 1.0 ? t : 1.0 - pow(2.0, -10.0 * t);\n}\n\n\nvec4 transition(vec2 uv) {\n  vec2 p = uv.xy / vec2(1.0).xy;\n  vec4 from;\n  vec4 to;\n").append(sb.toString()).append("  vec4 color1 = from;\n  vec4 color2 = to;\n  vec2 disp = displace(color1, p, 0.33, 0.7, 1.0-ease1(progress));\n  vec2 disp2 = displace(color2, p, 0.33, 0.5, ease2(progress));\n  vec4 fromd;\n  vec4 tod;\n").append(sb2.toString()).append("  vec4 dColor1 = tod;\n  vec4 dColor2 = fromd;\n  float val = ease1(progress);\n  vec3 gray = vec3(dot(min(dColor2, dColor1).rgb, vec3(0.299, 0.587, 0.114)));\n  dColor2 = vec4(gray, 1.0);\n  dColor2 *= 2.0;\n  color1 = mix(color1, dColor2, smoothstep(0.0, 0.5, progress));\n  color2 = mix(color2, dColor1, smoothstep(1.0, 0.5, progress));\n  return mix(color1, color2, val);\n}\n").toString();
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      fromd = getFromColor", i, "(disp);\n      tod = getToColor"), i, "(disp2);\n    }\n");
    }

    /**
     * Releases the superclass resources, then the SurfaceTexture and the external texture. Fields
     * are reset to null and 0, so a second call does nothing more here and createTexture can
     * rebuild them.
     */
    @Override
    public final void release() {
        super.release();
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            this.surfaceTexture = null;
        }
        int textureId = this.textureId;
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            this.textureId = 0;
        }
    }

    /**
     * Hexagonal pixelation. dist = 2·min(progress, 1 - progress) peaks at 1 at the midpoint and is
     * rounded up to 1/50 steps. The hexagon size is (√3/3)·dist/20, giving about 20 hexagons
     * across at the peak. Each pixel samples its hexagon's centre, and the pair crossfades by
     * progress.
     */
    public final String hexagonGrid(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("int steps = 50;\nfloat horizontalHexagons = 20.0;\nfloat ratio = 1.0;\n\nstruct Hexagon {\n  float q;\n  float r;\n  float s;\n};\n\nHexagon createHexagon(float q, float r){\n  Hexagon hex;\n  hex.q = q;\n  hex.r = r;\n  hex.s = -q - r;\n  return hex;\n}\n\nHexagon roundHexagon(Hexagon hex){\n  \n  float q = floor(hex.q + 0.5);\n  float r = floor(hex.r + 0.5);\n  float s = floor(hex.s + 0.5);\n\n  float deltaQ = abs(q - hex.q);\n  float deltaR = abs(r - hex.r);\n  float deltaS = abs(s - hex.s);\n\n  if (deltaQ > deltaR && deltaQ > deltaS)\n    q = -r - s;\n  else if (deltaR > deltaS)\n    r = -q - s;\n  else\n    s = -q - r;\n\n  return createHexagon(q, r);\n}\n\nHexagon hexagonFromPoint(vec2 point, float size) {\n  \n  point.y /= ratio;\n  point = (point - 0.5) / size;\n  \n  float q = (sqrt(3.0) / 3.0) * point.x + (-1.0 / 3.0) * point.y;\n  float r = 0.0 * point.x + 2.0 / 3.0 * point.y;\n\n  Hexagon hex = createHexagon(q, r);\n  return roundHexagon(hex);\n  \n}\n\nvec2 pointFromHexagon(Hexagon hex, float size) {\n  \n  float x = (sqrt(3.0) * hex.q + (sqrt(3.0) / 2.0) * hex.r) * size + 0.5;\n  float y = (0.0 * hex.q + (3.0 / 2.0) * hex.r) * size + 0.5;\n  \n  return vec2(x, y * ratio);\n}\n\nvec4 transition (vec2 uv) {\n  \n  float dist = 2.0 * min(progress, 1.0 - progress);\n  dist = steps > 0 ? ceil(dist * float(steps)) / float(steps) : dist;\n  \n  float size = (sqrt(3.0) / 3.0) * dist / horizontalHexagons;\n  \n  vec2 point = dist > 0.0 ? pointFromHexagon(hexagonFromPoint(uv, size), size) : uv;\n\n  vec4 from;\n  vec4 to;\n"), "  return mix(from, to, progress);\n  \n}\n");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(point);\n      to = getToColor"), i, "(point);\n    }\n");
    }

    /**
     * Start of the power-rotate chain. sb holds fromp/top reads at p, the coordinate that is
     * folded seven times. sb2 gets the from/to reads at q, the unchanged coordinate.
     * powerRotateBody mixes the two.
     */
    public final String powerRotate(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            StringBuilder sb2 = new StringBuilder();
            powerRotateBody(0, sb, sb2, this.transitionSource);
            this.transitionSource = "      from = getFromColor0(q);\n      to = getToColor0(q);\n";
            return this.transitionSource = powerRotateBody(1, sb, sb2.append("      from = getFromColor0(q);\n      to = getToColor0(q);\n"), this.transitionSource);
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      fromp = getFromColor", i, "(p);\n      top = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * Calls the superclass setup first, then replaces any earlier external texture. 36197 is
     * GL_TEXTURE_EXTERNAL_OES, with linear filtering and edge clamping. A new SurfaceTexture is
     * attached to the new texture name; any previous one is released first, so only one is ever
     * held.
     */
    @Override
    public final void createTexture() {
        super.createTexture();
        int textureId = this.textureId;
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            this.textureId = 0;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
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
        this.surfaceTexture = new SurfaceTexture(this.textureId);
    }

    /**
     * The plain and folded crossfades are blended with weight 1 - 2·|progress - 0.5|. That weight
     * is 0 at both ends and 1 at the midpoint, where the kaleidoscope pattern from the folded
     * coordinate p fully replaces the plain one.
     */
    public final String powerRotateBody(int i, StringBuilder sb, StringBuilder sb2, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            return StringUtils.builderOf("float speed = 1.0;\nfloat angle = 1.0;\nfloat power = 1.5;\n\nvec4 transition(vec2 uv) {\n  vec2 p = uv.xy / vec2(1.0).xy;\n  vec2 q = p;\n  float t = pow(progress, power)*speed;\n  p = p -0.5;\n  for (int i = 0; i < 7; i++) {\n    p = vec2(sin(t)*p.x + cos(t)*p.y, sin(t)*p.y - cos(t)*p.x);\n    t += angle;\n    p = abs(mod(p, 2.0) - 1.0);\n  }\n  abs(mod(p, 1.0));\n  vec4 fromp;\n  vec4 top;\n").append(sb.toString()).append("  vec4 from;\n  vec4 to;\n").append(sb2.toString()).append("  return mix(\n    mix(from, to, progress),\n    mix(fromp, top, progress), 1.0 - 2.0*abs(progress - 0.5));\n}").toString();
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(q);\n      to = getToColor"), i, "(q);\n    }\n");
    }

    /**
     * Looks up every uniform and attribute the generated shaders declare, after the superclass has
     * set programId. Each call appends one location per texture name to textureLocations without
     * clearing it first, so it is meant to run once per instance.
     */
    @Override
    public final void bindLocations() {
        super.bindLocations();
        this.matrixLocation = GLES20.glGetUniformLocation(this.programId, "u_Matrix");
        for (int i = 0; i < this.textureNames.size(); i++) {
            this.textureLocations.add(Integer.valueOf(GLES20.glGetUniformLocation(this.programId, this.textureNames.get(i))));
        }
        this.progressLocation = GLES20.glGetUniformLocation(this.programId, "progress");
        this.switchLocation = GLES20.glGetUniformLocation(this.programId, "iswitch");
        imageCoordLocation = GLES20.glGetAttribLocation(this.programId, "vImageCoordinate");
        this.imageMatrixLocation = GLES20.glGetUniformLocation(this.programId, "matImage");
    }

    /**
     * Random fade. Each pixel's threshold comes from a hash of its row and column, and it switches
     * once progress minus that value exceeds its scaled distance from the centre. The first and
     * last 0.1 of progress are smoothed, so the result starts fully from and ends fully to.
     */
    public final String randomFade(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("vec2 center = vec2(0.5);\nfloat threshold = 3.0;\nfloat fadeEdge = 0.1;\n\nfloat rand(vec2 co) {\n  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 0.5453);\n}\n\nvec4 transition(vec2 p) {\n  float dist = distance(center, p) / threshold;\n  float r = progress - min(rand(vec2(p.y, 0.0)), rand(vec2(0.0, p.x)));\n  vec4 from;\n  vec4 to;\n"), "  return mix(from, to, mix(0.0, mix(step(dist, r), 1.0, smoothstep(1.0-fadeEdge, 1.0, progress)), smoothstep(0.0, fadeEdge, progress)));    \n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * Splits the image into 10 by 10 cells, each with a random value r. A cell fades to the new
     * image over a 0.5-wide band as progress·1.5 passes r, so cells switch in random order.
     */
    public final String squareDither(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("ivec2 size = ivec2(10, 10);\nfloat smoothness = 0.5;\n \nfloat rand (vec2 co) {\n  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 0.5453);\n}\n\nvec4 transition(vec2 p) {\n  float r = rand(floor(vec2(size) * p));\n  float m = smoothstep(0.0, -smoothness, r - (progress * (1.0 + smoothness)));\n  vec4 from;\n  vec4 to;\n"), "  return mix(from, to, m);\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * offset moves a sample vertically by 0.03·progress·cos(10·(progress + x)), giving a wave that
     * grows with progress. In the pair-0 lines selectTransition uses for this effect, only from is
     * shifted and to is read at p.
     */
    public final String offsetWave(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("vec2 offset(float progress, float x, float theta) {\n    float phase = progress*progress + progress + theta;\n    float shifty = 0.03*progress*cos(10.0*(progress+x));\n    return vec2(0, shifty);\n}\nvec4 transition(vec2 p) {\n    vec4 from;\n    vec4 to;\n"), "    return mix(from,\n            to,\n            progress);\n}\n\n");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p + offset(progress, p.x, 0.0));\n      to = getToColor"), i, "(p + offset(1.0-progress, p.x, 3.14));\n    }\n");
    }

    /**
     * Start of the chromatic chain. sb holds the plain from/to reads at p. sb2 gets the from2/to2
     * reads at p shifted by oc, an offset derived from those first colours.
     */
    public final String chromaticWrap(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            StringBuilder sb2 = new StringBuilder();
            chromaticWrapBody(0, sb, sb2, this.transitionSource);
            this.transitionSource = "      from2 = getFromColor0(p+oc*w0);\n      to2 = getToColor0(p-oc*w1);\n";
            return this.transitionSource = chromaticWrapBody(1, sb, sb2.append("      from2 = getFromColor0(p+oc*w0);\n      to2 = getToColor0(p-oc*w1);\n"), this.transitionSource);
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * Uses the first reads (sb) to compute oc: each image's colour is mapped to the range -1 to 1,
     * the two are averaged and scaled by 0.1. The second reads (sb2) shift from by oc·progress and
     * to by -oc·(1 - progress), and the shifted pair is crossfaded.
     */
    public final String chromaticWrapBody(int i, StringBuilder sb, StringBuilder sb2, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            return StringUtils.builderOf("float strength = 0.1;\nvec4 transition(vec2 p) {\n    vec4 from;\n    vec4 to;\n").append(sb.toString()).append("    vec4 ca = from;\n    vec4 cb = to;\n    vec2 oa = (((ca.rg+ca.b)*0.5)*2.0-1.0);\n    vec2 ob = (((cb.rg+cb.b)*0.5)*2.0-1.0);\n    vec2 oc = mix(oa,ob,0.5)*strength;\n    float w0 = progress;\n    float w1 = 1.0-w0;\n    vec4 from2;\n    vec4 to2;\n").append(sb2.toString()).append("    return mix(from2, to2, progress);\n}\n\n").toString();
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from2 = getFromColor", i, "(p+oc*w0);\n      to2 = getToColor"), i, "(p-oc*w1);\n    }\n");
    }

    /**
     * Value noise at scale 4 sets each pixel's threshold. The cut point p moves from -0.01 to 1.01
     * as progress goes from 0 to 1, so every pixel has switched by the end, with a 0.01 soft edge.
     */
    public final String perlinDissolve(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("float scale = 4.0;\nfloat smoothness = 0.01;\n\nfloat seed = 12.9898;\n\nfloat random(vec2 co)\n{\n    highp float a = seed;\n    highp float b = 78.233;\n    highp float c = 43758.5453;\n    highp float dt= dot(co.xy ,vec2(a,b));\n    highp float sn= mod(dt,3.14);\n    return fract(sin(sn) * c);\n}\n\nfloat noise (in vec2 st) {\n    vec2 i = floor(st);\n    vec2 f = fract(st);\n\n    float a = random(i);\n    float b = random(i + vec2(1.0, 0.0));\n    float c = random(i + vec2(0.0, 1.0));\n    float d = random(i + vec2(1.0, 1.0));\n\n    vec2 u = f*f*(3.0-2.0*f);\n\n    return mix(a, b, u.x) +\n            (c - a)* u.y * (1.0 - u.x) +\n            (d - b) * u.x * u.y;\n}\n\nvec4 transition (vec2 uv) {\n      vec4 from;\n      vec4 to;\n"), "  float n = noise(uv * scale);\n  \n  float p = mix(-smoothness, 1.0 + smoothness, progress);\n  float lower = p - smoothness;\n  float higher = p + smoothness;\n  \n  float q = smoothstep(lower, higher, n);\n  \n  return mix(\n    from,\n    to,\n    1.0 - q\n  );\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * Two triangles grow from the top and bottom edges with their tips at progress and 1 -
     * progress. Inside them the new image shows, and pixels within 0.005 of a triangle's sloped
     * edges are blended. Before progress 0.1 the top triangle still shows from.
     */
    public final String triangleBlur(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("float check(vec2 p1, vec2 p2, vec2 p3)\n{\n  return (p1.x - p3.x) * (p2.y - p3.y) - (p2.x - p3.x) * (p1.y - p3.y);\n}\n\nbool PointInTriangle (vec2 pt, vec2 p1, vec2 p2, vec2 p3)\n{\n    bool b1, b2, b3;\n    b1 = check(pt, p1, p2) < 0.0;\n    b2 = check(pt, p2, p3) < 0.0;\n    b3 = check(pt, p3, p1) < 0.0;\n    return ((b1 == b2) && (b2 == b3));\n}\n\nbool in_top_triangle(vec2 p){\n  vec2 vertex1, vertex2, vertex3;\n  vertex1 = vec2(0.5, progress);\n  vertex2 = vec2(0.5-progress, 0.0);\n  vertex3 = vec2(0.5+progress, 0.0);\n  if (PointInTriangle(p, vertex1, vertex2, vertex3))\n  {\n    return true;\n  }\n  return false;\n}\n\nbool in_bottom_triangle(vec2 p){\n  vec2 vertex1, vertex2, vertex3;\n  vertex1 = vec2(0.5, 1.0 - progress);\n  vertex2 = vec2(0.5-progress, 1.0);\n  vertex3 = vec2(0.5+progress, 1.0);\n  if (PointInTriangle(p, vertex1, vertex2, vertex3))\n  {\n    return true;\n  }\n  return false;\n}\n\nfloat blur_edge(vec2 bot1, vec2 bot2, vec2 top, vec2 testPt)\n{\n  vec2 lineDir = bot1 - top;\n  vec2 perpDir = vec2(lineDir.y, -lineDir.x);\n  vec2 dirToPt1 = bot1 - testPt;\n  float dist1 = abs(dot(normalize(perpDir), dirToPt1));\n  \n  lineDir = bot2 - top;\n  perpDir = vec2(lineDir.y, -lineDir.x);\n  dirToPt1 = bot2 - testPt;\n  float min_dist = min(abs(dot(normalize(perpDir), dirToPt1)), dist1);\n  \n  if (min_dist < 0.005) {\n    return min_dist / 0.005;\n  }\n  else  {\n    return 1.0;\n  };\n}\n\n\nvec4 transition (vec2 uv) {\n      vec4 from;\n      vec4 to;\n"), "  if (in_top_triangle(uv))\n  {\n    if (progress < 0.1)\n    {\n      return from;\n    }\n    if (uv.y < 0.5)\n    {\n      vec2 vertex1 = vec2(0.5, progress);\n      vec2 vertex2 = vec2(0.5-progress, 0.0);\n      vec2 vertex3 = vec2(0.5+progress, 0.0);\n      return mix(\n        from,\n        to,\n        blur_edge(vertex2, vertex3, vertex1, uv)\n      );\n    }\n    else\n    {\n      if (progress > 0.0)\n      {\n        return to;\n      }\n      else\n      {\n        return from;\n      }\n    }    \n  }\n  else if (in_bottom_triangle(uv))\n  {\n    if (uv.y >= 0.5)\n    {\n      vec2 vertex1 = vec2(0.5, 1.0-progress);\n      vec2 vertex2 = vec2(0.5-progress, 1.0);\n      vec2 vertex3 = vec2(0.5+progress, 1.0);\n      return mix(\n        from,\n        to,\n        blur_edge(vertex2, vertex3, vertex1, uv)\n      );  \n    }\n    else\n    {\n      return from;\n    }\n  }\n  else {\n    return from;\n  }\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * Start of a three-builder chain, one builder per colour channel. sb holds the reads at red.
     * sb2 gets the reads at green. rgbShiftGreen then adds the blue reads.
     */
    public final String rgbShift(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            StringBuilder sb2 = new StringBuilder();
            rgbShiftGreen(0, sb, sb2, this.transitionSource);
            this.transitionSource = "      fromgreen = getFromColor0(green);\n      togreen = getToColor0(green);\n";
            return this.transitionSource = rgbShiftGreen(1, sb, sb2.append("      fromgreen = getFromColor0(green);\n      togreen = getToColor0(green);\n"), this.transitionSource);
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      fromred = getFromColor", i, "(red);\n      tored = getToColor"), i, "(red);\n    }\n");
    }

    /**
     * Middle link of the channel chain. It adds sb3 with the reads at blue and passes all three
     * builders to rgbShiftBody.
     */
    public final String rgbShiftGreen(int i, StringBuilder sb, StringBuilder sb2, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            StringBuilder sb3 = new StringBuilder();
            rgbShiftBody(0, sb, sb2, sb3, this.transitionSource);
            this.transitionSource = "      fromblue = getFromColor0(blue);\n      toblue = getToColor0(blue);\n";
            sb3.append("      fromblue = getFromColor0(blue);\n      toblue = getToColor0(blue);\n");
            return this.transitionSource = rgbShiftBody(1, sb, sb2, sb3, this.transitionSource);
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      fromgreen = getFromColor", i, "(green);\n      togreen = getToColor"), i, "(green);\n    }\n");
    }

    /**
     * Here sb3, the blue reads, is the builder passed to appendAndFinish, while the red and green
     * reads are already built into the opening text. The offsets come from a block noise that
     * fades as progress grows, and red, green and blue are shifted by 0.2, 0.3 and 0.5 of that
     * offset. Each output channel crossfades its own pair.
     */
    public final String rgbShiftBody(int i, StringBuilder sb, StringBuilder sb2, StringBuilder sb3, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            return StringUtils.appendAndFinish(sb3, StringUtils.builderOf("vec4 transition(vec2 p) {\n  vec2 block = floor(p.xy / vec2(16.0));\n  vec2 uv_noise = block / vec2(64.0);\n  uv_noise += floor(vec2(progress) * vec2(1200.0, 3500.0)) / vec2(64.0);\n  vec2 dist = progress > 0.0 ? (fract(uv_noise) - 0.5) * 0.3 *(1.0 - progress) : vec2(0.0);\n  vec2 red = p + dist * 0.2;\n  vec2 green = p + dist * 0.3;\n  vec2 blue = p + dist * 0.5;\n\n    vec4 fromred;\n    vec4 tored;\n").append(sb.toString()).append("    vec4 fromgreen;\n    vec4 togreen;\n").append(sb2.toString()).append("    vec4 fromblue;\n    vec4 toblue;\n"), "  return vec4(mix(fromred, tored, progress).r,mix(fromgreen, togreen, progress).g,mix(fromblue, toblue, progress).b,1.0);\n}");
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      fromblue = getFromColor", i, "(blue);\n      toblue = getToColor"), i, "(blue);\n    }\n");
    }

    /**
     * The same builder sb is inserted into three branches, each with its own from and to. The
     * first 0.1 of progress fades in dividers between 4 by 4 cells. The middle part flips each
     * cell horizontally, after a random delay per cell, from the old image to the new one. The
     * last 0.1 fades the dividers out again over the new image.
     */
    public final String blindsWipe(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            return StringUtils.builderOf("ivec2 size = ivec2(4);\nfloat pause = 0.1;\nfloat dividerWidth = 0.05;\nvec4 bgcolor = vec4(0.0, 0.0, 0.0, 1.0);\nfloat randomness = 0.1;\n \nfloat rand (vec2 co) {\n  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 0.5453);\n}\n\nfloat getDelta(vec2 p) {\n  vec2 rectanglePos = floor(vec2(size) * p);\n  vec2 rectangleSize = vec2(1.0 / vec2(size).x, 1.0 / vec2(size).y);\n  float top = rectangleSize.y * (rectanglePos.y + 1.0);\n  float bottom = rectangleSize.y * rectanglePos.y;\n  float left = rectangleSize.x * rectanglePos.x;\n  float right = rectangleSize.x * (rectanglePos.x + 1.0);\n  float minX = min(abs(p.x - left), abs(p.x - right));\n  float minY = min(abs(p.y - top), abs(p.y - bottom));\n  return min(minX, minY);\n}\n\nfloat getDividerSize() {\n  vec2 rectangleSize = vec2(1.0 / vec2(size).x, 1.0 / vec2(size).y);\n  return min(rectangleSize.x, rectangleSize.y) * dividerWidth;\n}\n\nvec4 transition(vec2 p) {\n  if(progress < pause) {\n    float currentProg = progress / pause;\n    float a = 1.0;\n    if(getDelta(p) < getDividerSize()) {\n      a = 1.0 - currentProg;\n    }\n      vec4 from;\n      vec4 to;\n").append(sb.toString()).append("    return from;\n  }\n  else if(progress < 1.0 - pause){\n    if(getDelta(p) < getDividerSize()) {\n      return bgcolor;\n    } else {\n      float currentProg = (progress - pause) / (1.0 - pause * 2.0);\n      vec2 q = p;\n      vec2 rectanglePos = floor(vec2(size) * q);\n      \n      float r = rand(rectanglePos) - randomness;\n      float cp = smoothstep(0.0, 1.0 - r, currentProg);\n    \n      float rectangleSize = 1.0 / vec2(size).x;\n      float delta = rectanglePos.x * rectangleSize;\n      float offset = rectangleSize / 2.0 + delta;\n      \n      p.x = (p.x - offset)/abs(cp - 0.5)*0.5 + offset;\n      vec4 from;\n      vec4 to;\n").append(sb.toString()).append("      vec4 a = from;\n      vec4 b = to;\n      \n      float s = step(abs(vec2(size).x * (q.x - delta) - 0.5), abs(cp - 0.5));\n      return mix(bgcolor, mix(b, a, step(cp, 0.5)), s);\n    }\n  }\n  else {\n    float currentProg = (progress - 1.0 + pause) / pause;\n    float a = 1.0;\n    if(getDelta(p) < getDividerSize()) {\n      a = currentProg;\n    }\n      vec4 from;\n      vec4 to;\n").append(sb.toString()).append("    return mix(bgcolor, to, a);\n  }\n}").toString();
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * sb is inserted into crossFade, so the pair is sampled once for each of 41 points (t from 0
     * to 40) along the line toward a centre that drifts from x 0.25 to 0.75. The weights
     * 4·(percent - percent²) favour the middle of that line, and their sum normalises the colour.
     */
    public final String crossZoomBlur(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            return StringUtils.appendAndFinish(sb, StringUtils.builderOf("float strength = 0.4;\n\nfloat Linear_ease(in float begin, in float change, in float duration, in float time) {\n    return change * time / duration + begin;\n}\n\nfloat Exponential_easeInOut(in float begin, in float change, in float duration, in float time) {\n    if (time == 0.0)\n        return begin;\n    else if (time == duration)\n        return begin + change;\n    time = time / (duration / 2.0);\n    if (time < 1.0)\n        return change / 2.0 * pow(2.0, 10.0 * (time - 1.0)) + begin;\n    return change / 2.0 * (-pow(2.0, -10.0 * (time - 1.0)) + 2.0) + begin;\n}\n\nfloat Sinusoidal_easeInOut(in float begin, in float change, in float duration, in float time) {\n    return -change / 2.0 * (cos(PI * time / duration) - 1.0) + begin;\n}\n\nfloat rand (vec2 co) {\n  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 0.5453);\n}\n\nvec3 crossFade(in vec2 uv, in float dissolve) {\n      vec4 from;\n      vec4 to;\n"), "    return mix(from.rgb, to.rgb, dissolve);\n}\n\nvec4 transition(vec2 uv) {\n    vec2 texCoord = uv.xy / vec2(1.0).xy;\n\n    vec2 center = vec2(Linear_ease(0.25, 0.5, 1.0, progress), 0.5);\n    float dissolve = Exponential_easeInOut(0.0, 1.0, 1.0, progress);\n\n    float strength = Sinusoidal_easeInOut(0.0, strength, 0.5, progress);\n\n    vec3 color = vec3(0.0);\n    float total = 0.0;\n    vec2 toCenter = center - texCoord;\n\n    float offset = rand(uv);\n\n    for (float t = 0.0; t <= 40.0; t++) {\n        float percent = (t + offset) / 40.0;\n        float weight = 4.0 * (percent - percent * percent);\n        color += crossFade(texCoord + toCenter * percent * strength, dissolve) * weight;\n        total += weight;\n    }\n    return vec4(color / total, 1.0);\n}");
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * Ten vertical windows. A soft front with an edge of 0.5 crosses from left to right, and
     * inside each window the new image covers the part of the window that is past that front.
     */
    public final String windowSlide(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("float window_count = 10.0;float smoothness = 0.5;vec4 transition (vec2 p) {\n    float pr = smoothstep(-smoothness, 0.0, p.x - progress * (1.0 + smoothness));\n    float s = step(pr, fract(window_count * p.x));\n    vec4 from;\n    vec4 to;\n"), "    return mix(from, to, s);\n}\n\n");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * Takes no str and does not store anything in transitionSource when finishing. nQuick is
     * clamp(0.8, 0.2, 1.0), which is 0.8. The from image zooms in by smoothstep(0, 0.8, progress),
     * and the crossfade happens only between progress 0.6 and 1.0.
     */
    public final String zoomFade(int i, StringBuilder sb) {
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("float nQuick = clamp(0.8,0.2,1.0);\nvec2 zoom(vec2 uv, float amount) { \nreturn 0.5 + ((uv - 0.5) * (1.0-amount));\n}\nvec4 transition (vec2 uv) {\n    vec4 from;\n    vec4 to;\n"), "  return mix(\nfrom,\nto,\nsmoothstep(nQuick-0.2, 1.0, progress)\n  );\n}\n\n");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(zoom(uv, smoothstep(0.0, nQuick, progress)));\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * Zooms out to a grid of tiles and back while panning toward tile (2, -1). Each tile except
     * the end tile is rotated by a random multiple of 90 degrees. A tile shows the new image if it
     * is the end tile or its random value exceeds 0.5.
     */
    public final String tileRotate(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("int endx = 2;\nint endy = -1;\n\nfloat Rand(vec2 v) {\n  return fract(sin(dot(v.xy ,vec2(12.9898,78.233))) * 0.5453);\n}\nvec2 Rotate(vec2 v, float a) {\n  mat2 rm = mat2(cos(a), -sin(a),\n                 sin(a), cos(a));\n  return rm*v;\n}\nfloat CosInterpolation(float x) {\n  return -cos(x*PI)/2.0+0.5;\n}\nvec4 transition(vec2 uv) {\n  vec2 p = uv.xy / vec2(1.0).xy - 0.5;\n  vec2 rp = p;\n  float rpr = (progress*2.0-1.0);\n  float z = -(rpr*rpr*2.0) + 3.0;\n  float az = abs(z);\n  rp *= az;\n  rp += mix(vec2(0.5, 0.5), vec2(float(endx) + 0.5, float(endy) + 0.5), POW2(CosInterpolation(progress)));\n  vec2 mrp = mod(rp, 1.0);\n  vec2 crp = rp;\n  bool onEnd = int(floor(crp.x))==endx&&int(floor(crp.y))==endy;\n  if(!onEnd) {\n    float ang = float(int(Rand(floor(crp))*4.0))*0.5*PI;\n    mrp = vec2(0.5) + Rotate(mrp-vec2(0.5), ang);\n  }\n    vec4 from;\n    vec4 to;\n"), "  if(onEnd || Rand(floor(crp))>0.5) {\n    return to;\n  } else {\n    return from;\n  }\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("\"else \\n if(iswitch==\"", i, "\"){\\n      from = getFromColor\"", i, "\"(mrp);\\n      to = getToColor\""), i, "\"(mrp);\\n    }\\n\"");
    }

    /**
     * Horizontal wipe where each row starts at a random offset, scaled by size 0.2, so the front
     * is ragged. m uses a 0.2-wide soft edge.
     */
    public final String lineWipe(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("float size = 0.2;\n\nfloat rand (vec2 co) {\n  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 1245.5453);\n}\n\nvec4 transition (vec2 uv) {\n  float r = rand(vec2(0, uv.y));\n  float m = smoothstep(0.0, -size, uv.x*(1.0-size) + size*r - (progress * (1.0 + size)));\n    vec4 from;\n    vec4 to;\n"), "  return mix(\n    from,\n    to,\n    m\n  );\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * Start of the ripple chain. sb holds the plain reads at p used outside the ring. sb2 gets the
     * reads where from is sampled at p + offset, used inside it.
     */
    public final String radialRipple(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            StringBuilder sb2 = new StringBuilder();
            rippleBody(0, sb, sb2);
            this.transitionSource = "      from = getFromColor0(p + offset);\n      to = getToColor0(p);\n";
            return this.transitionSource = rippleBody(1, sb, sb2.append("      from = getFromColor0(p + offset);\n      to = getToColor0(p);\n"));
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * Returns the text of the transition function for one effect number. Each case fills a builder
     * with the two lines that read pair 0 through getFromColor0 and getToColor0, at the coordinate
     * variable that effect defines. It then calls the effect's method with index 1; because 1 is
     * not below switchCount, that call returns the finished function.
     */
    public final String selectTransition(int type) {
        // Width divided by height is cut to a whole number by the int cast and then stored as a
        // float. For example, 2340 by 1080 gives 2.1666…, which becomes 2.0. Only case 17 uses the
        // value.
        float ratio = (int) ((float) this.screenWidth / this.screenHeight);
        switch (type) {
            case 0: {
                // Plain crossfade. It calls the pair-0 helpers directly, so it needs no builder.
                this.transitionSource = "vec4 transition (vec2 uv) {\n  return mix(\n    getFromColor0(uv),\n    getToColor0(uv),\n    progress\n  );\n}";
                return this.transitionSource;
            }
            // transitionSource is set to the assignment lines before the finishing call because
            // that call passes this field as str, and every such method stores str back into the
            // field on entry. This pattern repeats in every case below.
            case 1: {
                StringBuilder sb = new StringBuilder();
                tileRotate(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(mrp);\n      to = getToColor0(mrp);\n";
                return this.transitionSource = tileRotate(1, sb.append("      from = getFromColor0(mrp);\n      to = getToColor0(mrp);\n"), this.transitionSource);
            }
            case 2: {
                StringBuilder sb = new StringBuilder();
                squareWipe(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = squareWipe(1, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 3: {
                StringBuilder sb = new StringBuilder();
                perspectiveDoor(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(pfr);\n      to = getToColor0(pto);\n";
                return this.transitionSource = perspectiveDoor(1, sb.append("      from = getFromColor0(pfr);\n      to = getToColor0(pto);\n"), this.transitionSource);
            }
            case 4: {
                StringBuilder sb = new StringBuilder();
                squareDither(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = squareDither(1, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 5: {
                StringBuilder sb = new StringBuilder();
                rgbShift(0, sb, this.transitionSource);
                this.transitionSource = "      fromred = getFromColor0(red);\n      tored = getToColor0(red);\n";
                return this.transitionSource = rgbShift(1, sb.append("      fromred = getFromColor0(red);\n      tored = getToColor0(red);\n"), this.transitionSource);
            }
            case 6: {
                StringBuilder sb = new StringBuilder();
                blindsWipe(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = blindsWipe(1, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 7: {
                StringBuilder sb = new StringBuilder();
                crossZoomBlur(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                return this.transitionSource = crossZoomBlur(1, sb.append("      from = getFromColor0(uv);\n      to = getToColor0(uv);\n"), this.transitionSource);
            }
            // zoomFade has no str parameter, so only the builder carries the pair-0 lines. The
            // from line depends on nQuick and zoom, which zoomFade's opening text declares before
            // the inserted lines.
            case 8: {
                StringBuilder sb = new StringBuilder();
                zoomFade(0, sb);
                this.transitionSource = "      from = getFromColor0(zoom(uv, smoothstep(0.0, nQuick, progress)));\n      to = getToColor0(uv);\n";
                return this.transitionSource = zoomFade(1, sb.append("      from = getFromColor0(zoom(uv, smoothstep(0.0, nQuick, progress)));\n      to = getToColor0(uv);\n"));
            }
            case 9: {
                StringBuilder sb = new StringBuilder();
                windowSlide(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = windowSlide(1, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 10: {
                StringBuilder sb = new StringBuilder();
                radialRipple(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = radialRipple(1, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 11: {
                StringBuilder sb = new StringBuilder();
                slideUp(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(f);\n      to = getToColor0(f);\n";
                return this.transitionSource = slideUp(1, sb.append("      from = getFromColor0(f);\n      to = getToColor0(f);\n"), this.transitionSource);
            }
            case 12: {
                StringBuilder sb = new StringBuilder();
                dotGrid(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                return this.transitionSource = dotGrid(1, sb.append("      from = getFromColor0(uv);\n      to = getToColor0(uv);\n"), this.transitionSource);
            }
            // Here m is computed in the effect's opening text before the inserted lines. from is
            // sampled zoomed by 1 - m and to by m.
            case 13: {
                StringBuilder sb = new StringBuilder();
                diagonalWipe(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0((uv - 0.5) * (1.0 - m) + 0.5);\n      to = getToColor0((uv - 0.5) * m + 0.5);\n";
                return this.transitionSource = diagonalWipe(1, sb.append("      from = getFromColor0((uv - 0.5) * (1.0 - m) + 0.5);\n      to = getToColor0((uv - 0.5) * m + 0.5);\n"), this.transitionSource);
            }
            case 14: {
                StringBuilder sb = new StringBuilder();
                sideWipe(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = sideWipe(1, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 15: {
                StringBuilder sb = new StringBuilder();
                swirl(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(UV);\n      to = getToColor0(UV);\n";
                return this.transitionSource = swirl(1, sb.append("      from = getFromColor0(UV);\n      to = getToColor0(UV);\n"), this.transitionSource);
            }
            case 16: {
                StringBuilder sb = new StringBuilder();
                radialWipe(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = radialWipe(1, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            // The ratio computed above is the only value passed through to the shader text. It is
            // written as a literal, so the shader must be rebuilt to change it.
            case 17: {
                StringBuilder sb = new StringBuilder();
                rotateZoom(0, ratio, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = rotateZoom(1, ratio, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 18: {
                StringBuilder sb = new StringBuilder();
                lineWipe(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                return this.transitionSource = lineWipe(1, sb.append("      from = getFromColor0(uv);\n      to = getToColor0(uv);\n"), this.transitionSource);
            }
            case 19: {
                StringBuilder sb = new StringBuilder();
                bounce(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(vec2(uv.x, uv.y + (1.0 - y)));\n      to = getToColor0(uv);\n";
                return this.transitionSource = bounce(1, sb.append("      from = getFromColor0(vec2(uv.x, uv.y + (1.0 - y)));\n      to = getToColor0(uv);\n"), this.transitionSource);
            }
            // The flow effect reads only the to image for its out-of-range rows, so this builder
            // gets a single touv line. The other three groups are added further down the chain.
            case 20: {
                StringBuilder sb = new StringBuilder();
                multiPassFlow(0, sb, this.transitionSource);
                this.transitionSource = "      touv = getToColor0(uv);\n";
                return this.transitionSource = multiPassFlow(1, sb.append("      touv = getToColor0(uv);\n"), this.transitionSource);
            }
            case 21: {
                StringBuilder sb = new StringBuilder();
                spinZoom(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(rotatedUv);\n      to = getToColor0(rotatedUv);\n";
                return this.transitionSource = spinZoom(1, sb.append("      from = getFromColor0(rotatedUv);\n      to = getToColor0(rotatedUv);\n"), this.transitionSource);
            }
            case 22: {
                StringBuilder sb = new StringBuilder();
                distanceMix(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = distanceMix(1, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 23: {
                StringBuilder sb = new StringBuilder();
                radialPetals(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                return this.transitionSource = radialPetals(1, sb.append("      from = getFromColor0(uv);\n      to = getToColor0(uv);\n"), this.transitionSource);
            }
            case 24: {
                StringBuilder sb = new StringBuilder();
                pixelize(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = pixelize(1, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 25: {
                StringBuilder sb = new StringBuilder();
                heartShape(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                return this.transitionSource = heartShape(1, sb.append("      from = getFromColor0(uv);\n      to = getToColor0(uv);\n"), this.transitionSource);
            }
            case 26: {
                StringBuilder sb = new StringBuilder();
                blackFlash(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                return this.transitionSource = blackFlash(1, sb.append("      from = getFromColor0(uv);\n      to = getToColor0(uv);\n"), this.transitionSource);
            }
            case 27: {
                StringBuilder sb = new StringBuilder();
                reflectionSlide(0, sb, this.transitionSource);
                this.transitionSource = "      fromt = getFromColor0(pto);\n      tot = getToColor0(pto);\n";
                return this.transitionSource = reflectionSlide(1, sb.append("      fromt = getFromColor0(pto);\n      tot = getToColor0(pto);\n"), this.transitionSource);
            }
            case 28: {
                StringBuilder sb = new StringBuilder();
                directionalSmooth(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                return this.transitionSource = directionalSmooth(1, sb.append("      from = getFromColor0(uv);\n      to = getToColor0(uv);\n"), this.transitionSource);
            }
            case 29: {
                StringBuilder sb = new StringBuilder();
                skewChain(0, sb, this.transitionSource);
                this.transitionSource = "      fromr = getFromColor0(pfr);\n      tor = getToColor0(pto);\n";
                return this.transitionSource = skewChain(1, sb.append("      fromr = getFromColor0(pfr);\n      tor = getToColor0(pto);\n"), this.transitionSource);
            }
            case 30: {
                StringBuilder sb = new StringBuilder();
                colorStep(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                return this.transitionSource = colorStep(1, sb.append("      from = getFromColor0(uv);\n      to = getToColor0(uv);\n"), this.transitionSource);
            }
            case 31: {
                StringBuilder sb = new StringBuilder();
                circleOpen(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                return this.transitionSource = circleOpen(1, sb.append("      from = getFromColor0(uv);\n      to = getToColor0(uv);\n"), this.transitionSource);
            }
            case 32: {
                StringBuilder sb = new StringBuilder();
                circleReveal(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                return this.transitionSource = circleReveal(1, sb.append("      from = getFromColor0(uv);\n      to = getToColor0(uv);\n"), this.transitionSource);
            }
            case 33: {
                StringBuilder sb = new StringBuilder();
                colorAdd(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                return this.transitionSource = colorAdd(1, sb.append("      from = getFromColor0(uv);\n      to = getToColor0(uv);\n"), this.transitionSource);
            }
            case 34: {
                StringBuilder sb = new StringBuilder();
                angularStripes(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = angularStripes(1, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 35: {
                StringBuilder sb = new StringBuilder();
                barsWave(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = barsWave(1, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 36: {
                StringBuilder sb = new StringBuilder();
                displaceChain(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = displaceChain(1, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 37: {
                StringBuilder sb = new StringBuilder();
                hexagonGrid(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(point);\n      to = getToColor0(point);\n";
                return this.transitionSource = hexagonGrid(1, sb.append("      from = getFromColor0(point);\n      to = getToColor0(point);\n"), this.transitionSource);
            }
            case 38: {
                StringBuilder sb = new StringBuilder();
                powerRotate(0, sb, this.transitionSource);
                this.transitionSource = "      fromp = getFromColor0(p);\n      top = getToColor0(p);\n";
                return this.transitionSource = powerRotate(1, sb.append("      fromp = getFromColor0(p);\n      top = getToColor0(p);\n"), this.transitionSource);
            }
            case 39: {
                StringBuilder sb = new StringBuilder();
                randomFade(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = randomFade(1, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 40: {
                StringBuilder sb = new StringBuilder();
                offsetWave(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p + offset(progress, p.x, 0.0));\n      to = getToColor0(p);\n";
                return this.transitionSource = offsetWave(1, sb.append("      from = getFromColor0(p + offset(progress, p.x, 0.0));\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 41: {
                StringBuilder sb = new StringBuilder();
                chromaticWrap(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(p);\n      to = getToColor0(p);\n";
                return this.transitionSource = chromaticWrap(1, sb.append("      from = getFromColor0(p);\n      to = getToColor0(p);\n"), this.transitionSource);
            }
            case 42: {
                StringBuilder sb = new StringBuilder();
                perlinDissolve(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                return this.transitionSource = perlinDissolve(1, sb.append("      from = getFromColor0(uv);\n      to = getToColor0(uv);\n"), this.transitionSource);
            }
            case 43: {
                StringBuilder sb = new StringBuilder();
                triangleBlur(0, sb, this.transitionSource);
                this.transitionSource = "      from = getFromColor0(uv);\n      to = getToColor0(uv);\n";
                return this.transitionSource = triangleBlur(1, sb.append("      from = getFromColor0(uv);\n      to = getToColor0(uv);\n"), this.transitionSource);
            }
            // Any other effect number gets the same crossfade as case 0, returned as a literal
            // string.
            default: {
                selectTransition(0);
                this.transitionSource = "vec4 transition (vec2 uv) {\n  return mix(\n    getFromColor0(uv),\n    getToColor0(uv),\n    progress\n  );\n}";
                return "vec4 transition (vec2 uv) {\n  return mix(\n    getFromColor0(uv),\n    getToColor0(uv),\n    progress\n  );\n}";
            }
        }
    }

    /**
     * Inside the ring where distance from the centre is at most progress, from is read at p +
     * offset. The offset is the direction times sin(distance·30 - progress·30), giving moving
     * ripples. Outside the ring both images are read at p (sb). Both branches crossfade by
     * progress.
     */
    public final String rippleBody(int i, StringBuilder sb, StringBuilder sb2) {
        if (i >= this.switchCount) {
            return StringUtils.builderOf("float amplitude = 30.0;\nfloat speed = 30.0;\n\nvec4 transition(vec2 p) {\n  vec2 dir = p - vec2(0.5);\n  float dist = length(dir);\n\n  if (dist > progress) {\n    vec4 from;\n    vec4 to;\n").append(sb.toString()).append("    return mix(from, to, progress);\n  } else {\n    vec2 offset = dir * sin(dist * amplitude - progress * speed);\n    vec4 from;\n    vec4 to;\n").append(sb2.toString()).append("    return mix(from, to, progress);\n  }\n}").toString();
        }
        return StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(p + offset);\n      to = getToColor"), i, "(p);\n    }\n");
    }

    /**
     * Slides the old image upward. p = uv + (0, progress), and f = fract(p) wraps the coordinate
     * back into 0 to 1. Where p stays inside the unit square, from is shown; elsewhere, to. At
     * progress 0.3 a pixel at y 0.8 has p.y 1.1, so it shows to sampled at f.y 0.1.
     */
    public final String slideUp(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("vec4 transition (vec2 uv) {\n    vec2 p = uv + progress * sign(vec2(0.0, 1.0));\n    vec2 f = fract(p);\n    vec4 from;\n    vec4 to;\n"), "    return mix(\n            to,\n            from,\n            step(0.0, p.y) * step(p.y, 1.0) * step(0.0, p.x) * step(p.x, 1.0)\n    );\n}\n\n");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(f);\n      to = getToColor"), i, "(f);\n    }\n");
    }

    /**
     * Twenty by twenty dots open into the new image. A pixel switches when its distance to its
     * cell centre is below progress divided by its distance from the corner (0, 0). Dots near that
     * corner open first, and those far from it open last.
     */
    public final String dotGrid(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("float SQRT_2 = 1.414213562373;\nfloat dots = 20.0;\nvec2 center = vec2(0.0, 0.0);\n\nvec4 transition(vec2 uv) {\n  bool nextImage = distance(fract(uv * dots), vec2(0.5, 0.5)) < ( progress / distance(uv, center));\n    vec4 from;\n    vec4 to;\n"), "  return nextImage ? to : from;\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "(uv);\n      to = getToColor"), i, "(uv);\n    }\n");
    }

    /**
     * Soft diagonal wipe along (-1, 1) with a 0.5-wide edge. m also drives the zoom: from is
     * sampled at (uv - 0.5)·(1 - m) + 0.5, so it magnifies as m grows, while to starts magnified
     * and settles to normal size as m reaches 1.
     */
    public final String diagonalWipe(int i, StringBuilder sb, String str) {
        this.transitionSource = str;
        if (i >= this.switchCount) {
            String source = StringUtils.appendAndFinish(sb, StringUtils.builderOf("vec2 direction = vec2(-1.0, 1.0);\n\nfloat smoothness = 0.5;\nvec2 center = vec2(0.5, 0.5);\n\nvec4 transition (vec2 uv) {\n  vec2 v = normalize(direction);\n  v /= abs(v.x) + abs(v.y);\n  float d = v.x * center.x + v.y * center.y;\n  float m = 1.0 - smoothstep(-smoothness, 0.0, v.x * uv.x + v.y * uv.y - (d - 0.5 + progress * (1.0 + smoothness)));\n    vec4 from;\n    vec4 to;\n"), "  return mix(from, to, m);\n}");
            return source;
        }
        return this.transitionSource = StringUtils.appendNumberAndFinish(PathBuilder.build("else \n if(iswitch==", i, "){\n      from = getFromColor", i, "((uv - 0.5) * (1.0 - m) + 0.5);\n      to = getToColor"), i, "((uv - 0.5) * m + 0.5);\n    }\n");
    }
}
