/*
 * Starts a preview from an ImageRequest. attachToView empties the host's existing render session
 * and builds a PreviewTransitionRenderer with frame timing, looping, volume and listeners taken
 * from the request. It installs that renderer and re-attaches the launcher's chained targets. It
 * then sets the view's aspect ratio, pushes the preview size to the session, marks the host ready
 * under a shared lock, and posts a layout request to the main thread when the measurement changed.
 * The launcher, host and view are cast to ImageRequest, SurfaceFitView and RenderHostImpl, so
 * other types throw ClassCastException.
 */
package app.render;

import android.media.MediaMetadataRetriever;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import gl.RenderHostImpl;
import app.media.DeviceUtils;
import photo.video.maker.slideshow.photovideomaker.eutils.AspectRatioMeasurer;
import photo.video.maker.slideshow.photovideomaker.eutils.RenderPipelineHost;
import photo.video.maker.slideshow.photovideomaker.eutils.SurfaceFitView;
import player.ActionCallbacks;

public final class RenderSetup {

    public static final int NONE = 0;

    static {
        // Creates a memory cache sized at a quarter of the maximum heap, truncated to int; with a
        // 512 MB heap that is 134217728.
        Runtime rt = Runtime.getRuntime();
        new LruMemoryCache((int) (rt.maxMemory() / 4));
    }

    /**
     * attachToView casts this launcher to ImageRequest, so every concrete subclass used with it
     * must be one.
     */
    public static abstract class RenderLauncher {
        /* targets that are attached to the render pipeline after the renderer is replaced */
        public ArrayList listeners = new ArrayList();
        /**
         * Handler on the main looper, used below to run requestLayout on the main thread.
         */
        public Handler mainHandler = new Handler(Looper.getMainLooper());

