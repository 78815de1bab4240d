/*
 * When a MediaPlayer finishes preparing, records its duration in milliseconds into the given
 * SelectedAudioInfo and then stops that player.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.media.MediaPlayer;

import app.model.SelectedAudioInfo;

public final class AudioDurationListener implements MediaPlayer.OnPreparedListener {
    public final SelectedAudioInfo info;

    public AudioDurationListener(SelectedAudioInfo info) {
        this.info = info;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        info.durationMs = mp.getDuration();
        mp.stop();
    }
}
