/*
 * Opens the link of one entry from MainSplashActivity.apps through a VIEW intent.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.MainSplashActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoActivity;

public final class ShareVideoOpenListener implements View.OnClickListener {
    public final ShareVideoActivity activity;
    public final int position;

    public ShareVideoOpenListener(ShareVideoActivity shareVideoActivity, int position) {
        this.activity = shareVideoActivity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Errors such as an index out of range, a null link or no app to handle it are printed and
        // dropped, so the click does nothing.
        try {
            Uri uri = Uri.parse(MainSplashActivity.apps.get(this.position).link);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
