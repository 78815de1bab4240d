/*
 * Fades the background of the latest caption view as a seek bar moves.
 */
package app.listeners;

import android.widget.SeekBar;

import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

public final class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ImageEditorActivity activity;

    public AlphaSeekBarListener(ImageEditorActivity imageEditorActivity) {
        this.activity = imageEditorActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The alpha is offset by 20: progress 0 gives alpha 20 and progress 100 gives 120.
        this.activity.enteredTextView.getBackground().setAlpha(progress + 20);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
