/*
 * When a native ad loads on the front screen, hides the banner container and shows the template
 * view filled with the ad. The template is styled with a NativeAdStyles whose background color is
 * null.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;

import app.ads.NativeAdStyles;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.nativeads.TemplateView;
import photo.video.maker.slideshow.photovideomaker.ui.FrontActivity;

public class FrontNativeAdListener implements NativeAd.OnNativeAdLoadedListener {

    private final FrontActivity activity;

    public FrontNativeAdListener(FrontActivity activityInstance) {
        this.activity = activityInstance;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        NativeAdStyles nativeAdStyle = new NativeAdStyles();

        nativeAdStyle.backgroundColor = null;

        // This reverses FrontAdListener, which shows the same banner container only when a load
        // fails.
        activity.findViewById(R.id.dBannerLayout).setVisibility(View.GONE);

        TemplateView myTemplate = activity.findViewById(R.id.my_template);
        myTemplate.setVisibility(View.VISIBLE);

        myTemplate.setStyles(nativeAdStyle);

        myTemplate.setNativeAd(nativeAd);

    }
}
