/*
 * Runnable that shows the preparing stage, scaling progress into the lowest quarter of the bar;
 * ProgressCreatingRunnable starts at 25.
 */
package app.listeners;

import photo.video.maker.slideshow.photovideomaker.ui.ProgressActivity;

public class ProgressPreparingRunnable implements Runnable {
    private final ProgressActivity activity;
    private final int progress;

    public ProgressPreparingRunnable(ProgressActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        // For progress 60: 60 * 25 / 100 = 15, so the text reads "Preparing Video 15%".
        int percent = (int) ((((float) progress) * 25.0f) / 100.0f);
        activity.progressText.setText(String.format("Preparing Video %02d%%", Integer.valueOf(percent)));
        activity.progressBar.setProgress(percent);
    }
}
