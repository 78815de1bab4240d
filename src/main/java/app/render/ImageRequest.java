package app.render;

import android.net.Uri;

import photo.video.maker.slideshow.photovideomaker.eutils.SurfaceFitView;
import player.ActionCallbacks;

/**
 * What to render on a host: the user's images with one transition, and the video at videoUri.
 * attachToView (into) installs a PreviewTransitionRenderer built from it.
 */
public class ImageRequest extends RenderSetup.RenderLauncher {
    public Uri videoUri;
    public boolean looping;
    public int transitionType;
    public int imageCount;
    public int framesPerImage = 20;
    public float volume = 1.0f;
    public int startFrame;
    public boolean centerCrop;
    public ProgressListener frameListener;
    public ActionCallbacks.PreparedListener prepareListener;
    public ActionCallbacks.Callback completionCallback;

    public ImageRequest(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public VideoRenderSession into(SurfaceFitView view) {
        return attachToView(view);
    }

    /** Receives the number of each frame the renderer requests. */
    public interface ProgressListener {
        void onProgress(int frame);
    }
}
