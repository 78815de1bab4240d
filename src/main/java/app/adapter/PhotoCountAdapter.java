/*
 * Shows the images of the currently selected album in a grid. Each cell shows a thumbnail and a
 * badge with how many times that image was selected, and the badge is hidden when the count is 0.
 * Both the item count and the bound image are looked up in the shared preferences on each call.
 * Changing selectedAlbum and then notifying the adapter therefore switches the album shown. A tap
 * goes to PhotoSelectListener, which adds the image and updates the count.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import model.ChangeCallback;
import model.ImageItem;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class PhotoCountAdapter extends RecyclerView.Adapter<PhotoCountAdapter.PhotoViewHolder> {
    public LayoutInflater inflater;
    /**
     * Optional callback fired by PhotoSelectListener after each added image; it stays null unless
     * assigned.
     */
    public ChangeCallback<Object> listener;
    public RequestManager glideRequest;
    public PreferenceManager preferences = PreferenceManager.instance;

    public PhotoCountAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        glideRequest = Glide.with(context);
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoIcon;
        public TextView countText;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            this.photoIcon = (ImageView) itemView.findViewById(R.id.dPhotosIcon);
            CardView cardView = (CardView) itemView.findViewById(R.id.dMainCard);
            LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.dItemClickLayout);
            this.countText = (TextView) itemView.findViewById(R.id.dCount);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(this.inflater.inflate(R.layout.item_photos, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // The holder is never reused after it scrolls away, so each bind starts from fresh views,
        // at the cost of more inflation.
        holder.setIsRecyclable(false);
        // Position indexes straight into the selected album's list, so it must stay below
        // getItemCount, which reads the same list.
        ImageItem image = this.preferences.getAlbumImages(this.preferences.selectedAlbum).get(position);
        this.glideRequest.load(image.path).into(holder.photoIcon);
        TextView textView = holder.countText;
        int count = image.count;
        // A count of 3 shows "3", and a count of 0 gives empty text.
        textView.setText(count == 0 ? "" : String.valueOf(count));
        // GONE at zero removes the badge from layout so it takes no space.
        if (image.count == 0) {
            holder.countText.setVisibility(View.GONE);
        } else {
            holder.countText.setVisibility(View.VISIBLE);
        }
        holder.photoIcon.setOnClickListener(new PhotoSelectListener(this, holder, image));
    }

    @Override
    public int getItemCount() {
        // Recomputed on every call, so it always follows the current selectedAlbum.
        return preferences.getAlbumImages(preferences.selectedAlbum).size();
    }
}
