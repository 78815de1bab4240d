/*
 * Shows a list of other apps, each row with a name and a round icon that Glide loads from the
 * AppItem's icon field. Each bind attaches a MoreAppsClickListener for the row, which opens the
 * app's link with a view intent. The adapter keeps the list it was given, so changes to that list
 * show after the next notify call.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import app.model.AppItem;
import photo.video.maker.slideshow.photovideomaker.R;
import de.hdodenhof.circleimageview.CircleImageView;

public final class MoreAppsAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<AppItem> apps;

    public MoreAppsCallback callback;

    public interface MoreAppsCallback {}

    public MoreAppsAdapter(Context c, ArrayList<AppItem> items, MoreAppsCallback cb) {
        context = c;
        apps = items;
        callback = cb;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MoreAppsHolder viewHolder = (MoreAppsHolder) holder;
        viewHolder.nameText.setText(apps.get(position).name);
        // A TextView set to marquee in its layout scrolls only while selected, so this lets long
        // names scroll.
        viewHolder.nameText.setSelected(true);
        // Center-crop fills the round icon view. DiskCacheStrategy.ALL keeps both the downloaded
        // source and the cropped result on disk.
        RequestOptions ro = new RequestOptions().transform(new CenterCrop()).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(apps.get(position).icon).apply(ro).into(viewHolder.icon);
        viewHolder.itemView.setOnClickListener(new MoreAppsClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and does not attach the row, leaving that to the
        // RecyclerView.
        return new MoreAppsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_apps, parent, false));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public final class MoreAppsHolder extends RecyclerView.ViewHolder {
        public CircleImageView icon;
        public TextView nameText;

        public MoreAppsHolder(View v) {
            super(v);
            icon = (CircleImageView) v.findViewById(R.id.imgIcon);
            nameText = (TextView) v.findViewById(R.id.txtName);
        }
    }
}
