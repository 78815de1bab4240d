/*
 * Runs the final export screen. It reads the frame and image counts, theme, frame rate, output
 * size, frame path and audio path from the launching intent. It then sets a temporary MP4 path and
 * a time-stamped path in the Movies folder, starts VideoProgressThread and loads a native ad. Back
 * presses only show a toast, so the screen stays until shareVideo or the error path finishes it.
 * attachAudio lays a looping audio track over a finished video with FFmpeg and reports back
 * through ExportCallback, whose success calls shareVideo on the UI thread.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import Jni.FFmpegCmd;

import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.ads.AdConfig;
import appbase.BaseActivity;
import text.PathBuilder;
import app.listeners.VideoProgressAdListener;
import app.listeners.VideoProgressNativeAdListener;
import app.listeners.VideoProgressThread;
import app.media.DeviceUtils;
import app.media.StorageDirs;
import app.utils.StringUtils;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.eutils.SurfaceFitView;

public class VideoProgressActivity extends BaseActivity {

    /**
     * Self-reference set in onCreate. The error toast and the share intent use it as their
     * context.
     */
    public VideoProgressActivity activity;
    public int frameNumber = -1, themeId, imageCount, totalFrames, frameRate;

    public String audioPath, framePath, outputPath;
    /**
     * hasAudio becomes true only when the intent carries an audio path. shouldShare gates every
     * call to shareVideo.
     */
    public boolean hasAudio = false, shouldShare = true;

    public SurfaceFitView surfaceView;
    public int outputHeight, outputWidth;

    public InputStream assetStream;
    public String finalVideoPath;

    /**
     * Static, so it can be reached without an instance. Each onCreate points it at that instance's
     * view.
     */
    public static TextView progressText;

    public String pendingPath;

    @Override
    public final void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_progress);
        activity = this;

        surfaceView = findViewById(R.id.dSurfaceFitView);
        progressText = findViewById(R.id.tvProgress);


        ProgressBar dProgressBar = findViewById(R.id.dProgressBar1);
        dProgressBar.setMax(100);
        // Missing extras fall back to 0 frames and images, theme 8, 20 fps, and a 720 by 720
        // output.
        frameNumber = getIntent().getIntExtra("framenumber", 0);
        themeId = getIntent().getIntExtra("theme", 8);
        imageCount = getIntent().getIntExtra("icount", 0);
        totalFrames = getIntent().getIntExtra("totalframes", 0);
        frameRate = getIntent().getIntExtra("fps", 20);
        audioPath = getIntent().getStringExtra("audio");
        framePath = getIntent().getStringExtra("framepath");

        outputHeight = getIntent().getIntExtra("height", 720);
        outputWidth = getIntent().getIntExtra("width", 720);

        if (audioPath != null) {
            hasAudio = true;
        }

        String tempDir = StorageDirs
                .tempImageDir
                .getAbsolutePath();


        outputPath = tempDir + "/" + System.currentTimeMillis() + ".mp4";

        // Both calls copy the bundled asset that DeviceUtils.isSquare picks, one to Optimus.mp4
        // and one to the new output path. Any exception is ignored so the screen still opens.
        try {

            copyAssetToFile(tempDir + "/" + "Optimus.mp4");
            copyAssetToFile(outputPath);
        } catch (Exception e) {

        }

        String timeStamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(Calendar.getInstance().getTime());
        // The file name is the time to the second, so each export has its own path in the Movies
        // directory.
        finalVideoPath = ((StorageDirs.getMoviesDir(this)) + "/" + timeStamp + ".mp4");
        new VideoProgressThread(activity).start();

        // One native ad request, and both listeners receive this activity.
        AdLoader adLoader = new AdLoader.Builder(this, AdConfig.nativeId)
                .forNativeAd(new VideoProgressNativeAdListener(activity))
                .withAdListener(new VideoProgressAdListener(activity))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Copies one bundled asset to destPath in 1024-byte chunks, overwriting any existing file.
     * DeviceUtils.isSquare decides which asset is used.
     */
    public final void copyAssetToFile(String destPath) {
        AssetManager assetManager = getAssets();

        if (DeviceUtils.isSquare) {
            try {
                assetStream = assetManager.open("noneed19.369");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                assetStream = assetManager.open("noneed.369");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        boolean fileExists = false;
        File filePath = new File(destPath);
        if (filePath.exists()) {
            fileExists = true;
        }

        try {
            // Opening the output stream empties any existing file, so the copy replaces it.
            FileOutputStream out = new FileOutputStream(filePath);
            byte[] buffer = new byte[1024];
            // Each write uses the count actually read, because a read can return fewer than 1024
            // bytes. The loop ends when read returns -1.
            while (true) {
                int read = assetStream.read(buffer);
                if (read != -1) {
                    out.write(buffer, 0, read);
                } else {
                    assetStream.close();
                    out.close();
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {

        // super.onBackPressed is never called, so Back cannot leave the export.
        Toast.makeText(this, "Back Key Disable", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs only while shouldShare is true. It clears the temporary folders, asks the media scanner
     * to index videoPath, opens the share screen with videoPath, then closes this screen.
     */
    public final void shareVideo(String videoPath) {
        if (shouldShare) {
            String file = StorageDirs.getMoviesDir(this).getAbsolutePath();
            String tempPath = StringUtils.concat(file, "/temp");
            StorageDirs.deleteRecursively(new File(tempPath));

            // The temp folder is kept when it holds the video being shared.
            if (!videoPath.startsWith(StorageDirs.tempImageDir.getAbsolutePath())) {
                StorageDirs.deleteSilently(StorageDirs.tempImageDir);
            }
            StorageDirs.deleteSilently(StorageDirs.musicDir);
            StorageDirs.deleteSilently(StorageDirs.tempAudioDir);
            StorageDirs.deleteSilently(StorageDirs.editTempDir);
            try {
                StorageDirs.deleteSilently(new File((StorageDirs.getMoviesDir(this).getAbsolutePath()) + "/.music"));
            } catch (Exception e) {
            }
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(videoPath))));
            Intent intent = new Intent(activity, ShareVideoActivity.class);
            intent.putExtra("videourl", videoPath);
            intent.putExtra("fromactivity", "Offscreen");
            startActivity(intent);
            finish();
        }
    }


    /**
     * Keeps the video stream of videoPath as it is, encodes the audio from audioPath as AAC, and
     * writes outPath, replacing any existing file. The video's duration from its metadata is
     * passed to FFmpegCmd.exec with an ExportCallback for outPath.
     */
    public final void attachAudio(String videoPath, String outPath) {
        int videoDuration = totalFrames / 30;

        File file = new File(outPath);
        // Creates the output folder before FFmpeg writes the file.
        file.getParentFile().mkdirs();

        // amovie reads audioPath directly. loop=0 repeats it without end and asetpts=N/SR/TB
        // rebuilds timestamps from the sample count, while -shortest stops at the video's end.
        // Example: a 30 s song under a 75 s video plays 2.5 times.
        String[] command = new String[]{"-y",
                "-i",
                videoPath,
                "-filter_complex", PathBuilder.build(StringUtils.startBuilder("amovie="), audioPath, ":loop=0,asetpts=N/SR/TB[a]"),
                "-map", "0:v",
                "-map", "[a]", "-c:v", "copy", "-c:a", "aac",
                "-shortest",
                "-preset", "ultrafast",
                outPath};

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);

        // The duration metadata is milliseconds as text. Long.parseLong throws if the key is
        // missing.
        long duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FFmpegCmd.exec(command, duration, new ExportCallback(this, outPath));
    }

}
