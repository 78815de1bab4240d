/*
 * Reacts to the end of the frame overlay command. Every outcome is handled on the UI thread. On
 * success, the music step writes to a new file in the app's Video folder, or the video goes
 * straight to sharing. On failure, an error toast wraps an ExportCallback for the pending path.
 * Progress updates are ignored.
 */
package app.listeners;

import java.io.File;

import app.callback.EditorCallback;
import app.media.StorageDirs;
import photo.video.maker.slideshow.photovideomaker.ui.ErrorToastRunnable;
import photo.video.maker.slideshow.photovideomaker.ui.ExportCallback;
import photo.video.maker.slideshow.photovideomaker.ui.MainStartActivity;
import photo.video.maker.slideshow.photovideomaker.ui.VideoProgressActivity;

/**
 * Listener of the frame overlay command. On success the overlaid video (pendingPath) gets the
 * music when there is some, otherwise it is shared as it is.
 */
public final class FfmpegProgressListener implements EditorCallback {
    public final VideoProgressActivity activity;

    public FfmpegProgressListener(VideoProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        // Both outcomes are posted with runOnUiThread before they touch the activity's views or
        // start its next step.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (activity.hasAudio) {
                    // The file name is the prefix followed by the current time in milliseconds, so
                    // each export gets its own file.
                    activity.attachAudio(activity.pendingPath, new File(StorageDirs.appDir, "Video").getAbsolutePath() + "/"
                            + MainStartActivity.fileNamePrefix + System.currentTimeMillis() + ".mp4");
                } else {
                    activity.shareVideo(activity.pendingPath);
                }
            }
        });
    }

    @Override
    public final void onFailure() {
        activity.runOnUiThread(new ErrorToastRunnable(new ExportCallback(activity, activity.pendingPath)));
    }

    @Override
    public final void onProgress(float progress) {
    }
}
