/*
 * Retry handler for the splash screen's connection dialog. It asks ConnectivityManager for the
 * active network. If that network is connected, it dismisses the dialog and calls fetchApps again;
 * otherwise it shows a toast and leaves the dialog open.
 */
package app.listeners;

import android.content.Context;
import photo.video.maker.slideshow.photovideomaker.ui.MainSplashActivity;

public class MainNetworkCheckClickListener implements android.view.View.OnClickListener {

    private final MainSplashActivity activity;

    public MainNetworkCheckClickListener(MainSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        boolean isConnected;
        android.net.NetworkInfo networkInfo = ((android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo returns null, which counts as
        // offline.
        isConnected = networkInfo != null && networkInfo.isConnected();

        if (isConnected) {
            // The failed attempt's dialog goes first; a new failure shows a new one.
            activity.connectionDialog.dismiss();
            activity.fetchApps();
        } else {
            android.widget.Toast.makeText(activity, "Please Check Your Network Connection..", android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
