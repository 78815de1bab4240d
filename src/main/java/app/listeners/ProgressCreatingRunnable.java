/*
 * Runnable that shows the video creation stage by mapping creation progress onto the part of the
 * bar above the preparing stage.
 */
package app.listeners;

import photo.video.maker.slideshow.photovideomaker.ui.ProgressActivity;

public class ProgressCreatingRunnable implements Runnable {
    private final ProgressActivity activity;
    private final int progress;

    public ProgressCreatingRunnable(ProgressActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        // It calculates a value between 25 and 100 based on the progress.
        int percent = (int) ((((float) progress) * 75.0f) / 100.0f) + 25;
        // For progress 50: 50 * 75 / 100 = 37.5, truncated to 37, plus 25 gives 62, shown as
        // "Creating Video 62%".
        activity.progressText.setText(String.format("Creating Video %02d%%", Integer.valueOf(percent)));
        activity.progressBar.setProgress(percent);
    }
}
