package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.MainSplashActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

/**
 * Listener for tapping an app link in the share video screen.
 *
 * <p>Resolves the URL from {@code MainSplashActivity.apps} at the given
 * position and opens it with {@code Intent.ACTION_VIEW}.</p>
 */
public final class ShareVideoAppLinkClick implements View.OnClickListener {

    public final ShareVideoPhotoActivity activity;
    public final int position;

    public ShareVideoAppLinkClick(ShareVideoPhotoActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Errors are logged and swallowed. This covers an index outside apps, a null link, or no
        // activity for the URI.
        try {
            // position is captured when the listener is built and must still index apps at click
            // time.
            Uri uri = Uri.parse(MainSplashActivity.apps.get(this.position).link);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
