package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;
import photo.video.maker.slideshow.photovideomaker.ui.MainSplashActivity;

/**
 * Listener for tapping an app link in the image select screen.
 *
 * <p>Resolves the link from {@code MainSplashActivity.apps} at the given
 * position and opens it via {@code Intent.ACTION_VIEW}.</p>
 */
public final class ImageSelectAppLinkClick implements View.OnClickListener {

    public final ImageSelectActivity activity;
    public final int position;

    public ImageSelectAppLinkClick(ImageSelectActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Any failure is caught and only logged. This covers a position outside apps, a null link,
        // or no app to handle the URI.
        try {
            // position is fixed at construction, so it must still be a valid index when the list
            // is read on click.
            Uri uri = Uri.parse(MainSplashActivity.apps.get(this.position).link);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
