/*
 * The transcode runs on this thread and must finish before anything is posted to the UI thread.
 * The load into surfaceView and the share choice then run on the main thread. The completion
 * callback reads activity fields (shouldShare, frameNumber, hasAudio, outputPath) and writes
 * pendingPath. A failed transcode stops the thread before the UI step is posted.
 */
package app.listeners;

import Jni.FFmpegCmd;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import player.ActionCallbacks;
import app.media.StorageDirs;
import app.render.ChainedFramebufferTarget;
import app.render.Config;
import app.render.ImageLoader;
import app.render.ImageRequest;
import app.render.VideoTranscoder;
import photo.video.maker.slideshow.photovideomaker.ui.ExportCallback;
import photo.video.maker.slideshow.photovideomaker.ui.MainStartActivity;
import photo.video.maker.slideshow.photovideomaker.ui.VideoProgressActivity;

/**
 * Background thread of {@code VideoProgressActivity} that transcodes the project
 * to {@code outputPath}, then loads the result into the activity's surface view.
 *
 * <p>When loading completes and sharing is requested, it either overlays
 * {@code tempFrame.png} on the video with FFmpeg, shares the video directly,
 * or attaches audio to a new file under the app's {@code Video} folder.</p>
 */
public final class VideoProgressThread extends Thread {
    public final VideoProgressActivity activity;

    public VideoProgressThread(VideoProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        new File(ImageLoader.resolvePath(this.activity.activity, Config.folderName, Config.fileName));
        Uri sourceUri = Uri.parse(StorageDirs.tempImageDir.getAbsolutePath() + "/Optimus.mp4");
        ArrayList targets = new ArrayList();
        new Handler(Looper.getMainLooper());
        // The transcoder reads Optimus.mp4 from the temp image directory and is given the
        // activity's theme, image count and frame rate. It writes to outputPath at outputWidth by
        // outputHeight.
        VideoTranscoder videoTranscoder = new VideoTranscoder(activity.activity, sourceUri.getPath(), activity.themeId, activity.imageCount, activity.frameRate);
        try {
            Iterator iterator = targets.iterator();
            while (iterator.hasNext()) {
                videoTranscoder.renderPipeline.addTarget((ChainedFramebufferTarget) iterator.next());
            }
            // A failed transcode closes the screen with the error toast, and nothing is shared.
            videoTranscoder.transcode(activity.outputPath, activity.outputWidth, activity.outputHeight);
        } catch (Exception e) {
            e.printStackTrace();
            new ExportCallback(this.activity, this.activity.outputPath).onFailure();
            // Returning here keeps the UI step from loading an output that was never written.
            return;
        }
        // The request is built and attached on the main thread because it targets a view.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Uri outputUri = Uri.parse(VideoProgressThread.this.activity.outputPath);
                ImageRequest imageRequest = new ImageRequest(outputUri);
                imageRequest.centerCrop = true;
                // The callback runs when loading finishes and acts only when shouldShare is true.
                // It takes one of three paths: overlay the frame, share directly, or attach audio.
                imageRequest.completionCallback = new ActionCallbacks.Callback() {
                    @Override
                    public final void onComplete() {
                        TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - currentTimeMillis);
                        Objects.requireNonNull(activity);
                        String mp4Extension = ".mp4";
                        String separator = "/";
                        String videoFolder = "/Video/";
                        String frameFileName = "/tempFrame.png";
                        if (activity.shouldShare) {
                            // A positive frameNumber means a frame is overlaid. The result goes to
                            // pendingPath, a new file named by the current millisecond count plus
                            // ".mp4" in the temp image directory.
                            if (activity.frameNumber > 0) {
                                activity.pendingPath = StorageDirs.tempImageDir.getAbsolutePath() + separator + System.currentTimeMillis() + mp4Extension;
                                new File(activity.pendingPath);
                                activity.framePath.substring(22);
                                File frameFile = new File(StorageDirs.tempImageDir.getAbsolutePath() + frameFileName);
                                File outputFile = new File(activity.outputPath);
                                if (frameFile.exists() && outputFile.exists()) {
                                    frameFile.getAbsolutePath();
                                    outputFile.getAbsolutePath();
                                }
                                frameFile.getAbsolutePath();
                                // scale2ref scales input 1 (the frame PNG) to the size of input 0
                                // (the video). overlay then draws it over the video as [v]. "0:a?"
                                // maps the video's audio only if it has any. -ac 2 makes it
                                // stereo, -preset ultrafast favours speed, and -y overwrites
                                // pendingPath.
                                String[] command = {"-y", "-i", activity.outputPath, "-i", frameFile.getAbsolutePath(), "-filter_complex", "[1][0]scale2ref[i][m];[m][i]overlay[v]", "-map", "[v]", "-map", "0:a?", "-ac", "2", "-preset", "ultrafast", activity.pendingPath};
                                frameFile.getAbsolutePath();
                                // The retriever supplies the video's duration for FFmpegCmd.exec.
                                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                mediaMetadataRetriever.setDataSource(activity.outputPath);
                                // The duration, in milliseconds, goes to FFmpegCmd.exec along with
                                // the progress listener.
                                // Long.parseLong throws if the retriever returns null.
                                FFmpegCmd.exec(command, Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)), new FfmpegProgressListener(activity));
                                // The retriever is released after exec returns; a failure on
                                // release is only logged.
                                try {
                                    mediaMetadataRetriever.release();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else if (!activity.hasAudio) {
                                activity.shareVideo(activity.outputPath);
                            } else {
                                // Builds appDir + "/Video/" + fileNamePrefix + millis + ".mp4";
                                // attachAudio writes the combined result there from outputPath.
                                String audioOutputPath = StorageDirs.appDir.getAbsolutePath() + videoFolder + MainStartActivity.fileNamePrefix + System.currentTimeMillis() + mp4Extension;
                                if (activity.shouldShare) {
                                    activity.attachAudio(activity.outputPath, audioOutputPath);
                                }
                            }
                        }
                    }
                };
                // The frame listener ignores progress; only completionCallback acts on the load.
                imageRequest.frameListener = new VideoProgressPlayerListener();
                imageRequest.into(VideoProgressThread.this.activity.surfaceView);
                // The view keeps its layout size while hidden after the
                // request is attached.
                VideoProgressThread.this.activity.surfaceView.setVisibility(View.INVISIBLE);
            }
        });
    }
}
