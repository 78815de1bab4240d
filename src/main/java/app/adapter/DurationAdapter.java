/*
 * Supplies rows for a list-style view, one per string in durations, with one row marked as chosen.
 * The chosen row is the one whose position equals selectedPosition, which the constructor sets.
 * getView compares each position against it and paints that row black and every other row grey.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import photo.video.maker.slideshow.photovideomaker.R;

public final class DurationAdapter extends BaseAdapter {

    public ArrayList<String> durations;
    public LayoutInflater inflater;
    /**
     * Position drawn as chosen. A value outside 0 to size-1, such as -1, leaves every row in the
     * grey style.
     */
    public int selectedPosition;

    public final class DurationHolder {
        public ImageView selectedBar;
        public FrameLayout container;
        public TextView label;
    }

    public DurationAdapter(Context context, ArrayList<String> items, int selectedPosition) {
        this.durations = items;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedPosition = selectedPosition;

    }

    @Override
    public int getCount() {
        // Row count follows the list given to the constructor. Entries added to that list later
        // appear only when the view asks again, for example after notifyDataSetChanged.
        return durations.size();
    }

    @Override
    public Object getItem(int position) {
        return durations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.item_duration, null);
        DurationHolder holder = new DurationHolder();
        holder.label = (TextView) convertView.findViewById(R.id.dText);
        holder.selectedBar = (ImageView) convertView.findViewById(com.google.android.material.R.id.selected);
        holder.container = (FrameLayout) convertView.findViewById(R.id.dDurationTimeLayout);
        convertView.setTag(holder);
        holder.label.setText(durations.get(position));
        // Example: with selectedPosition 2, row 2 gets black text and a black bar. Rows 0, 1 and 3
        // get grey text (#7b7c7c) and a darker grey bar (#474646).
        if (selectedPosition == position) {
            holder.label.setTextColor(Color.parseColor("#000000"));
            holder.selectedBar.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            holder.selectedBar.setBackgroundColor(Color.parseColor("#474646"));
            holder.label.setTextColor(Color.parseColor("#7b7c7c"));
        }
        return convertView;
    }
}
