package app.callback;

/**
 * Listener of FFmpegCmd.exec: progress while the command runs, then success or failure.
 */
public interface EditorCallback {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
