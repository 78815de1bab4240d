/*
 * Receives frame progress for the ImageRequest built in VideoProgressThread and ignores it.
 */
package app.listeners;

import app.render.ImageRequest;

public final class VideoProgressPlayerListener implements ImageRequest.ProgressListener {
    @Override
    public final void onProgress(int frame) {
    }
}
