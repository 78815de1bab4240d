/*
 * Deletes, off the calling thread, the storage subdirectory that StorageDirs.getSubDir maps the
 * given name to.
 */
package app.adapter;

import app.media.StorageDirs;

public final class DeleteFilesThread extends Thread {
    public final String path;

    public DeleteFilesThread(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        StorageDirs.deleteIfExists(StorageDirs.getSubDir(path));
    }
}
