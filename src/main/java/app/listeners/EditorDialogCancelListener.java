package app.listeners;

import android.content.DialogInterface;

import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;

/** Cancelling the duration dialog resumes the preview that opening it stopped. */
public class EditorDialogCancelListener implements DialogInterface.OnCancelListener {
    private final PhotoVideoEditorActivity activity;

    public EditorDialogCancelListener(PhotoVideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // As a tap on play: music and rendering resume, and the editor is playing again.
        activity.playClickListener.onClick(activity.playPauseButton);
    }
}
