package app.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import compat.FragmentHostActivity;
import loader.ActivityWatcher;
import loader.RequestRetriever;
import photo.video.maker.slideshow.photovideomaker.R;
import requests.ImageRequestManager;
import threads.ThreadChecks;

/**
 * <p>Adapter class for the created videos list
 */
public final class CreatedVideoAdapter extends RecyclerView.Adapter<CreatedVideoAdapter.CreatedVideoViewHolder> {

    /**
     * The list is kept by reference, so any change to it must be followed by a notify call on this
     * adapter.
     */
    public ItemListener listener;
    public ArrayList<String> paths;
    public CreatedVideoAdapter(ArrayList<String> arrayList, ItemListener itemListener) {
        paths = arrayList;
        this.listener = itemListener;
    }

    @Override
    public CreatedVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreatedVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_created_video, parent, false));
    }

    @Override
    public void onBindViewHolder(CreatedVideoViewHolder holder, int i) {
        // Shows only the file name; for example, "/a/b/clip.mp4" becomes "clip.mp4".
        // setSelected(true) lets a marquee-style TextView scroll.
        holder.nameText.setText(new File(paths.get(i)).getName());
        holder.nameText.setSelected(true);
        // Picks a request manager scoped to the fragment or activity that hosts the item view
        View itemView = holder.itemView;
        RequestRetriever retriever = com.bumptech.glide.a_2.e(itemView.getContext());
        ImageRequestManager requestManager;
        // Off the main thread only an application-scoped manager is used; no fragment or activity
        // lookup happens there.
        if (ThreadChecks.isOnBackgroundThread()) {
            requestManager = retriever.forContext(itemView.getContext().getApplicationContext());
        } else {
            // Throws NullPointerException with this message when the view has no Context.
            Objects.requireNonNull(itemView.getContext(),
                    "Unable to obtain a request manager for a view without a Context");
            // When no activity is found, the final else uses the application-scoped manager.
            Activity activity = RequestRetriever.findActivity(itemView.getContext());
            if (activity != null) {
                if (activity instanceof FragmentHostActivity) {
                    FragmentHostActivity hostActivity = (FragmentHostActivity) activity;
                    // The shared map is cleared before and after the walk, so no views or
                    // fragments from an earlier bind are kept.
                    retriever.supportFragmentsByView.clear();
                    RequestRetriever.collectSupportFragmentViews(hostActivity.getSupportFragmentManager().getFragments(), retriever.supportFragmentsByView);
                    View content = hostActivity.findViewById(android.R.id.content);
                    Fragment fragment = null;
                    // Walks up from the item view toward the content view. It stops at the first
                    // view owned by a fragment, or when the parent is not a View. This reassigns
                    // itemView.
                    for (; !itemView.equals(content); itemView = (View) itemView.getParent()) {
                        fragment = retriever.supportFragmentsByView.getOrDefault(itemView, null);
                        if (fragment != null || !(itemView.getParent() instanceof View)) {
                            break;
                        }
                    }
                    retriever.supportFragmentsByView.clear();
                    if (fragment != null) {
                        // A fragment without a context is not attached or is already destroyed;
                        // this throws with the message.
                        Objects.requireNonNull(fragment.getContext(),
                                "You cannot start a load on a fragment before it is attached or after it is destroyed");
                        if (ThreadChecks.isOnBackgroundThread()) {
                            requestManager = retriever.forContext(fragment.getContext().getApplicationContext());
                        } else {
                            // register() runs only while the fragment is attached to an activity.
                            if (fragment.getActivity() != null) {
                                ActivityWatcher watcher = retriever.activityWatcher;
                                fragment.getActivity();
                                watcher.register();
                            }
                            androidx.fragment.app.FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                            // Scopes the manager to this fragment through its child manager and
                            // current visibility.
                            requestManager = retriever.forSupportFragment(fragment.getContext(), childFragmentManager, fragment, fragment.isVisible());
                        }
                    } else {
                        // No owning fragment was found, so scope to the hosting activity.
                        requestManager = retriever.forSupportActivity(hostActivity);
                    }
                } else {
                    // The same lookup for platform fragments when the activity is not a
                    // FragmentHostActivity.
                    retriever.fragmentsByView.clear();
                    retriever.collectFragmentViews(activity.getFragmentManager(), retriever.fragmentsByView);
                    View content = activity.findViewById(android.R.id.content);
                    android.app.Fragment fragment = null;
                    for (; !itemView.equals(content); itemView = (View) itemView.getParent()) {
                        fragment = retriever.fragmentsByView.getOrDefault(itemView, null);
                        if (fragment != null || !(itemView.getParent() instanceof View)) {
                            break;
                        }
                    }
                    retriever.fragmentsByView.clear();
                    if (fragment == null) {
                        requestManager = retriever.forActivity(activity);
                    } else {
                        // Here an unattached platform fragment throws IllegalArgumentException
                        // before any thread check.
                        if (fragment.getActivity() == null) {
                            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
                        }
                        if (!ThreadChecks.isOnBackgroundThread()) {
                            if (fragment.getActivity() != null) {
                                ActivityWatcher watcher = retriever.activityWatcher;
                                fragment.getActivity();
                                watcher.register();
                            }
                            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                            requestManager = retriever.forFragment(fragment.getActivity(), childFragmentManager, fragment, fragment.isVisible());
                        } else {
                            requestManager = retriever.forContext(fragment.getActivity().getApplicationContext());
                        }
                    }
                }
            } else {
                requestManager = retriever.forContext(itemView.getContext().getApplicationContext());
            }
        }
        // Loads a thumbnail from the video path into the icon.
        requestManager.load(paths.get(i)).into(holder.videoIcon);
        // Listeners capture position i, so rows must be rebound after any change in order or size.
        holder.shareButton.setOnClickListener(new ShareFileListener(this, i));
        holder.deleteButton.setOnClickListener(new DeleteVideoListener(this, i));
        holder.itemView.setOnClickListener(new ShareActivityListener(this, i));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public interface ItemListener {
    }

    public final class CreatedVideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView videoIcon, shareButton, deleteButton;
        public TextView nameText;

        public CreatedVideoViewHolder(View itemView) {
            super(itemView);
            this.videoIcon = (ImageView) itemView.findViewById(R.id.dVideoIcon);
            this.shareButton = (ImageView) itemView.findViewById(R.id.dShare);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.dDeleteImages);
            this.nameText = (TextView) itemView.findViewById(R.id.dVideoName);
        }
    }
}
