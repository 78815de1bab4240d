/*
 * Adapter that shows each entry of AppResources.fontPaths as a text cell rendered in that font,
 * loaded from the app's assets.
 */
package font;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.media.AppResources;
import photo.video.maker.slideshow.photovideomaker.R;

/**
 * Grid of the fonts in assets, one sample cell per font.
 */
public class FontCatalog extends BaseAdapter {
    /**
     * Refers to the same array as AppResources.fontPaths, so the count and items follow that
     * array.
     */
    public static String[] fontPaths = AppResources.fontPaths;
    public Context context;

    public FontCatalog(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int i) {
        return fontPaths[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled cell is reused, otherwise item_font_style is inflated; the typeface is loaded
        // from assets again on every call.
        TextView textView = view != null ? (TextView) view : (TextView) LayoutInflater.from(context).inflate(R.layout.item_font_style, viewGroup, false);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[i]));
        return textView;
    }
}
