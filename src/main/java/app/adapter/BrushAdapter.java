/*
 * Lists brush-size icons from AppResources.sizeIconIds and marks the one chosen. The row count is
 * that array's length, so a row position indexes the array directly. selectedPosition starts at
 * -1, so no row is marked, and BrushStrokeClickListener sets it on a tap and redraws every row.
 * The listener passed in is the object that click handler casts to reach the drawing view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AppResources;
import photo.video.maker.slideshow.photovideomaker.R;

public final class BrushAdapter extends RecyclerView.Adapter {
    public Context context;
    public BrushAdapter.BrushListener listener;
    /**
     * -1 matches no row, so no selector shows until the first tap.
     */
    public int selectedPosition = -1;

    public BrushAdapter(Context context, BrushAdapter.BrushListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BrushAdapter.BrushViewHolder viewHolder = (BrushAdapter.BrushViewHolder) holder;
        if (selectedPosition == position) {
            viewHolder.brushSelector.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the selector's space, so rows keep their size when
            // the mark moves.
            viewHolder.brushSelector.setVisibility(View.INVISIBLE);
        }
        viewHolder.brushIcon.setImageResource(AppResources.sizeIconIds[position]);
        // The position captured here is the one the click applies as both stroke index and
        // selection.
        viewHolder.layout.setOnClickListener(new BrushStrokeClickListener(this, position));
    }

    @Override
    public final int getItemCount() {
        return AppResources.sizeIconIds.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrushViewHolder(LayoutInflater.from(this.context)
                .inflate(R.layout.item_brush, parent, false));
    }

    public final class BrushViewHolder
            extends RecyclerView.ViewHolder {
        public ImageView brushIcon;
        public ImageView brushSelector;
        public LinearLayout layout;

        public BrushViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.dBrushMainLayout);
            brushIcon = (ImageView) itemView.findViewById(R.id.dBrushIcon);
            brushSelector = (ImageView) itemView.findViewById(R.id.dBrushSelector);
        }
    }

    /**
     * Empty marker type; BrushStrokeClickListener casts the object passed as this listener to
     * ImageEditorOptionsCallback.
     */
    public interface BrushListener {
    }
}
