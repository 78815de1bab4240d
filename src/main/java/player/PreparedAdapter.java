/*
 * Forwards MediaPlayer's prepared callback to a PreparedHandler, calling its onPrepared with no
 * arguments; a VideoPlayer is stored next to the handler.
 */
package player;

import android.media.MediaPlayer;

import app.render.PreparedHandler;

public final class PreparedAdapter implements MediaPlayer.OnPreparedListener {
    public final VideoPlayer player;
    public final PreparedHandler handler;

    public PreparedAdapter(VideoPlayer player, PreparedHandler handler) {
        this.player = player;
        this.handler = handler;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        handler.onPrepared();
    }
}
