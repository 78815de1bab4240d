/*
 * Checks that AdConfig's show methods end in the AdCallback method the caller overrides. The
 * callback fires at once when no interstitial is loaded, or when a loaded one is dismissed. The
 * two callbacks override different methods and log to calls, so the log shows which method each
 * path reached and in what order.
 */
package photo.video.maker.slideshow.photovideomaker.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdConfig;

/** Every show method reaches the callback method its caller overrides, at once or when the ad closes. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    /**
     * Fresh for each test, since JUnit builds a new instance per test method.
     */
    final List<String> calls = new ArrayList<>();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    AdConfig.AdCallback onComplete = new AdConfig.AdCallback() {
        @Override
        public void onComplete() {
            calls.add("complete");
        }
    };
    AdConfig.AdCallback onDismissed = new AdConfig.AdCallback() {
        @Override
        public void onAdDismissed() {
            calls.add("dismissed");
        }
    };

    @Test
    public void withoutAnAdTheCallbackRunsAtOnce() {
        // AdConfig is a shared singleton, so each test sets interstitialAd itself.
        AdConfig.getInstance().interstitialAd = null;
        AdConfig.getInstance().showInterstitial(activity, onComplete);
        AdConfig.getInstance().showInterstitial(activity, onDismissed);
        AdConfig.getInstance().show(activity, onComplete);
        AdConfig.getInstance().showAd(activity, onDismissed);
        // Each of the four calls runs its callback before returning, so the log follows call
        // order.
        assertEquals(List.of("complete", "dismissed", "complete", "dismissed"), calls);
    }

    @Test
    public void aLoadedAdIsShownAndCallsBackWhenClosed() {
        FullScreenContentCallback[] shown = new FullScreenContentCallback[1];
        // A fake ad that keeps the content callback AdConfig sets and hands it out when shown.
        AdConfig.getInstance().interstitialAd = new InterstitialAd() {
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                shown[0] = callback;
            }
        };
        AdConfig.getInstance().showInterstitial(activity, onComplete);
        // Showing alone triggers nothing; the callback waits for the ad to close.
        assertTrue(calls.isEmpty());
        shown[0].onAdDismissedFullScreenContent();
        assertEquals(List.of("complete"), calls);
        // After dismissal the used ad is cleared.
        assertNull(AdConfig.getInstance().interstitialAd);
    }
}
