/*
 * Shows a loaded native ad on the video share screen. It hides the placeholders, makes the
 * template view visible, applies the styles to it and binds the ad.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;

import app.ads.NativeAdStyles;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.nativeads.TemplateView;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoActivity;

public final class ShareVideoNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final ShareVideoActivity activity;

    public ShareVideoNativeAdListener(ShareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        NativeAdStyles nativeAdStyles = new NativeAdStyles();
        nativeAdStyles.backgroundColor = null;
        // The cast assumes that R.id.my_template in the activity's layout is a TemplateView.
        TemplateView templateView = (TemplateView) activity.findViewById(R.id.my_template);
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
        activity.findViewById(R.id.dCustomLayout).setVisibility(View.GONE);
        templateView.setVisibility(View.VISIBLE);
        templateView.setStyles(nativeAdStyles);
        templateView.setNativeAd(nativeAd);
    }
}
