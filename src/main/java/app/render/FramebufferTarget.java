/*
 * Renders a BaseRenderer's output into an offscreen texture and passes that texture's id to every
 * registered FrameListener after each frame. The texture, its framebuffer and a depth renderbuffer
 * are created on the first render that has a nonzero size. They are rebuilt by allocateTarget or
 * onSurfaceReset and deleted by release. ChainedFramebufferTarget and SecondaryRenderer take the
 * texture id as their input and copy this target's width and height, so targets can be chained.
 * All GL calls need a current GL context on the calling thread.
 */
package app.render;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Iterator;

/** Renders into an offscreen texture and hands that texture to the registered listeners. */
public class FramebufferTarget extends BaseRenderer {
    /**
     * One-element arrays holding the GL names of the framebuffer and its depth renderbuffer; null
     * before the first allocation and after release.
     */
    public int[] framebufferIds;
    public int[] renderbufferIds;
    /**
     * Raw list of FrameListener instances; every access synchronizes on the list itself.
     */
    public final ArrayList listeners = new ArrayList();
    /**
     * One-element array holding the colour texture's GL name; render treats null as the signal to
     * allocate.
     */
    public int[] textureId;

    /**
     * Calls BaseRenderer's render directly, because this class overrides render and calling it
     * here would recurse.
     */
    public void drawFrame() {
        super.render();
    }

    @Override
    public void release() {
        super.release();
        if (framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
            this.framebufferIds = null;
        }
        if (renderbufferIds != null) {
            GLES20.glDeleteRenderbuffers(1, renderbufferIds, 0);
            this.renderbufferIds = null;
        }
        if (textureId != null) {
            GLES20.glDeleteTextures(1, textureId, 0);
            textureId = null;
        }
    }

    @Override
    public void render() {
        if (textureId == null) {
            // A zero width or height skips the frame entirely, so nothing is allocated and no
            // listener is called until a size is set.
            if (width == 0 || height == 0) {
                return;
            }
            allocateTarget();
        }
        // 36160 is GL_FRAMEBUFFER. Binding this target's framebuffer makes drawFrame draw into the
        // texture, and binding 0 afterwards restores the default framebuffer for later draws.
        GLES20.glBindFramebuffer(36160, framebufferIds[0]);
        drawFrame();
        GLES20.glBindFramebuffer(36160, 0);
        // Listeners run while the lock is held. A listener that adds or removes listeners on the
        // same thread reenters the lock and changes the list mid-iteration, which throws
        // ConcurrentModificationException.
        synchronized (listeners) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                FrameListener listener = (FrameListener) it.next();
                if (listener != null) {
                    int[] ids = textureId;
                    if (ids != null && ids.length > 0) {
                        listener.onFrameRendered(ids[0], this);
                    }
                }
            }
        }
    }

    public final void addListener(FrameListener listener) {
        synchronized (listeners) {
            // Null and already registered listeners are ignored, so each listener is called at
            // most once per frame.
            if (!listeners.contains(listener) && listener != null) {
                listeners.add(listener);
            }
        }
    }

    public final void removeListener(FrameListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public final void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public final void allocateTarget() {
        if (textureId != null) {
            GLES20.glDeleteTextures(1, textureId, 0);
            textureId = null;
        }
        // The new texture is RGBA with unsigned bytes (6408, 5121) at the current width and
        // height, bound on texture unit 0 (33984), clamped to edge (33071) with linear filtering
        // (9729).
        textureId = new int[1];
        GLES20.glGenTextures(1, textureId, 0);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, textureId[0]);
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10241, 9729);
        if (framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
            this.framebufferIds = null;
        }
        if (renderbufferIds != null) {
            GLES20.glDeleteRenderbuffers(1, renderbufferIds, 0);
            this.renderbufferIds = null;
        }
        // The texture becomes colour attachment 0 (36064), and a 16-bit depth renderbuffer (33189)
        // becomes the depth attachment (36096). The new framebuffer is left bound when this method
        // returns.
        this.framebufferIds = new int[1];
        this.renderbufferIds = new int[1];
        GLES20.glGenFramebuffers(1, this.framebufferIds, 0);
        GLES20.glGenRenderbuffers(1, this.renderbufferIds, 0);
        GLES20.glBindFramebuffer(36160, this.framebufferIds[0]);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, textureId[0], 0);
        GLES20.glBindRenderbuffer(36161, this.renderbufferIds[0]);
        GLES20.glRenderbufferStorage(36161, 33189, width, height);
        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, this.renderbufferIds[0]);
    }

    /**
     * Rebuilds the texture, framebuffer and renderbuffer at the current size on every surface
     * reset.
     */
    @Override
    public final void onSurfaceReset() {
        allocateTarget();
    }
}
