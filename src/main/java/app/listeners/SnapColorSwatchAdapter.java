/*
 * Shows a list of colors as blank square swatches.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;


public final class SnapColorSwatchAdapter extends ArrayAdapter<Integer> {
    public final ArrayList colors;

    /**
     * list sets the item count, and colors gives the swatch color for the same position, so colors
     * must have at least as many entries as list.
     */
    public SnapColorSwatchAdapter(Context context, List list, ArrayList colors) {
        super(context, android.R.layout.simple_list_item_1, list);
        this.colors = colors;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setBackgroundColor((Integer) this.colors.get(position));
        // The text from the base adapter is cleared, leaving only the background color.
        textView.setText("");
        textView.setPadding(2, 0, 2, 0);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) textView.getLayoutParams();
        // These layout params replace the MATCH_PARENT ones set above with a fixed cell of 80 by
        // 80 pixels.
        layoutParams.width = 80;
        layoutParams.height = 80;
        textView.setLayoutParams(layoutParams);
        textView.requestLayout();
        return textView;
    }
}
