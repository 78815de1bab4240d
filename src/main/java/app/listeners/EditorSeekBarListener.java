/*
 * Seek bar listener for the photo video editor. All three of its callbacks are empty, so dragging
 * the bar changes no editor state through this class.
 */
package app.listeners;

import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;

public class EditorSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {

    private final PhotoVideoEditorActivity activity;

    public EditorSeekBarListener(PhotoVideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
    }
}
