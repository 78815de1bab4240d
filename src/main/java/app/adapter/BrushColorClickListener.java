/*
 * Handles a tap on one brush color row. It sets the drawing view's paint color to the row index,
 * records the row as selected, and redraws every row so that only this one shows the mark.
 */
package app.adapter;

import android.view.View;

import app.listeners.ImageEditorPickerCallback;
import app.media.AppResources;

public final class BrushColorClickListener implements View.OnClickListener {
    public final BrushColorAdapter adapter;
    public final int position;

    public BrushColorClickListener(BrushColorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The adapter's listener must be an ImageEditorPickerCallback, or this cast throws
        // ClassCastException.
        ImageEditorPickerCallback callback = (ImageEditorPickerCallback) this.adapter.listener;
        callback.activity.drawView.paths.size();
        int index = 0;
        // setPaintColor runs only when position matches an index below colorDrawableIds.length. A
        // position at or past that length changes no color, but the row is still marked as
        // selected.
        while (index < AppResources.colorDrawableIds.length) {
            if (position == index) {
                callback.activity.drawView.setPaintColor(index);
            }
            ++index;
        }
        this.adapter.selectedPosition = this.position;
        this.adapter.notifyDataSetChanged();
    }
}
