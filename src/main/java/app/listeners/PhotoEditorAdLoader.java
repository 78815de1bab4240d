/*
 * Fills the photo/video editor's banner slot according to AdConfig. When AdMob ads are on, it
 * shows an adaptive banner sized to the slot width; otherwise it shows the custom ad layout if
 * enabled, or hides the whole banner area. The AdMob path attaches PhotoEditorAdListener, which
 * later swaps the placeholders based on the load result.
 */
package app.listeners;

import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.ads.AdConfig;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;

public final class PhotoEditorAdLoader implements Runnable {
    public final PhotoVideoEditorActivity activity;

    public PhotoEditorAdLoader(PhotoVideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (AdConfig.showAdMobAds()) {
            AdView adView = new AdView(activity);
            activity.adView = adView;
            adView.setAdUnitId(AdConfig.bannerId);
            // Clearing the container first keeps a repeated run from adding a second banner.
            activity.adViewContainer.removeAllViews();
            activity.adViewContainer.addView(activity.adView);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float density = displayMetrics.density;
            float width = activity.adViewContainer.getWidth();
            // A container that has not been laid out yet reports width 0, so the screen width in
            // pixels is used instead.
            if (width == 0.0f) {
                width = displayMetrics.widthPixels;
            }
            // The adaptive size takes a width in dp; for example, 1080 px at density 2.75 gives
            // 392 dp after truncation.
            AdSize adSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(activity, (int) (width / density));
            activity.adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            activity.adView.loadAd(adRequest);
            activity.adView.setAdListener(new PhotoEditorAdListener(activity));
        } else if (AdConfig.showCustomAds()) {
            activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
            activity.findViewById(R.id.dCustomLayout).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.dAdBanner).setVisibility(View.GONE);
        }
    }
}
