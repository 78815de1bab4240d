/*
 * When a native ad loads on the share screen, hides the advertisement label and the custom layout.
 * It then shows the template view with the ad, styled with a NativeAdStyles whose background color
 * is null.
 */
package app.listeners;

import android.view.View;

import app.ads.NativeAdStyles;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.nativeads.TemplateView;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

public class ShareNativeAdListener implements com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener {

    private final ShareVideoPhotoActivity activity;

    public ShareNativeAdListener(ShareVideoPhotoActivity activityInstance) {
        this.activity = activityInstance;
    }

    @Override
    public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        NativeAdStyles nativeAdStyle = new NativeAdStyles();

        nativeAdStyle.backgroundColor = null;

        // Both views are hidden before the template is shown, so they never appear alongside it.
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
        activity.findViewById(R.id.dCustomLayout).setVisibility(View.GONE);

        TemplateView myTemplate = activity.findViewById(R.id.my_template);
        myTemplate.setVisibility(View.VISIBLE);
        // Styles are set on the template before the ad, in the same order FrontNativeAdListener
        // uses.
        myTemplate.setStyles(nativeAdStyle);
        myTemplate.setNativeAd(nativeAd);
    }
}
