/*
 * Applies a tapped swatch's color to the text preview. It then marks that swatch as selected in
 * the adapter and redraws the list.
 */
package app.adapter;

import android.view.View;

import text.TextPreviewHolder;
import photo.video.maker.slideshow.photovideomaker.ui.EditTextActivity;

public final class ColorClickListener implements View.OnClickListener {
    public final int position;
    public final ColorAdapter adapter;

    public ColorClickListener(ColorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View v) {
        // The adapter must have been built with an EditTextActivity as its listener, or this cast
        // throws.
        EditTextActivity editText = (EditTextActivity) this.adapter.listener;
        // With no text editor view, nothing is recolored, but the swatch below is still marked as
        // selected.
        if (editText.textEditorView != null) {
            // Indexed by row position, so myColor needs at least colorDrawableIds.length entries.
            int color = editText.myColor[position];
            // The color goes to the static preview TextView in TextPreviewHolder, not to the
            // editor view checked above.
            TextPreviewHolder.textView.setTextColor(color);
        }
        adapter.selectedPosition = this.position;
        adapter.notifyDataSetChanged();
    }
}
