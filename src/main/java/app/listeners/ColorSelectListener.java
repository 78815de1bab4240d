/*
 * Applies a text color picked from a list to the image editor. The value is saved on the activity,
 * then set on the edit field and on a label so both show it.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

public final class ColorSelectListener implements AdapterView.OnItemClickListener {
    public final ImageEditorActivity activity;
    public final TextView label;

    public ColorSelectListener(ImageEditorActivity activity, TextView textView) {
        this.activity = activity;
        this.label = textView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Adapter items must be Integer color values; any other item type throws
        // ClassCastException here.
        this.activity.textColor = (Integer) adapterView.getItemAtPosition(position);
        activity.editText.setTextColor(activity.textColor);
        this.label.setTextColor(this.activity.textColor);
    }
}
