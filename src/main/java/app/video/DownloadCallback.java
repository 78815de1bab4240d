package app.video;

/** Told how a FrameDownloadTask ended. */
public interface DownloadCallback {
    void onDownloadError();

    void onDownloadFinished();

    void onDownloadFailed();
}
