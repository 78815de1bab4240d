/*
 * Loads the saved settings and prepares a MediaPlayer for the song editor's audio file.
 */
package app.listeners;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import app.settings.SettingsLoader;

import java.io.IOException;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.SongEditActivity;

public final class MediaPlayerLoadRunnable implements Runnable {
    public final SongEditActivity activity;

    public MediaPlayerLoadRunnable(SongEditActivity songEditActivity) {
        this.activity = songEditActivity;
    }

    @Override
    public final void run() {
        // Getting preferences with MODE_PRIVATE reads this activity's own preferences.
        this.activity.settings = SettingsLoader.load(this.activity.getPreferences(Context.MODE_PRIVATE));
        // prepare runs synchronously. The player is handed to the activity only after it succeeds,
        // so activity.mediaPlayer never gets a player from this runnable that has not finished
        // preparing.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this.activity.audioFile.getAbsolutePath());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            this.activity.mediaPlayer = mediaPlayer;
        } catch (IOException e) {
            // On an I/O failure the player is released and the read error is posted to rootView's
            // thread.
            mediaPlayer.release();
            this.activity.rootView.post(new Runnable() {
                @Override
                public final void run() {
                    activity.showError(e, activity.getResources().getText(R.string.read_error));
                }
            });
        }
    }
}
