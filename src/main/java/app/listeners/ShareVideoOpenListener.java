package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.MainSplashActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoActivity;

/**
 * Opens the URL of a listed app entry on the share screen.
 */
public final class ShareVideoOpenListener implements View.OnClickListener {
    public final ShareVideoActivity activity;
    public final int val$index;

    public ShareVideoOpenListener(ShareVideoActivity shareVideoActivity, int i) {
        this.activity = shareVideoActivity;
        this.val$index = i;
    }

    @Override
    public final void onClick(View view) {
        // A bad index, a bad URL or a missing handler is logged and the tap does nothing.
        try {
            Uri parse = Uri.parse(MainSplashActivity.apps.get(this.val$index).link);
            Intent intent = new Intent("android.intent.action.VIEW", parse);
            this.activity.startActivity(intent);
        } catch (Exception mainEx) {
            mainEx.printStackTrace();
        }
    }
}
