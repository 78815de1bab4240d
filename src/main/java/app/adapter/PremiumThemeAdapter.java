/*
 * Shows premium video themes as named thumbnails from a map of theme id to name, in ascending id
 * order. The constructor sorts the ids and fills themeNames in that order, so a row's index gives
 * its name. The marked row comes from the static PremiumThemeActivity.selectedIndex, not from this
 * adapter, so setting that field and then notifying the adapter moves the mark.
 * FreeThemeClickListener sets it to -1 to clear it. Taps go to ThemeClickListener, which receives
 * the view holder rather than a fixed position.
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
import photo.video.maker.slideshow.photovideomaker.ui.PremiumThemeActivity;

public final class PremiumThemeAdapter extends RecyclerView.Adapter {
    public Context context;
    public PremiumThemeListener listener;
    public HashMap<Integer, String> themeMap = new HashMap<>();
    public ArrayList<Integer> sortedKeys = new ArrayList<>();
    public ArrayList<String> themeNames = new ArrayList<>();

    public PremiumThemeAdapter(Context context, HashMap<Integer, String> map, PremiumThemeAdapter.PremiumThemeListener listener) {
        this.context = context;
        // Replaces the empty default map with the caller's map, which the count below reads
        // directly.
        this.themeMap = map;
        this.listener = listener;
        // Sorting fixes the row order. For example, the ids {7, 3} give sortedKeys [3, 7], so row
        // 0 shows the name for id 3.
        sortedKeys = new ArrayList<>(themeMap.keySet());
        Collections.sort(sortedKeys);
        for (Iterator<Integer> iterator = sortedKeys.iterator(); iterator.hasNext();) {
            Integer key = iterator.next();
            themeNames.add(themeMap.get(key));
        }
        DeviceUtils.getScreenWidth(this.context);
        DeviceUtils.getScreenHeight(this.context);
    }

    public interface PremiumThemeListener {
    }

    public final class PremiumThemeViewHolder
            extends RecyclerView.ViewHolder {
        public ImageView themeIcon;
        public ImageView selectedMark;
        public FrameLayout mainFrame;
        public TextView nameText;

        public PremiumThemeViewHolder(View itemView) {
            super(itemView);
            themeIcon = (ImageView) itemView.findViewById(R.id.dThemeIcon);
            selectedMark = (ImageView) itemView.findViewById(R.id.dThemeBackgroundImage);
            mainFrame = (FrameLayout) itemView.findViewById(R.id.dMainFrameLayout);
            nameText = (TextView) itemView.findViewById(R.id.dTransitionName);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PremiumThemeViewHolder viewHolder = (PremiumThemeViewHolder) holder;
        // The name and the mark both use the holder's adapter position rather than the position
        // argument.
        String name = themeNames.get(viewHolder.getAdapterPosition());
        if (PremiumThemeActivity.selectedIndex == viewHolder.getAdapterPosition()) {
            // An unselected mark is GONE, so it takes no space.
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedMark.setVisibility(View.GONE);
        }
        viewHolder.nameText.setText(name);
        // Premium thumbnails come from premium_thumb/<name>.png in the assets, which is a separate
        // folder from the free themes.
        Glide.with(context)
                .load("file:///android_asset/premium_thumb/" + name + ".png")
                .into(viewHolder.themeIcon);
        // Passing the holder lets the handler read the holder's position at the time of the tap.
        viewHolder.mainFrame.setOnClickListener(new ThemeClickListener(this, viewHolder));
    }

    @Override
    public final int getItemCount() {
        // Counts the map while rows read themeNames, so the map must stay unchanged after
        // construction.
        return themeMap.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PremiumThemeViewHolder(
                ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.item_premium_theme, parent, false));
    }
}
