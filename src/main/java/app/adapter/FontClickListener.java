/*
 * Applies the tapped font to the text sticker being edited and marks that font as chosen. It
 * builds the typeface from the same fontPaths index the adapter used and sets it on the shared
 * preview text view. Then it updates selectedIndex and rebinds every row so the old highlight
 * clears.
 */
package app.adapter;

import android.graphics.Typeface;
import android.view.View;

import app.media.AppResources;
import text.StickerTextView;
import text.TextPreviewHolder;
import photo.video.maker.slideshow.photovideomaker.ui.EditTextActivity;

public final class FontClickListener implements View.OnClickListener {
    public final FontAdapter owner;
    public final int position;

    public FontClickListener(FontAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        EditTextActivity.FontPanel.FontListener listener = (EditTextActivity.FontPanel.FontListener) owner.callback;
        Typeface typeface = Typeface.createFromAsset(
                listener.activity.getApplicationContext().getAssets(), AppResources.fontPaths[position]);
        // When the activity has no textEditorView, the sticker is taken as null and only the
        // selection changes.
        StickerTextView sticker = listener.activity.textEditorView != null ? TextPreviewHolder.textView : null;
        if (sticker != null) {
            sticker.setTypeface(typeface);
        }
        owner.selectedIndex = position;
        owner.notifyDataSetChanged();
    }
}
