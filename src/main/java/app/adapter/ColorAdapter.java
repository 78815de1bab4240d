/*
 * Lists text color swatches from AppResources.colorDrawableIds for the text editor and marks the
 * chosen one. selectedPosition starts at -1, so no swatch is marked. ColorClickListener sets it on
 * a tap and redraws every row. The listener given to the constructor is the object
 * ColorClickListener casts to EditTextActivity to find the color values.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AppResources;
import photo.video.maker.slideshow.photovideomaker.R;

public final class ColorAdapter extends RecyclerView.Adapter {

    public int selectedPosition;
    public Context context;
    public ColorListener listener;
    public LayoutInflater inflater;

    public ColorAdapter(Context context, ColorListener listener) {
        // -1 matches no row, so the selector stays hidden until a swatch is tapped.
        selectedPosition = -1;

        // The inflater is fetched once from the context and reused for every row.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return AppResources.colorDrawableIds.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater.from(context);
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching to RecyclerView.
        return new ColorViewHolder(inflater.inflate(R.layout.item_color, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        if (selectedPosition == position) {
            viewHolder.selectorIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the selector's space, so the swatch does not move when it is
            // deselected.
            viewHolder.selectorIcon.setVisibility(View.INVISIBLE);
        }
        // The same index selects the color in EditTextActivity.myColor when tapped.
        viewHolder.colorIcon.setImageResource(AppResources.colorDrawableIds[position]);
        // The listener is set on the swatch image itself, so only taps on that image select it.
        viewHolder.colorIcon.setOnClickListener(new ColorClickListener(this, position));
    }

    /**
     * Empty marker type; ColorClickListener casts the object held here to EditTextActivity.
     */
    public interface ColorListener {
    }

    public final class ColorViewHolder
            extends RecyclerView.ViewHolder {
        public ImageView colorIcon;
        public ImageView selectorIcon;

        public ColorViewHolder(View view) {
            super(view);

            colorIcon = (ImageView) view.findViewById(R.id.dColorIcon);
            selectorIcon = (ImageView) view.findViewById(R.id.dSelctorColor);
        }
    }
}
