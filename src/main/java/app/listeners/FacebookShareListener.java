/*
 * Shares the saved video with one specific app through a SEND intent. If that app is missing, a
 * toast is shown instead.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.utils.StringUtils;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoActivity;

public final class FacebookShareListener implements View.OnClickListener {
    public final ShareVideoActivity activity;
    public final Uri videoUri;

    public FacebookShareListener(ShareVideoActivity shareVideoActivity, Uri uri) {
        this.activity = shareVideoActivity;
        this.videoUri = uri;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        // The text extra is a store link that ends with this app's package name.
        intent.putExtra("android.intent.extra.TEXT", StringUtils.newBuilder("Make your own video using https://play.google.com/store/apps/details?id=").append(this.activity.getPackageName()).toString());
        intent.putExtra("android.intent.extra.STREAM", this.videoUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Because the intent is limited to one package, startActivity throws
        // ActivityNotFoundException when that package is not installed, rather than offering other
        // apps.
        intent.setPackage("com.facebook.katana");
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.activity, "FB have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
