/*
 * Opens ShareVideoActivity for the saved video at position, passing its absolute path under
 * "videourl" together with two fixed string extras; the adapter's listener supplies the activity
 * that starts it.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import java.io.File;

import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoActivity;

import app.listeners.SavedVideoCallback;

public final class ShareActivityListener implements View.OnClickListener {
    public final CreatedVideoAdapter adapter;
    public final int position;

    public ShareActivityListener(CreatedVideoAdapter createdVideoAdapter, int position) {
        this.adapter = createdVideoAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // position is read at click time, so it must still index adapter.paths.
        SavedVideoCallback callback = (SavedVideoCallback) this.adapter.listener;
        File file = new File(this.adapter.paths.get(this.position));
        Intent intent = new Intent(callback.activity, ShareVideoActivity.class);
        intent.putExtra("videourl", file.getAbsolutePath());
        intent.putExtra("fromactivity", "other");
        intent.putExtra("premiumAnimationpostion", "premiumAnimationpostion");
        callback.activity.startActivity(intent);
    }
}
