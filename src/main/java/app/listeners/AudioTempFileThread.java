package app.listeners;

import app.media.StorageDirs;

/**
 * Deletes the storage subdirectory resolved from the given name.
 */
public final class AudioTempFileThread extends Thread {
    public final String path;

    public AudioTempFileThread(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        // Runs on its own thread, so the recursive delete stays off the caller's thread.
        StorageDirs.deleteRecursively(StorageDirs.getSubDir(this.path));
    }
}
