/*
 * Forwards an image-preparation percentage from ImageCreatorService to the progress screen on its
 * UI thread; when the application has no progress listener registered, the value is dropped.
 */
package app.video;

import photo.video.maker.slideshow.photovideomaker.service.ImageCreatorService;
import photo.video.maker.slideshow.photovideomaker.ui.ProgressActivity;

import app.listeners.ProgressPreparingRunnable;

public final class ImageProgressPoster implements Runnable {
    public final ImageCreatorService service;
    public final int progress;

    public ImageProgressPoster(ImageCreatorService service, int progress) {
        this.service = service;
        this.progress = progress;
    }

    @Override
    public final void run() {
        ProgressListener listener = this.service.application.progressListener;
        if (listener != null) {
            // The listener is expected to be a ProgressActivity; any other implementation throws
            // ClassCastException here.
            ProgressActivity activity = (ProgressActivity) listener;
            activity.runOnUiThread(new ProgressPreparingRunnable(activity, this.progress));
        }
    }
}
