/*
 * onHandleIntent runs on the IntentService worker thread: it waits for the image flag, writes a
 * concat list of the frame paths, builds the ffmpeg arguments from the shared PreferenceManager
 * state and hands them to FFmpegCmd.exec. The callbacks send success to VideoCreationFinisher with
 * the output path, and failure and progress to the ProgressActivity held in progressListener.
 */
package photo.video.maker.slideshow.photovideomaker.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import Jni.FFmpegCmd;
import app.callback.EditorCallback;
import app.listeners.ProgressCreatingRunnable;
import app.media.StorageDirs;
import app.video.VideoCreationFinisher;
import photo.video.maker.slideshow.photovideomaker.ui.MainStartActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ProgressActivity;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

/**
 * Encodes the slideshow once ImageCreatorService has made every frame: videoImages at 30 frames
 * per secondsPerImage, the selected audio looped and cut to the video's length, and the overlay
 * frame (frameFile) when one is chosen. The MP4 goes to StorageDirs.videoDir.
 */
public class CreateVideoService extends IntentService {
    public PreferenceManager application;

    public CreateVideoService() {
        super("CreateVideoService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Taken in onCreate, so it is set before any intent is handled.
        application = PreferenceManager.instance;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Polls every 200 ms, with no timeout, until ImageCreatorService marks the images
        // complete.
        while (!ImageCreatorService.isImageComplete) {
            SystemClock.sleep(200);
        }
        // The folder is created first so the file named from the prefix and the current time can
        // be written there.
        StorageDirs.videoDir.mkdirs();
        final String outputPath = new File(StorageDirs.videoDir,
                MainStartActivity.fileNamePrefix + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        float secondsPerImage = application.secondsPerImage;
        int frameCount = application.videoImages.size();
        // Each frame lasts secondsPerImage / 30 s: 90 frames at 2 s give 90 * 2 * 1000 / 30 = 6000
        // ms.
        long durationMs = (long) (frameCount * secondsPerImage * 1000 / 30);

        // The frames go to ffmpeg as a concat list, each shown for secondsPerImage / 30 s.
        File listFile = new File(StorageDirs.tempImageDir, "video.txt");
        try {
            FileWriter writer = new FileWriter(listFile);
            writer.write("ffconcat version 1.0\n");
            for (String path : application.videoImages) {
                writer.write("file '" + path + "'\nduration " + secondsPerImage / 30 + "\n");
            }
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<String> cmd = new ArrayList<>();
        cmd.add("-y");
        cmd.add("-f");
        cmd.add("concat");
        // -safe 0 lets the list name absolute paths.
        cmd.add("-safe");
        cmd.add("0");
        cmd.add("-i");
        cmd.add(listFile.getAbsolutePath());
        // Index of the next ffmpeg input: the list is 0 and audio takes 1 when present, so the
        // frame image becomes input 1 or 2.
        int input = 1;
        if (application.selectedAudio != null) {
            // Loops the audio endlessly; -t below cuts the output to the video's length.
            cmd.add("-stream_loop");
            cmd.add("-1");
            cmd.add("-i");
            cmd.add(application.selectedAudio.path);
            input++;
        }
        if (application.overlayResId != -1) {
            cmd.add("-i");
            cmd.add(StorageDirs.frameFile.getAbsolutePath());
            cmd.add("-filter_complex");
            // Draws the frame image over the slideshow video and maps the combined stream.
            cmd.add("[0:v][" + input + ":v]overlay[v]");
            cmd.add("-map");
            cmd.add("[v]");
        } else {
            cmd.add("-map");
            cmd.add("0:v");
        }
        if (application.selectedAudio != null) {
            // Audio, when present, is always input 1.
            cmd.add("-map");
            cmd.add("1:a");
        }
        cmd.add("-r");
        // Output rate matches the frame duration: secondsPerImage 2 gives 15 frames per second.
        cmd.add(String.valueOf(30 / secondsPerImage));
        cmd.add("-pix_fmt");
        cmd.add("yuv420p");
        cmd.add("-preset");
        cmd.add("ultrafast");
        cmd.add("-t");
        cmd.add(String.valueOf(durationMs / 1000f));
        cmd.add(outputPath);

        FFmpegCmd.exec(cmd.toArray(new String[0]), durationMs, new EditorCallback() {
            @Override
            public void onSuccess() {
                new VideoCreationFinisher(CreateVideoService.this, outputPath).run();
            }

            @Override
            public void onFailure() {
                final ProgressActivity pa = (ProgressActivity) application.progressListener;
                if (pa != null) {
                    // Toast and finish are posted to the activity's UI thread; with no listener
                    // nothing is shown.
                    pa.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(pa, "Video creation failed", Toast.LENGTH_SHORT).show();
                            pa.finish();
                        }
                    });
                }
            }

            @Override
            public void onProgress(float progress) {
                ProgressActivity pa = (ProgressActivity) application.progressListener;
                if (pa != null) {
                    // The fraction becomes a whole percent: 0.456 gives 45.
                    pa.runOnUiThread(new ProgressCreatingRunnable(pa, (int) (progress * 100)));
                }
            }
        });
    }
}
