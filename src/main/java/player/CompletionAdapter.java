/*
 * Forwards MediaPlayer's completion callback to a CompletionHandler, calling its onCompletion with
 * no arguments; a VideoPlayer is stored next to the handler.
 */
package player;

import android.media.MediaPlayer;

import app.render.CompletionHandler;

public final class CompletionAdapter implements MediaPlayer.OnCompletionListener {
    public final VideoPlayer player;
    public final CompletionHandler handler;

    public CompletionAdapter(VideoPlayer player, CompletionHandler handler) {
        this.player = player;
        this.handler = handler;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.onCompletion();
    }
}
