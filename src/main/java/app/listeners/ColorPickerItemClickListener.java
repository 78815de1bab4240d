/*
 * Applies a color chosen from an adapter to the latest caption.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

public final class ColorPickerItemClickListener implements AdapterView.OnItemClickListener {
    public final ImageEditorActivity activity;

    public ColorPickerItemClickListener(ImageEditorActivity imageEditorActivity) {
        this.activity = imageEditorActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The chosen color is kept as textColor, which AddTextClickListener uses as the text color
        // of the next caption. Here it also tints the current caption's background at alpha 128
        // out of 255.
        this.activity.textColor = (Integer) adapterView.getItemAtPosition(position);
        activity.enteredTextView.setBackgroundColor(activity.textColor);
        this.activity.enteredTextView.getBackground().setAlpha(128);
    }
}
