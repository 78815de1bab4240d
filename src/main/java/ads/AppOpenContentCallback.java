/*
 * Keeps AppOpenManager's shared state in step with one app-open ad on screen. The static
 * isShowingAd flag is true from the moment the ad shows. When the ad is dismissed or fails to
 * show, the spent ad is dropped, the flag is cleared and a new load starts.
 */
package ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.video.maker.slideshow.photovideomaker.online.AppOpenManager;

/** Tracks an app-open ad on screen; once it is gone, the next one is loaded. */
public class AppOpenContentCallback extends FullScreenContentCallback {
    private final AppOpenManager appOpenManager;

    public AppOpenContentCallback(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The ad is cleared before loadAd runs, so a spent ad cannot be shown again while the next
        // one loads.
        appOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        appOpenManager.loadAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        appOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        appOpenManager.loadAd();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }
}
