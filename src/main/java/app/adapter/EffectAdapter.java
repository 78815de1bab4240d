/*
 * Shows effect previews, one per thumbnail taken from an EffectProcessor when the adapter is
 * built, so the list holds 13 items for its lifetime. Binding loads the stored bitmap into the row
 * with a cross-fade. The selector shows only on the row whose position equals selectedIndex, and
 * each row gets an EffectClickListener for its position. That listener treats callback as the
 * image editor activity, sets its effectIndex and starts a preview task, so the callback passed in
 * must be that activity.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import editing.EffectProcessor;
import photo.video.maker.slideshow.photovideomaker.R;

/**
 * EffectAdapter:
 * RecyclerView adapter for showing available image effect previews.
 */
public final class EffectAdapter extends RecyclerView.Adapter {

    public Context context;

    /**
     * No calls go through this type. EffectClickListener casts it to ImageEditorActivity, so a tap
     * needs the callback to be that activity.
     */
    public EffectCallback callback;

    /**
     * Filled once in the constructor with thumbnails 0 to 12 from the effect processor. Binding reuses
     * these bitmaps and never asks for them again.
     */
    public ArrayList<Bitmap> thumbnails = new ArrayList<>();
    /**
     * -1 matches no position, so no row shows its selector until this field holds a row index.
     */
    public int selectedIndex = -1;

    /**
     * Empty marker type. It only carries the listener reference into the adapter.
     */
    public interface EffectCallback {}

    public EffectAdapter(EffectProcessor effectProcessor, Context context, EffectCallback listener) {
        this.context = context;
        this.callback = listener;

        // The count of 13 is fixed, so the processor must return a thumbnail for each index 0 to
        // 12.
        for (int i = 0; i < 13; i++) {
            thumbnails.add(effectProcessor.getThumbnail(i));
        }
    }

    @Override
    public int getItemCount() {
        // One row per thumbnail, so every effect, 0 to 12, can be shown and chosen.
        return thumbnails.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new EffectHolder(inflater.inflate(R.layout.item_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EffectHolder effectHolder = (EffectHolder) holder;

        try {
            // A 300 ms cross-fade runs each time a row is bound, including when a recycled row is
            // bound again.
            DrawableTransitionOptions transition = DrawableTransitionOptions.withCrossFade(300);
            Glide.with(context)
                .asDrawable()
                .load(thumbnails.get(position))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .transition(transition)
                .into(effectHolder.thumb);
        } catch (Exception e) {
            // A failed load is printed and binding carries on, so the selector state and click
            // handler are still set.
            e.printStackTrace();
        }

        if (selectedIndex == position) {
            effectHolder.selector.setVisibility(View.VISIBLE);
        } else {
            effectHolder.selector.setVisibility(View.GONE);
        }

        // A new listener on each bind captures this row's position, so a recycled holder reports
        // the position it now shows.
        effectHolder.mainLayout.setOnClickListener(new EffectClickListener(this, position));
    }

    public final class EffectHolder extends RecyclerView.ViewHolder {
        public FrameLayout mainLayout;
        public ImageView thumb;
        public LinearLayout selector;

        public EffectHolder(View itemView) {
            super(itemView);
            mainLayout = (FrameLayout) itemView.findViewById(R.id.dEffectMainLayout);
            thumb = (ImageView) itemView.findViewById(R.id.dEffectThumb);
            selector = (LinearLayout) itemView.findViewById(R.id.dEffectSelector);
        }
    }
}
