/*
 * Lists every ThemeType as a transition choice, each row showing the theme's thumbnail and title.
 * A selection layout shows only on the row at selectedIndex. The constructor builds the list from
 * ThemeType.values(), so rows follow the enum's declaration order. Each bind attaches a
 * VideoThemeClickListener for that position to the thumbnail image.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.service.ThemeType;
import photo.video.maker.slideshow.photovideomaker.ui.VideoEditActivity;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

public final class TransitionAdapter extends RecyclerView.Adapter {

    public VideoEditActivity activity;
    /**
     * Starts at 0, so the first theme is shown as chosen until another part of the program sets
     * this field.
     */
    public int selectedIndex;
    /**
     * Shared PreferenceManager instance, used as the object Glide binds thumbnail loads to.
     */
    public PreferenceManager preferences = PreferenceManager.instance;

    public ArrayList<ThemeType> transitions;

    public LayoutInflater inflater;
    public final class TransitionHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public LinearLayout itemLayout;

        public TransitionHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.dSeletedImageIcon);
            nameText = (TextView) itemView.findViewById(R.id.dThemeName);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.dItemClickLayout);
        }
    }

    public TransitionAdapter(VideoEditActivity activity) {
        this.activity = activity;
        // Copied into an ArrayList, so the list holds one entry per enum constant, in declaration
        // order.
        transitions = new ArrayList<>(Arrays.asList(ThemeType.values()));
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransitionHolder(inflater.inflate(R.layout.item_transition, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TransitionHolder viewHolder = (TransitionHolder) holder;
        ThemeType model = transitions.get(position);
        // The image comes from the theme's getThumbnail, and its title field supplies the label.
        Glide.with(preferences).load(model.getThumbnail()).into(viewHolder.icon);
        viewHolder.nameText.setText(model.title);
        // The listener goes on the icon, not the whole row, so only taps on the thumbnail reach
        // it.
        viewHolder.icon.setOnClickListener(new VideoThemeClickListener(this, position));
        if (selectedIndex == position) {
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return transitions.size();
    }
}
