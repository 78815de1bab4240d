/*
 * Lists brush color swatches from AppResources.brushIconIds and marks the one chosen. Each row
 * position indexes that array, and the row count is its length. selectedPosition starts at -1, so
 * no swatch is marked. BrushColorClickListener sets it on a tap, applies the color to the drawing
 * view and redraws all rows. The listener given to the constructor is cast by that click handler
 * to ImageEditorPickerCallback.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AppResources;
import photo.video.maker.slideshow.photovideomaker.R;

public final class BrushColorAdapter extends RecyclerView.Adapter {
    public BrushColorAdapter.BrushColorListener listener;
    public Context context;
    /**
     * -1 matches no row, so nothing is marked before the first tap.
     */
    public int selectedPosition = -1;

    public BrushColorAdapter(Context context, BrushColorAdapter.BrushColorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BrushColorViewHolder viewHolder = (BrushColorViewHolder) holder;
        if (this.selectedPosition == position) {
            viewHolder.selectedImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the mark's space, so swatches do not shift when the selection moves.
            viewHolder.selectedImage.setVisibility(View.INVISIBLE);
        }
        viewHolder.colorImage.setImageResource(AppResources.brushIconIds[position]);
        // The tap target is the whole swatch cell, and the captured position becomes the paint
        // color index.
        viewHolder.colorParent.setOnClickListener(new BrushColorClickListener(this, position));
    }

    @Override
    public final int getItemCount() {
        return AppResources.brushIconIds.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrushColorViewHolder(LayoutInflater.from(this.context)
                .inflate(R.layout.item_brush_color, parent, false));
    }

    public final class BrushColorViewHolder
            extends RecyclerView.ViewHolder {
        public ImageView colorImage;
        public ConstraintLayout colorParent;
        public ImageView selectedImage;

        public BrushColorViewHolder(View itemView) {
            super(itemView);
            colorParent = (ConstraintLayout) itemView.findViewById(R.id.color_parent);
            colorImage = (ImageView) itemView.findViewById(R.id.color_image);
            selectedImage = (ImageView) itemView.findViewById(R.id.selected_color_image);
        }
    }

    /**
     * Empty marker type; BrushColorClickListener casts the object held here to
     * ImageEditorPickerCallback.
     */
    public interface BrushColorListener {
    }
}
