/*
 * Handler that casts each message's obj to CharSequence and passes it to the music picker's
 * showMessage, on the looper the handler was created on.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import photo.video.maker.slideshow.photovideomaker.ui.SelectMusicActivity;

public class SelectMusicHandler extends Handler {
    private final SelectMusicActivity activity;

    public SelectMusicHandler(SelectMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.showMessage((CharSequence) msg.obj);
    }
}
