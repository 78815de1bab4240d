/*
 * Shares the saved video with one specific app through a SEND intent and falls back to a toast
 * when that app is not installed.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.utils.StringUtils;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoActivity;

public final class WhatsAppShareListener implements View.OnClickListener {
    public final ShareVideoActivity activity;
    public final Uri videoUri;

    public WhatsAppShareListener(ShareVideoActivity shareVideoActivity, Uri uri) {
        this.activity = shareVideoActivity;
        this.videoUri = uri;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        // The text extra is a store link ending in this app's package name.
        intent.putExtra("android.intent.extra.TEXT", StringUtils.newBuilder("Make your own video using https://play.google.com/store/apps/details?id=").append(this.activity.getPackageName()).toString());
        intent.putExtra("android.intent.extra.STREAM", this.videoUri);
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the stream
        // URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Because of this package restriction, a missing app leads to ActivityNotFoundException
        // rather than a list of other apps.
        intent.setPackage("com.whatsapp");
        try {
            // The catch below turns the missing-app case into a short toast.
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.activity, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
