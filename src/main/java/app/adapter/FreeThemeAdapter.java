/*
 * Shows the free video themes as named thumbnails, built from a map of theme id to name. The
 * constructor sorts the ids in ascending order and fills the names in that same order, so row n
 * shows themeNames[n] and stands for sortedKeys[n]. The selected row is a static field shared by
 * every instance. FreeThemeClickListener and setSelectedPosition write it, and each bind compares
 * it to the row position to show or hide the mark.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import app.media.DeviceUtils;
import photo.video.maker.slideshow.photovideomaker.R;

public final class FreeThemeAdapter extends RecyclerView.Adapter {
    /**
     * Static, so every instance shares it and the constructor does not reset it. Its initial value
     * 0 marks the first row.
     */
    public static int selectedPosition;

    public HashMap<Integer, String> themeMap = new HashMap<>();
    public ArrayList<Integer> sortedKeys = new ArrayList<>();
    public ArrayList<String> themeNames = new ArrayList<>();
    public Context context;
    public FreeThemeListener listener;

    public FreeThemeAdapter(Context context, HashMap<Integer, String> map, FreeThemeListener listener) {
        this.context = context;
        themeMap = map;
        this.listener = listener;
        // Sorting makes row order independent of HashMap iteration order. For example, the map
        // {5:"b", 2:"a"} gives sortedKeys [2, 5] and themeNames ["a", "b"].
        sortedKeys = new ArrayList<>(themeMap.keySet());
        Collections.sort(sortedKeys);
        for (Iterator<Integer> iterator = sortedKeys.iterator(); iterator.hasNext();) {
            Integer key = iterator.next();
            themeNames.add(themeMap.get(key));
        }
        DeviceUtils.getScreenWidth(this.context);
        DeviceUtils.getScreenHeight(this.context);
    }

    public interface FreeThemeListener {
    }

    public final class FreeThemeViewHolder
            extends RecyclerView.ViewHolder {
        public FrameLayout frame;
        public ImageView themeIcon;
        public ImageView selectedMark;
        public TextView nameText;

        public FreeThemeViewHolder(View itemView) {
            super(itemView);
            frame = (FrameLayout) itemView.findViewById(R.id.dMainFrame);
            themeIcon = (ImageView) itemView.findViewById(R.id.dThemeIcon);
            selectedMark = (ImageView) itemView.findViewById(R.id.dBackgroundImage);
            nameText = (TextView) itemView.findViewById(R.id.dTransitionName);
        }
    }

    /**
     * Writes the shared static and redraws all rows, because both the old and the new selected row
     * must be rebound.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FreeThemeViewHolder viewHolder = (FreeThemeViewHolder) holder;
        String name = themeNames.get(position);
        if (selectedPosition == position) {
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the mark's space entirely when the row is not selected.
            viewHolder.selectedMark.setVisibility(View.GONE);
        }
        viewHolder.nameText.setText(name);
        // The thumbnail is read from thumb/<name>.png in the app assets, so each theme name must
        // match an asset file name.
        Glide.with(context)
                .load("file:///android_asset/thumb/" + name + ".png")
                .into(viewHolder.themeIcon);
        // The captured position is what the click handler uses to look up the theme id in
        // sortedKeys.
        viewHolder.frame.setOnClickListener(new FreeThemeClickListener(this, position));
    }

    @Override
    public final int getItemCount() {
        // Rows read themeNames while the count comes from the map, so the map must not change
        // after construction for the two sizes to stay equal.
        return themeMap.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FreeThemeViewHolder(
                ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.item_free_theme, parent, false));
    }
}
