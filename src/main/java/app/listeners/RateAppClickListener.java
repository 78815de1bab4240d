/*
 * Opens this app's store page through a market URI built from the package name.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.utils.StringUtils;
import photo.video.maker.slideshow.photovideomaker.ui.MainStartActivity;

public final class RateAppClickListener implements View.OnClickListener {
    public final MainStartActivity activity;

    public RateAppClickListener(MainStartActivity mainStartActivity) {
        this.activity = mainStartActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // The package name comes from the running activity, so the page opened always matches
            // the installed app.
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(StringUtils.newBuilder("market://details?id=").append(this.activity.getPackageName()).toString())));
        } catch (ActivityNotFoundException e) {
            // When no app handles market URIs, the toast is shown using the application context.
            Toast.makeText(this.activity.getApplicationContext(), "Error , Please try Again", Toast.LENGTH_SHORT).show();
        }
    }
}
