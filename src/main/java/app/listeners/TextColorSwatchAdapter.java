/*
 * List adapter that draws each entry as a plain color tile. It reuses the base simple_list_item_1
 * TextView, fills it with a color from a separate list, clears its text and sizes it to 80 by 80.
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

public final class TextColorSwatchAdapter extends ArrayAdapter<Integer> {
    public final ArrayList colors;

    /**
     * The base list sets the item count, while colors gives each tile's color at the same index,
     * so colors must be at least as long as list.
     */
    public TextColorSwatchAdapter(Context context, List list, ArrayList colors) {
        super(context, android.R.layout.simple_list_item_1, list);
        this.colors = colors;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setBackgroundColor(((Integer) this.colors.get(position)).intValue());
        // Clearing the text leaves only the background color visible.
        textView.setText("");
        // The new MATCH_PARENT params are overwritten just below with 80 by 80; layout params are
        // in pixels, not dp.
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) textView.getLayoutParams();
        layoutParams.width = 80;
        layoutParams.height = 80;
        textView.setLayoutParams(layoutParams);
        textView.requestLayout();
        return textView;
    }
}
