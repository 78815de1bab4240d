package app.video;

/**
 * The screen that shows render progress (ProgressActivity) while it is registered in
 * PreferenceManager.progressListener.
 */
public interface ProgressListener {
}
