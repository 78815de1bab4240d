/*
 * Reports load progress to the song editor's dialog and tells the loader whether to continue.
 */
package app.listeners;

import app.sound.AudioSoundFile;
import photo.video.maker.slideshow.photovideomaker.ui.SongEditActivity;

public final class SongEditProgressListener implements AudioSoundFile.ProgressListener {
    public final SongEditActivity activity;

    public SongEditProgressListener(SongEditActivity songEditActivity) {
        this.activity = songEditActivity;
    }

    @Override
    public final boolean onProgress(double fractionComplete) {
        long currentTimeMillis = System.currentTimeMillis();
        // Throttle dialog updates to one every 100 ms
        if (currentTimeMillis - this.activity.lastProgressTime > 100) {
            // Scales the fraction to the dialog's maximum: 0.37 with a maximum of 100 gives 37.
            this.activity.progressDialog.setProgress((int) (this.activity.progressDialog.getMax() * fractionComplete));
            this.activity.lastProgressTime = currentTimeMillis;
        }
        // Returned on every call, even on calls that skip the update, so a cancel takes effect at
        // the next report.
        return this.activity.keepLoading;
    }
}
