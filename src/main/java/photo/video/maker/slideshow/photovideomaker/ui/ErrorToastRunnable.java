/*
 * Runs on the UI thread after the audio step fails. It closes the progress screen, then shows a
 * short error toast, using the activity's stored self-reference as the context.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.widget.Toast;

public final class ErrorToastRunnable implements Runnable {

    public final ExportCallback callback;

    public ErrorToastRunnable(ExportCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.activity.finish();
        Toast.makeText(callback.activity.activity, "Error While attaching audio", Toast.LENGTH_SHORT).show();
    }

}
