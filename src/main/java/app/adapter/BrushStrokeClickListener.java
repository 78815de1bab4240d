/*
 * Handles a tap on one brush-size row. It passes the row index to the drawing view as the stroke
 * setting, records the row as selected and redraws all rows.
 */
package app.adapter;

import android.view.View;

import java.util.Objects;

import app.listeners.ImageEditorOptionsCallback;
import app.media.AppResources;

public final class BrushStrokeClickListener implements View.OnClickListener {
    public final BrushAdapter adapter;
    public final int position;

    public BrushStrokeClickListener(BrushAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        final BrushAdapter.BrushListener listener = this.adapter.listener;
        var imageEditorOptionsCallback = (ImageEditorOptionsCallback) listener;
        // Fails with NullPointerException right away if the adapter holds no listener, before the
        // drawing view is touched.
        Objects.requireNonNull(imageEditorOptionsCallback);
        int index = 0;
        // The row index itself is passed, not an icon id. For example, tapping row 2 calls
        // setStroke(2).
        while (index < AppResources.sizeIconIds.length) {
            if (position == index) {
                imageEditorOptionsCallback.activity.drawView.setStroke(index);
            }
            ++index;
        }
        adapter.selectedPosition = this.position;
        adapter.notifyDataSetChanged();
    }
}
