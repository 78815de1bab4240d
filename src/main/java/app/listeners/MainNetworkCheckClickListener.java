package app.listeners;

import photo.video.maker.slideshow.photovideomaker.ui.MainSplashActivity;

public class MainNetworkCheckClickListener implements android.view.View.OnClickListener {

    private final MainSplashActivity activity;

    public MainNetworkCheckClickListener(MainSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        boolean isConnected;
        android.net.NetworkInfo networkInfo = ((android.net.ConnectivityManager) activity.getSystemService("connectivity")).getActiveNetworkInfo();
        // No active network yields null, which is treated as offline. The app fetch runs only when
        // connected.
        isConnected = networkInfo != null && networkInfo.isConnected();

        if (isConnected) {
            activity.fetchApps();
        } else {
            android.widget.Toast.makeText(activity, "Please Check Your Network Connection..", 0).show();
        }
    }
}
