/*
 * Stores the outcome of an interstitial load in AdConfig's interstitialAd field, which
 * showInterstitial reads.
 */
package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ads.AdConfig;

/** Hands a loaded interstitial to AdConfig, which shows it on the next showInterstitial. */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    private final AdConfig adConfig;

    public InterstitialLoadCallback(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        adConfig.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // After a failed load the field is null, so showInterstitial calls back at once without
        // showing anything.
        adConfig.interstitialAd = null;
    }
}
