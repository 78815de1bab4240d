package app.listeners;

import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.ads.AdConfig;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;

/**
 * Shows an adaptive AdMob banner, or else the custom ad layout, or else hides the banner area
 * entirely.
 */
public final class PhotoEditorAdLoader implements Runnable {
    public final PhotoVideoEditorActivity activity;

    public PhotoEditorAdLoader(PhotoVideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (AdConfig.showAdMobAds()) {
            PhotoVideoEditorActivity pVEActivity = activity;
            AdView adView = new AdView(pVEActivity);
            pVEActivity.adView = adView;
            adView.setAdUnitId(AdConfig.bannerId);
            // Clearing the container first keeps at most one AdView in it if this runs again.
            pVEActivity.adViewContainer.removeAllViews();
            pVEActivity.adViewContainer.addView(pVEActivity.adView);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            pVEActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float density = displayMetrics.density;
            float width = pVEActivity.adViewContainer.getWidth();
            // An unmeasured container reports width 0, so the screen width is used instead.
            if (width == 0.0f) {
                width = displayMetrics.widthPixels;
            }
            // Adaptive sizes take the width in dp. 1080 px at density 2.625 gives 411 dp.
            AdSize adSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(pVEActivity, (int) (width / density));
            pVEActivity.adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            pVEActivity.adView.loadAd(adRequest);
            pVEActivity.adView.setAdListener(new PhotoEditorAdListener(pVEActivity));
        } else if (AdConfig.showCustomAds()) {
            activity.findViewById(R.id.dTextAdvertisment).setVisibility(8);
            activity.findViewById(R.id.dCustomLayout).setVisibility(0);
        } else {
            activity.findViewById(R.id.dAdBanner).setVisibility(8);
        }
    }
}
