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

    /**
     * Pauses playback and writes the selected range on a background thread. A non-cancelable
     * progress dialog is shown meanwhile.
     */
    @Override
    public final void onClick(View view) {
        SongEditActivity activity = this.activity;
        if (activity.isPlaying) {
            activity.handlePause();
        }
        String str = activity.fileExtension;
        File file = StorageDirs.tempAudioDir;
        file.mkdirs();
        // The name is always "temp" plus the extension, so each save replaces the previous temp
        // file.
        File file2 = new File(file, "temp" + str);
        if (file2.exists()) {
            StorageDirs.deleteIfExists(file2);
        }
        String absolutePath = file2.getAbsolutePath();
        if (absolutePath == null) {
            activity.showError(new Exception(), R.string.no_unique_filename);
        } else {
            SongEditActivity activity2 = this.activity;
            // Marker positions are in pixels. They are converted to seconds, then to frames for
            // the saving thread.
            double e = activity2.waveView.pixelsToSeconds(activity2.startPos);
            SongEditActivity activity3 = this.activity;
            double e2 = activity3.waveView.pixelsToSeconds(activity3.endPos);
            SongEditActivity activity4 = this.activity;
            int g = activity4.waveView.secondsToFrames(e);
            SongEditActivity activity5 = this.activity;
            int g2 = activity5.waveView.secondsToFrames(e2);
            SongEditActivity activity6 = this.activity;
            activity6.progressDialog = new ProgressDialog(activity6);
            this.activity.progressDialog.setProgressStyle(0);
            this.activity.progressDialog.setTitle(R.string.progress_dialog_saving);
            this.activity.progressDialog.setIndeterminate(true);
            this.activity.progressDialog.setCancelable(false);
            this.activity.progressDialog.show();
            // The last argument is the length rounded to whole seconds. A 12.3 s to 15.9 s range
            // gives (int)(3.6 + 0.5) = 4.
            new AudioSaveThread(this.activity, absolutePath, g, g2, (int) (e2 - e + 0.5)).start();
        }
        // The selected song is stored whichever branch ran above.
        PreferenceManager.instance.setSelectedSong(this.activity.selectedSong);
    }
}
