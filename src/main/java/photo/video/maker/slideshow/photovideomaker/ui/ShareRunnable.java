/*
 * Runs on the UI thread after a successful export and passes the output path to the activity's
 * share step.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

public final class ShareRunnable implements Runnable {

    public final ExportCallback callback;

    public ShareRunnable(ExportCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity.shareVideo(this.callback.outPath);
    }

}
