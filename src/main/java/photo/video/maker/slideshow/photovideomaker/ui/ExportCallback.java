/*
 * Receives the result of the FFmpeg command started by attachAudio and moves it onto the UI
 * thread. Success shares outPath through ShareRunnable; failure closes the screen with a toast
 * through ErrorToastRunnable. Progress reports are ignored.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import app.callback.EditorCallback;

public final class ExportCallback
        implements EditorCallback {
    public final VideoProgressActivity activity;
    public final String outPath;

    public ExportCallback(VideoProgressActivity activity, String outPath) {
        this.activity = activity;
        this.outPath = outPath;
    }

    @Override
    public final void onSuccess() {
        this.activity.runOnUiThread(new ShareRunnable(this));
    }

    @Override
    public final void onFailure() {
        this.activity.runOnUiThread(new ErrorToastRunnable(this));
    }

    @Override
    public final void onProgress(float progress) {

    }
}
