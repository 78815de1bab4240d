/*
 * Opens the promoted-app link at a given index of MainSplashActivity.apps in whichever app handles
 * a VIEW intent for it.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.MainSplashActivity;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;

public final class PhotoEditorLinkClickListener implements View.OnClickListener {
    public final PhotoVideoEditorActivity activity;
    public final int position;

    public PhotoEditorLinkClickListener(PhotoVideoEditorActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // An index out of range, a link that cannot be parsed, or no matching app all land in the
        // catch, so the click then has no visible effect.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(MainSplashActivity.apps.get(position).link));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
