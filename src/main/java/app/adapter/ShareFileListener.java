package app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import photo.video.maker.slideshow.photovideomaker.R;

import app.listeners.SavedVideoCallback;

public final class ShareFileListener implements View.OnClickListener {
    public final CreatedVideoAdapter adapter;
    public final int position;

    public ShareFileListener(CreatedVideoAdapter createdVideoAdapter, int position) {
        this.adapter = createdVideoAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The adapter's listener must be a SavedVideoCallback, since its activity sends the intent.
        SavedVideoCallback callback = (SavedVideoCallback) this.adapter.listener;
        File file = new File(this.adapter.paths.get(this.position));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,
                callback.activity.getString(R.string.share_msg) + " " + callback.activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + callback.activity.getPackageName());
        Uri.fromFile(file);
        // FileProvider builds a content URI under the authority formed by the package name plus
        // ".provider"; it throws IllegalArgumentException if the file lies outside the provider's
        // configured paths, and the receiving app reads the file through this URI.
        Uri uri = FileProvider.getUriForFile(callback.activity, callback.activity.getPackageName() + ".provider", file);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lets the user pick the receiving app each time.
        callback.activity.startActivity(Intent.createChooser(intent, "Share image using"));
    }
}
