/*
 * Loads a font chosen from a list out of the app assets. It applies the font to the image editor's
 * text field and a preview label, and keeps the typeface on the activity.
 */
package app.listeners;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import font.FontCatalog;
import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

public final class FontSelectListener implements AdapterView.OnItemClickListener {
    public final ImageEditorActivity activity;
    public final TextView label;

    public FontSelectListener(ImageEditorActivity activity, FontCatalog fontCatalog, TextView textView) {
        this.activity = activity;
        this.label = textView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list position indexes FontCatalog.fontPaths directly, so the list must show fonts in
        // the same order. A path that is not in the assets makes createFromAsset throw.
        activity.typeface = Typeface.createFromAsset(activity.getAssets(), FontCatalog.fontPaths[position]);
        activity.editText.setTypeface(activity.typeface);
        this.label.setTypeface(this.activity.typeface);
    }
}
