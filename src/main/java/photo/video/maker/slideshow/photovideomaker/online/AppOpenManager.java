/*
 * Loads and shows an app-open ad whenever the app process comes to the foreground. The constructor
 * registers the instance for per-activity callbacks and for process lifecycle events. The activity
 * callbacks keep currentActivity pointing at the last started or resumed activity. On ON_START, a
 * cached ad that is under four hours old is shown on that activity unless isShowingAd is set, and
 * otherwise loadAd requests a new ad. The load callback stores the ad and its load time, which
 * isAdAvailable checks.
 */
package photo.video.maker.slideshow.photovideomaker.online;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;
import java.util.Objects;

import ads.AppOpenContentCallback;

import app.ads.AdConfig;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public final Application application;
    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public long loadTimeMillis;
    /**
     * Static, so it is shared by every instance; this class only reads it.
     */
    public static boolean isShowingAd = false;

    public AppOpenManager(Application application) {
        this.loadTimeMillis = 0L;
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public final void loadAd() {
        // Avoids replacing a fresh cached ad with a second request.
        if (isAdAvailable()) {
            return;
        }
        // Each load creates a new callback and overwrites the field, so only the latest callback
        // stays referenced here.
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                AppOpenManager.this.appOpenAd = appOpenAd;
                // This timestamp starts the four-hour window that isAdAvailable measures.
                AppOpenManager.this.loadTimeMillis = new Date().getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Objects.toString(loadAdError.getResponseInfo());
            }
        };
        AppOpenAd.load(this.application, AdConfig.appOpenId, new AdRequest.Builder().build(), 1, this.loadCallback);
    }

    // A loaded ad stays usable for four hours.
    public final boolean isAdAvailable() {
        return this.appOpenAd != null && new Date().getTime() - this.loadTimeMillis < 14400000L;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not only the one currently stored.
        this.currentActivity = null;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // When an ad is already showing, control falls through to loadAd, which returns at once if
        // the cached ad is still fresh.
        if (!isShowingAd && isAdAvailable()) {
            AppOpenContentCallback fullScreenContentCallback = new AppOpenContentCallback(this);
            this.appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // The return keeps a shown ad from also triggering a new load.
            this.appOpenAd.show(this.currentActivity);
            return;
        }
        loadAd();
    }
}
