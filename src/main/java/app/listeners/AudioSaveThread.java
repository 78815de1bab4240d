/*
 * Saves a trimmed audio segment on a background thread and registers it with the media store. run
 * writes frames startFrame to endFrame of the activity's sound file to outPath and reopens the
 * result. It then posts the rest to the UI thread. There, a file that is too small is deleted and
 * an alert is shown. Otherwise a media store row is inserted, the file bytes are copied into it
 * and the row URI becomes the activity result. The path and duration go into the selected audio
 * and PreferenceManager before the activity finishes. A failure dismisses the progress dialog and
 * posts an error message.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import app.sound.AudioSoundFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.SongEditActivity;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

public final class AudioSaveThread extends Thread {
    public final SongEditActivity activity;
    /**
     * Whole seconds. The media row and the selected audio store milliseconds, so 12 becomes 12000.
     */
    public final int durationSeconds;
    public final int endFrame;
    public final String outPath;
    public final int startFrame;
    public final CharSequence title;

    public AudioSaveThread(SongEditActivity songEditActivity, String outPath, int startFrame, int endFrame, int durationSeconds) {
        this.activity = songEditActivity;
        this.outPath = outPath;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.durationSeconds = durationSeconds;
        // Every saved row gets this same fixed title.
        this.title = "temp";
    }

    @Override
    public final void run() {
        Exception exception;
        CharSequence errorMessage;
        File file = new File(this.outPath);
        try {
            // The third argument is a frame count: frames 300 to 1200 save 900 frames.
            this.activity.soundFile.saveSegment(file, this.startFrame, this.endFrame - this.startFrame);
            // Reopening the written file stays inside the try, so anything it throws is reported
            // through the same error path as a failed write.
            AudioSoundFile.create(this.outPath, new AlwaysContinueCallback());
            this.activity.progressDialog.dismiss();
            // Alerts, the media store row and the activity result are handled only in this
            // runnable, which runs on rootView's thread.
            activity.rootView.post(new Runnable() {
                @Override
                public final void run() {
                    Objects.requireNonNull(activity);
                    // Outputs this small are treated as a failed save
                    if (file.length() <= 512) {
                        file.delete();
                        new AlertDialog.Builder(activity).setTitle(R.string.alert_title_failure).setMessage(R.string.too_small_error).setPositiveButton(R.string.alert_ok_button, null).setCancelable(false).show();
                        return;
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_display_name", file.getName());
                    contentValues.put("title", title.toString());
                    long length = file.length();
                    String artist = (String) activity.getResources().getText(R.string.artist_name);
                    contentValues.put("_size", Long.valueOf(length));
                    contentValues.put("mime_type", "audio/mpeg");
                    contentValues.put("artist", artist);
                    contentValues.put("duration", Integer.valueOf(durationSeconds * 1000));
                    contentValues.put("is_music", Boolean.valueOf(true));
                    // RESULT_OK is returned with the media store URI of the newly inserted
                    // row. A row cannot name a file path, so the row gets its own copy of the file.
                    Uri uri = activity.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(outPath), contentValues);
                    try {
                        InputStream in = new FileInputStream(file);
                        OutputStream out = activity.getContentResolver().openOutputStream(uri);
                        byte[] buffer = new byte[1024];
                        int len;
                        // Copies in 1024-byte chunks until read returns no more bytes. A copy
                        // failure is only printed, and the result below is still set.
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        in.close();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.setResult(Activity.RESULT_OK, new Intent().setData(uri));
                    // The selected audio now points at the trimmed file, and its duration uses the
                    // same millisecond value as the media row.
                    activity.selectedAudio.path = outPath;
                    activity.selectedAudio.durationMs = durationSeconds * 1000;

                    PreferenceManager.instance.setSelectedAudio(activity.selectedAudio);
                    activity.finish();
                }
            });
        } catch (Exception e) {
            this.activity.progressDialog.dismiss();
            // Compares the exact exception message. Only that text picks the out-of-space message
            // and passes a null exception to showError. Any other failure shows the write error
            // together with the exception.
            if ("No space left on device".equals(e.getMessage())) {
                errorMessage = this.activity.getResources().getText(R.string.no_space_error);
                exception = null;
            } else {
                exception = e;
                errorMessage = this.activity.getResources().getText(R.string.write_error);
            }
            Exception error = exception;
            CharSequence message = errorMessage;
            activity.rootView.post(new Runnable() {
                @Override
                public final void run() {
                    activity.showError(error, message);
                }
            });
        }
    }

    /**
     * Returns true for every progress report, the value SongEditProgressListener also returns
     * while loading has not been cancelled.
     */
    public static final class AlwaysContinueCallback implements AudioSoundFile.ProgressListener {
        @Override
        public final boolean onProgress(double fractionComplete) {
            return true;
        }
    }
}
