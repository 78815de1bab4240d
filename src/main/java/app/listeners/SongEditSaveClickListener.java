/*
 * Saves the selected span of a song in the song editor. It pauses playback, prepares a temp file
 * named temp plus the source extension in the temp audio directory, and converts the marker pixel
 * positions to seconds and then frames. AudioSaveThread then writes the span while a modal spinner
 * is shown. The chosen song is saved to preferences in both branches.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.view.View;

import java.io.File;

import app.media.StorageDirs;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.SongEditActivity;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

public final class SongEditSaveClickListener implements View.OnClickListener {
    public final SongEditActivity activity;

    public SongEditSaveClickListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Pausing first means the span is read while playback is stopped.
        if (activity.isPlaying) {
            activity.handlePause();
        }
        String extension = activity.fileExtension;
        File tempDir = StorageDirs.tempAudioDir;
        // mkdirs creates the directory and any missing parents, and does nothing when they already
        // exist.
        tempDir.mkdirs();
        File tempFile = new File(tempDir, "temp" + extension);
        // An old temp file is deleted so each save writes a fresh file at the same path.
        if (tempFile.exists()) {
            StorageDirs.deleteIfExists(tempFile);
        }
        String absolutePath = tempFile.getAbsolutePath();
        if (absolutePath == null) {
            activity.showError(new Exception(), R.string.no_unique_filename);
        } else {
            // Marker positions are in wave-view pixels; they are converted to seconds here and
            // then to frame indexes for the writer thread.
            double startSeconds = activity.waveView.pixelsToSeconds(activity.startPos);
            double endSeconds = activity.waveView.pixelsToSeconds(activity.endPos);
            int startFrame = activity.waveView.secondsToFrames(startSeconds);
            int endFrame = activity.waveView.secondsToFrames(endSeconds);
            activity.progressDialog = new ProgressDialog(activity);
            this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.activity.progressDialog.setTitle(R.string.progress_dialog_saving);
            this.activity.progressDialog.setIndeterminate(true);
            // A dialog that cannot be canceled stays up for the whole time the spinner is shown.
            this.activity.progressDialog.setCancelable(false);
            this.activity.progressDialog.show();
            // The last argument rounds the span to whole seconds: from 2.0 to 12.4 gives 10.4 +
            // 0.5, truncated to 10, and from 2.0 to 12.6 gives 11.
            new AudioSaveThread(this.activity, absolutePath, startFrame, endFrame, (int) (endSeconds - startSeconds + 0.5)).start();
        }
        // This line also runs after the error branch.
        PreferenceManager.instance.setSelectedSong(this.activity.selectedSong);
    }
}
