package app.render;

import android.opengl.EGL14;
import android.view.Surface;

import java.util.Objects;

import gl.EglCore;

/** Holds an EGL window surface for the given surface. */
public final class EglSurfaceHolder {

    public Surface surface;
    public EglCore eglCore;
    public EglCore.WindowSurface eglSurface;

    /** Creates an EGL core sharing the current context and makes a window surface for the given surface current. */
    public EglSurfaceHolder(Surface surface) {
        Objects.requireNonNull(surface);
        this.surface = surface;
        // If no context is current, EGL14 returns EGL_NO_CONTEXT here.
        eglCore = new EglCore(EGL14.eglGetCurrentContext());
        EglCore.WindowSurface windowSurface = new EglCore.WindowSurface(eglCore, surface);
        windowSurface.makeCurrent();
        eglSurface = windowSurface;
        windowSurface.makeCurrent();
    }
}
