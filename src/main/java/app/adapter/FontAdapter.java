/*
 * Lists fonts for text overlays, one row per entry of AppResources.placeholders. Each row draws
 * its placeholder text in the font loaded from AppResources.fontPaths at the same index. The row
 * at selectedIndex gets a visible selector and the selected color, and the others get white text.
 * A tap goes to FontClickListener, which applies the font to the current text sticker, moves
 * selectedIndex and rebinds the whole list.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AppResources;
import photo.video.maker.slideshow.photovideomaker.R;

/**
 * FontAdapter:
 * Shows available font options for text overlays in the editor.
 */
public final class FontAdapter extends RecyclerView.Adapter {

    public Context context;

    /**
     * FontClickListener casts this to EditTextActivity.FontPanel.FontListener, so the callback
     * must be of that type.
     */
    public FontCallback callback;

    /**
     * Starts at 0, so the first font is shown as chosen before any tap.
     */
    public int selectedIndex = 0;

    public interface FontCallback {}

    public FontAdapter(Context context, FontCallback callback) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // The count follows placeholders. fontPaths is read at the same index, so it needs at
        // least as many entries.
        return AppResources.placeholders.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FontHolder fontHolder = (FontHolder) holder;

        if (selectedIndex == position) {
            fontHolder.selector.setVisibility(View.VISIBLE);
            fontHolder.fontText.setTextColor(context.getResources().getColor(R.color.selected_font_color));
        } else {
            fontHolder.selector.setVisibility(View.GONE);
            fontHolder.fontText.setTextColor(context.getResources().getColor(R.color.white));
        }

        fontHolder.fontText.setText(AppResources.placeholders[position]);
        // The typeface is built from the asset on each bind. If this returned null, a recycled row
        // would keep the typeface from its previous position.
        Typeface font = Typeface.createFromAsset(context.getAssets(), AppResources.fontPaths[position]);
        if (font != null) {
            fontHolder.fontText.setTypeface(font);
        }

        fontHolder.mainLayout.setOnClickListener(new FontClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new FontHolder(inflater.inflate(R.layout.item_fonts, parent, false));
    }

    public final class FontHolder extends RecyclerView.ViewHolder {

        public ImageView selector;
        public LinearLayout mainLayout;
        public TextView fontText;

        public FontHolder(View itemView) {
            super(itemView);
            selector = (ImageView) itemView.findViewById(R.id.dFontSelector);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.dMainLinerLayout);
            fontText = (TextView) itemView.findViewById(R.id.dFontText);
        }
    }
}
