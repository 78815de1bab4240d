package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.InterstitialLoadCallback;

/**
 * Ad settings fetched by the splash screen, kept as strings as the server sends them, and the
 * interstitial that the screens show before they move on.
 */
public class AdConfig {
    public static String adName = "none";
    public static String isFirst = "false";
    public static String isStart = "false";
    public static String isSkip = "false";
    public static String isOnline = "false";
    public static String appOpenId = "";
    public static String bannerId = "";
    public static String nativeId = "";
    public static String interstitialId = "";

    private static AdConfig instance;

    /** Set by InterstitialLoadCallback when an interstitial has loaded; null otherwise. */
    public InterstitialAd interstitialAd;

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public static boolean isGoogleAdsEnabled() {
        return adName.equalsIgnoreCase("google");
    }

    public static boolean isBannerEnabled() {
        return isGoogleAdsEnabled();
    }

    public static boolean showAdMobAds() {
        return isGoogleAdsEnabled();
    }

    public static boolean isNativeAdEnabled() {
        return isGoogleAdsEnabled();
    }

    /** The in-house promo card instead of Google ads. */
    public static boolean isCustomAdsEnabled() {
        return adName.equalsIgnoreCase("custom");
    }

    public static boolean isCustomBannerEnabled() {
        return isCustomAdsEnabled();
    }

    public static boolean showCustomAds() {
        return isCustomAdsEnabled();
    }

    public static boolean isCustomAdEnabled() {
        return isCustomAdsEnabled();
    }

    /**
     * Shows the loaded interstitial and calls back when it is closed, then loads the next one.
     * With no interstitial loaded it calls back at once.
     */
    public void showInterstitial(final Activity activity, final AdCallback callback) {
        if (interstitialAd == null) {
            callback.onAdDismissed();
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onAdClosed(activity, callback);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onAdClosed(activity, callback);
            }
        });
        interstitialAd.show(activity);
    }

    void onAdClosed(Activity activity, AdCallback callback) {
        interstitialAd = null;
        callback.onAdDismissed();
        InterstitialAd.load(activity, interstitialId, new AdRequest.Builder().build(), new InterstitialLoadCallback(this));
    }

    public void show(Activity activity, AdCallback callback) {
        showInterstitial(activity, callback);
    }

    public void showAd(Activity activity, AdCallback callback) {
        showInterstitial(activity, callback);
    }

    /** Callers override one of the two; the show methods call onAdDismissed, which goes on to onComplete. */
    public interface AdCallback {
        default void onComplete() {
        }

        default void onAdDismissed() {
            onComplete();
        }
    }
}