        /** Resets the host's pipeline, installs a transition renderer built from this request and re-attaches the listeners. */
        public final VideoRenderSession attachToView(final RenderPipelineHost host) {
            VideoRenderSession session = host.getRenderPipeline();
            if (session != null) {
                // The session is locked and its ready flag cleared while the frame target, chained
                // targets and layers are detached and emptied; the saved flag is restored
                // afterwards.
                synchronized (session) {
                    boolean wasReady = session.ready;
                    session.ready = false;
                    FramebufferTarget target = session.frameTarget;
                    if (target != null) {
                        // Listeners are cleared before detaching, so the old target stops feeding
                        // its chained targets.
                        target.clearListeners();
                    }
                    session.detach(session.frameTarget);
                    session.frameTarget = null;
                    synchronized (session.chainedTargets) {
                        for (int i = 0; i < session.chainedTargets.size(); i++) {
                            session.detach((ChainedFramebufferTarget) session.chainedTargets.get(i));
                        }
                        session.chainedTargets.clear();
                    }
                    synchronized (session.layers) {
                        for (int i = 0; i < session.layers.size(); i++) {
                            session.detach((LayerRenderer) session.layers.get(i));
                        }
                        session.layers.clear();
                    }
                    BaseRenderer baseRenderer = session.baseRenderer;
                    baseRenderer.rotation = (baseRenderer.rotation + 0) % 4;
                    session.ready = wasReady;
                }
            }
            ImageRequest request = (ImageRequest) this;
            PreviewTransitionRenderer renderer = new PreviewTransitionRenderer(host.getContext(), host, request.videoUri, request.transitionType, request.imageCount);
            int framesPerImage = request.framesPerImage;
            renderer.frameThreshold = framesPerImage;
            // Example: 4 images at 30 frames each give total 120, totalFrames 360, progressScale
            // 60.0, holdFrame 90 and endFrame 120.
            int total = renderer.imageCount * framesPerImage;
            renderer.totalFrames = total * 2 + total;
            renderer.progressScale = framesPerImage * 2.0f;
            renderer.holdFrame = framesPerImage * 3;
            renderer.endFrame = framesPerImage * 4;
            boolean looping = request.looping;
            renderer.looping = looping;
            // Looping and volume are stored on the renderer and are also pushed to its media
            // player when one already exists.
            ActionCallbacks player = renderer.mediaPlayer;
            if (player != null) {
                player.setLooping(looping);
            }
            float volume = request.volume;
            renderer.volumeLeft = volume;
            renderer.volumeRight = volume;
            ActionCallbacks volumePlayer = renderer.mediaPlayer;
            if (volumePlayer != null) {
                volumePlayer.setVolume(volume, volume);
            }
            renderer.preparedListener = request.prepareListener;
            renderer.playerListener = request.completionCallback;
            renderer.frameListener = request.frameListener;
            int startFrame = request.startFrame;
            // A positive startFrame resumes mid-sequence. With holdFrame 90 and startFrame 200,
            // frameCounter becomes 20 and imageIndex becomes 2.
            if (startFrame > 0) {
                renderer.frameIndex = startFrame;
                int holdFrame = renderer.holdFrame;
                renderer.frameCounter = startFrame % holdFrame;
                int imageIndex = startFrame / holdFrame;
                renderer.imageIndex = imageIndex;
                if (startFrame > 0) {
                    renderer.switchPhase = 1;
                }
                // The uniform is set on whatever program is current in the calling thread's GL
                // context.
                GLES20.glUniform1i(renderer.iswitchLocation, imageIndex);
            }
            ActionCallbacks startingPlayer = renderer.mediaPlayer;
            // Without a prepared player the renderer is only marked running; otherwise playback
            // starts at once.
            if (startingPlayer == null || !renderer.prepared) {
                renderer.running = true;
            } else {
                startingPlayer.start();
            }
            SurfaceFitView surfaceFitView = (SurfaceFitView) host;
            VideoRenderSession viewSession = surfaceFitView.renderSession;
            // The session is marked not ready before the renderer is swapped, and the pipeline is
            // marked ready only after all chained targets are attached.
            viewSession.ready = false;
            viewSession.setRenderer(renderer);
            VideoRenderSession pipeline = host.getRenderPipeline();
            if (pipeline != null) {
                // Every entry in listeners must be a ChainedFramebufferTarget; they are attached
                // in list order.
                for (int i = 0; i < this.listeners.size(); i++) {
                    ChainedFramebufferTarget target = (ChainedFramebufferTarget) this.listeners.get(i);
                    pipeline.attach(target);
                }
                pipeline.ready = true;
            }
            // ratio stays 1.0 unless DeviceUtils.isSquare is false, in which case it becomes
            // 0.5625 (9:16).
            float ratio = 1.0f;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                try {
                    if (!DeviceUtils.isSquare) {
                        mediaMetadataRetriever.release();
                        ratio = 0.5625f;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    throw rethrowUnchecked(e);
                }
            }
            AspectRatioMeasurer measurer = surfaceFitView.aspectRatioMeasurer;
            if (measurer == null) {
                throw null;
            }
            if (ratio <= 0.0d) {
                throw new IllegalArgumentException();
            }
            boolean needsLayoutParamsChange = false;
            // The measurer is reset and measured again only when the ratio changed or a source
            // size is still set. The value returned by measure decides whether a layout request is
            // posted below.
            if (measurer.aspectRatio != ratio || measurer.sourceWidth != 0 || measurer.sourceHeight != 0) {
                measurer.aspectRatio = ratio;
                measurer.sourceWidth = 0;
                measurer.sourceHeight = 0;
                needsLayoutParamsChange = measurer.measure(0, 0);
            }
            VideoRenderSession previewSession = surfaceFitView.renderSession;
            if (previewSession != null) {
                // The session takes the view's preview size and recomputes its viewport for the
                // new ratio.
                int previewWidth = surfaceFitView.getPreviewWidth();
                int previewHeight = surfaceFitView.getPreviewHeight();
                previewSession.viewWidth = previewWidth;
                previewSession.viewHeight = previewHeight;
                previewSession.updateViewport();
            }
            RenderHostImpl.SyncState state = ((RenderHostImpl) host).syncState;
            if (state == null) {
                throw null;
            }
            RenderHostImpl.Lock lock = RenderHostImpl.sharedLock;
            // Setting ready under the shared lock and calling notifyAll wakes every thread waiting
            // on that lock so it sees the new state.
            synchronized (lock) {
                state.ready = true;
                lock.notifyAll();
            }
            if (needsLayoutParamsChange) {
                // Posted through mainHandler so requestLayout runs on the main thread.
                this.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        host.requestLayout();
                    }
                });
            }
            // Returns the host's pipeline as read after the renderer was installed; it is null
            // when the host has none.
            return pipeline;
        }

        /** Rethrows a checked exception without declaring it. */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // The cast to T is erased, so the original throwable propagates unwrapped. The
            // RuntimeException return type only lets callers write throw in front of the call.
            throw (T) thrown;
        }
    }
}
