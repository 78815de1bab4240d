/*
 * Opens the link of one entry from MainSplashActivity.apps in whatever app handles a VIEW intent
 * for it.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.MainSplashActivity;
import photo.video.maker.slideshow.photovideomaker.ui.MySavedVideoActivity;

public final class SavedVideoOpenListener implements View.OnClickListener {
    public final MySavedVideoActivity activity;
    public final int position;

    public SavedVideoOpenListener(MySavedVideoActivity mySavedVideoActivity, int position) {
        this.activity = mySavedVideoActivity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Any failure here, such as a position past the end of the list, a null link or no app to
        // handle it, is printed and the click does nothing.
        try {
            Uri uri = Uri.parse(MainSplashActivity.apps.get(this.position).link);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.activity.startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
