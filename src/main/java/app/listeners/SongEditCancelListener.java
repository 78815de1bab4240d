/*
 * Cancelling the loading dialog sets keepLoading to false. SongEditProgressListener returns this
 * flag, and SongProcessingThread finishes the activity when it is false.
 */
package app.listeners;

import android.content.DialogInterface;

import photo.video.maker.slideshow.photovideomaker.ui.SongEditActivity;

public final class SongEditCancelListener implements DialogInterface.OnCancelListener {
    public final SongEditActivity activity;

    public SongEditCancelListener(SongEditActivity songEditActivity) {
        this.activity = songEditActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.keepLoading = false;
    }
}
