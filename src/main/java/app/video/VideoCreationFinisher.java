/*
 * Completes video creation: shows 100 percent on the progress screen, hands it the output path,
 * stops the video and image services, pauses, then starts sharing. Nothing happens without a
 * registered listener.
 */
package app.video;

import android.content.Intent;


import photo.video.maker.slideshow.photovideomaker.service.CreateVideoService;
import photo.video.maker.slideshow.photovideomaker.service.ImageCreatorService;
import photo.video.maker.slideshow.photovideomaker.ui.ProgressActivity;

import app.listeners.ProgressCreatingRunnable;

public final class VideoCreationFinisher implements Runnable {
    public final CreateVideoService service;
    public final String path;

    public VideoCreationFinisher(CreateVideoService service, String path) {
        this.service = service;
        this.path = path;
    }

    @Override
    public final void run() {
        ProgressListener listener = this.service.application.progressListener;
        if (listener != null) {
            ProgressActivity activity = (ProgressActivity) listener;
            activity.runOnUiThread(new ProgressCreatingRunnable(activity, 100));
            // Assigned before shareVideo is called, so the path is in place when sharing starts.
            activity.videoPath = this.path;
            try {
                activity.stopService(new Intent(activity, CreateVideoService.class));
                activity.stopService(new Intent(activity, ImageCreatorService.class));
                // The half-second pause blocks the thread calling run. An interrupt skips sharing,
                // and any other exception from stopping or sharing is swallowed.
                Thread.sleep(500);
                activity.shareVideo();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
    }
}
