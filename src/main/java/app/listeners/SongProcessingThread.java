/*
 * Decodes the song editor's audio file on a background thread and hands the result to the UI. The
 * given ProgressListener receives load progress. A null result posts an error based on the file's
 * extension. A successful load posts the waveform setup to rootView's thread if loading was not
 * cancelled, and otherwise the activity finishes. Any exception dismisses the dialog and posts the
 * read error.
 */
package app.listeners;

import app.sound.AudioSoundFile;

import java.util.Locale;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.SongEditActivity;

public final class SongProcessingThread extends Thread {
    public final SongEditActivity activity;
    public final AudioSoundFile.ProgressListener progressListener;

    public SongProcessingThread(SongEditActivity songEditActivity, AudioSoundFile.ProgressListener progressListener) {
        this.activity = songEditActivity;
        this.progressListener = progressListener;
    }

    @Override
    public final void run() {
        try {
            this.activity.soundFile = AudioSoundFile.create(this.activity.audioFile.getAbsolutePath(), this.progressListener);
            if (this.activity.soundFile == null) {
                this.activity.progressDialog.dismiss();
                // For example, song.MP3 gives [song, mp3] and shows the bad-extension message
                // followed by mp3. Both song and song. give a single part, because split drops
                // trailing empty strings, and show the no-extension message.
                String[] nameParts = this.activity.audioFile.getName().toLowerCase(Locale.ENGLISH).split("\\.");
                String message = nameParts.length < 2 ? this.activity.getResources().getString(R.string.no_extension_error) : new StringBuilder(String.valueOf(this.activity.getResources().getString(R.string.bad_extension_error))).append(" ").append(nameParts[nameParts.length - 1]).toString();
                this.activity.rootView.post(new Runnable() {
                    @Override
                    public final void run() {
                        activity.showError(new Exception(), message);
                    }
                });
                return;
            }
            this.activity.progressDialog.dismiss();
            // keepLoading is false when the loading dialog was cancelled. In that case the
            // activity finishes instead of showing the waveform.
            if (this.activity.keepLoading) {
                this.activity.rootView.post(new Runnable() {
                    @Override
                    public final void run() {
                        activity.waveView.setSoundFile(activity.soundFile);
                        activity.waveView.applyDensity(activity.density);
                        activity.maxPos = activity.waveView.maxPos();
                        // Scroll, offset and pending-seek state from any earlier file are reset to
                        // -1 or 0 before resetPositions sets the markers.
                        activity.lastDisplayedStart = -1;
                        activity.lastDisplayedEnd = -1;
                        activity.isModified = false;
                        activity.offset = 0;
                        activity.offsetGoal = 0;
                        activity.pendingSeek = 0;
                        activity.resetPositions();
                        // Clamps the end position to the new waveform's width, e.g. an end of 5000
                        // px with a width of 3000 px becomes 3000.
                        if (activity.endPos > activity.maxPos) {
                            activity.endPos = activity.maxPos;
                        }
                        activity.updateDisplay();
                        // centerOn runs only after updateDisplay has laid out the new waveform.
                        if (activity.playOnLoad) {
                            activity.centerOn(activity.startOffset);
                        }
                    }
                });
                return;
            }
            this.activity.finish();
        } catch (Exception e) {
            activity.progressDialog.dismiss();
            e.printStackTrace();
            activity.rootView.post(new Runnable() {
                @Override
                public final void run() {
                    activity.showError(e, activity.getResources().getText(R.string.read_error));
                }
            });
        }
    }
}
