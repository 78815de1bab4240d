/*
 * Sets up an EGL display, one RGBA8888 config and an OpenGL ES 2 context, and lets WindowSurface
 * wrap an Android Surface with that display and config. Build an EglCore first, make a
 * WindowSurface from it, then call makeCurrent on the drawing thread before issuing GL calls.
 */
package gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/** EGL14 display and context for recording, sharing the given context. */
public final class EglCore {
    public EGLDisplay display;
    public EGLContext context;
    public EGLConfig config;

    public EglCore(EGLContext sharedContext) {
        if (sharedContext == null) {
            // A null argument means the new context shares nothing.
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major and minor EGL versions land in version[0] and version[1].
        EGL14.eglInitialize(display, version, 0, version, 1);
        // RGBA8888 for OpenGL ES 2, recordable.
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // At most one matching config is requested, and configs[0] is taken.
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0);
        config = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, config, sharedContext, contextAttribs, 0);
    }

    /** An EGL window surface on a Surface (for example an encoder's input surface). */
    public static final class WindowSurface {
        public EglCore eglCore;
        public EGLSurface eglSurface;
        public Surface surface;

        public WindowSurface(EglCore eglCore, Surface surface) {
            this.eglCore = eglCore;
            this.surface = surface;
            eglSurface = EGL14.eglCreateWindowSurface(eglCore.display, eglCore.config, surface, new int[]{EGL14.EGL_NONE}, 0);
        }

        public void makeCurrent() {
            // Binds the one surface for both drawing and reading, together with the core's
            // context.
            EGL14.eglMakeCurrent(eglCore.display, eglSurface, eglSurface, eglCore.context);
        }
    }
}
