/*
 * Finishes the song editor from a dialog button. Which button was pressed is ignored, so any
 * button this is attached to closes the screen.
 */
package app.listeners;

import android.content.DialogInterface;

import photo.video.maker.slideshow.photovideomaker.ui.SongEditActivity;

public final class FinishActivityClickListener implements DialogInterface.OnClickListener {
    public final SongEditActivity activity;

    public FinishActivityClickListener(SongEditActivity songEditActivity) {
        this.activity = songEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
