/*
 * Builds a plain-text ACTION_SEND intent and starts it from the home activity. The text holds the
 * app name and a store address made from the package name. Any exception along the way shows a
 * short error toast instead.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.MainStartActivity;

/**
 * Shares the app's name and store link as plain text.
 */
public final class ShareClickListener implements View.OnClickListener {
    public final MainStartActivity activity;

    public ShareClickListener(MainStartActivity mainStartActivity) {
        this.activity = mainStartActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            // The message is the app name, ":-", a newline, the download line, another newline,
            // then the store address with the package name as its id.
            String l = activity.getResources().getString(R.string.app_name) + ":-\n" +
                    "Please download via below link. " + "\n" + "https://play.google.com/store/apps/details?id="
                    + activity.getPackageName();
            i.putExtra(Intent.EXTRA_TEXT, l);
            // If no app can take ACTION_SEND, startActivity throws and the catch below shows the
            // toast.
            activity.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), "Error , Please try Again", Toast.LENGTH_SHORT).show();
        }
    }
}
