/*
 * Copies the raw asset music_1 into the activity's spareFile and points the activity's MediaPlayer
 * at it. It writes spareFile, mediaPlayer, musicPreparing and the static musicPath on
 * PhotoVideoEditorActivity. Preparation finishes later in the activity's OnPreparedListener
 * callback, so musicPreparing only records that preparation was requested.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.media.StorageDirs;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;

/**
 * Loads a bundled MP3 audio asset from raw resources and copies it to
 * the app's temporary audio directory so MediaPlayer can prepare from
 * a filesystem path.
 *
 * <p>After the copy completes, a looping player is prepared from the
 * temp file and its path is stored as the current music path.</p>
 */
public final class PhotoVideoAudioLoader implements Runnable {
    public final PhotoVideoEditorActivity activity;

    public PhotoVideoAudioLoader(PhotoVideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            File tempAudioDir = StorageDirs.tempAudioDir;
            tempAudioDir.mkdirs();
            // The name is fixed, so each run replaces the previous copy at the same path.
            activity.spareFile = new File(tempAudioDir, "temp.mp3");
            if (activity.spareFile.exists()) {
                StorageDirs.deleteRecursively(activity.spareFile);
            }
            // A 2500-byte asset, for example, is written in chunks of 1024, 1024 and 452 bytes,
            // after which read returns -1.
            byte[] buffer = new byte[1024];
            InputStream rawStream = activity.getResources().openRawResource(R.raw.music_1);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(activity.spareFile);
                while (true) {
                    try {
                        int count = rawStream.read(buffer);
                        // read returns -1 at end of stream, which ends the copy.
                        if (count <= 0) {
                            break;
                        } else {
                            fileOutputStream.write(buffer, 0, count);
                        }
                    } catch (Throwable error) {
                        // On a read or write failure the output stream is closed first, and any
                        // close error is kept as a suppressed exception on the original.
                        try {
                            fileOutputStream.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                }
                fileOutputStream.close();
            } catch (Throwable error) {
                // The raw stream is then closed the same way before the error is rethrown to the
                // outer catch.
                if (rawStream != null) {
                    try {
                        rawStream.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
            rawStream.close();
            // Looping is set only when the player is created here; a player that already exists is
            // reused as it is.
            if (activity.mediaPlayer == null) {
                activity.mediaPlayer = new MediaPlayer();
                activity.mediaPlayer.setLooping(true);
            }
            activity.mediaPlayer.setDataSource(activity.spareFile.getAbsolutePath());
            activity.mediaPlayer.setOnPreparedListener(activity);
            activity.mediaPlayer.prepareAsync();
            activity.musicPreparing = true;
            PhotoVideoEditorActivity.musicPath = activity.spareFile.getAbsolutePath();
        } catch (Exception e) {
            Toast.makeText(activity.preferences, "Not Audio", Toast.LENGTH_SHORT).show();
        }
    }
}
