/*
 * Item listener for the saved-videos adapter; it holds the MySavedVideoActivity, through which
 * delete handlers reach the list adapter.
 */
package app.listeners;

import app.adapter.CreatedVideoAdapter;
import photo.video.maker.slideshow.photovideomaker.ui.MySavedVideoActivity;

public final class SavedVideoCallback implements CreatedVideoAdapter.ItemListener {
    public final MySavedVideoActivity activity;

    public SavedVideoCallback(MySavedVideoActivity activity) {
        this.activity = activity;
    }
}
