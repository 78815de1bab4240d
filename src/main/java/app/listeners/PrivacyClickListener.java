/*
 * Opens a fixed web address through an ACTION_VIEW intent, started from the home activity, each
 * time the view is clicked.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.MainStartActivity;

/**
 * Opens the privacy policy in the browser.
 */
public final class PrivacyClickListener implements View.OnClickListener {
    /**
     * Used only as the context that starts the intent.
     */
    public final MainStartActivity activity;

    public PrivacyClickListener(MainStartActivity mainStartActivity) {
        this.activity = mainStartActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://privacy.example/policy")));
    }
}
