/*
 * Shows a loaded native ad in the TemplateView my_template on VideoProgressActivity, in place of
 * the fallback banner layout.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Objects;

import app.ads.NativeAdStyles;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.nativeads.TemplateView;
import photo.video.maker.slideshow.photovideomaker.ui.VideoProgressActivity;

public final class VideoProgressNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final VideoProgressActivity activity;

    public VideoProgressNativeAdListener(VideoProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        NativeAdStyles styles = new NativeAdStyles();
        Objects.requireNonNull(activity);
        // No background colour is set on the styles passed to the template.
        styles.backgroundColor = null;
        TemplateView templateView = (TemplateView) this.activity.findViewById(R.id.my_template);
        // This hides the layout that VideoProgressAdListener shows after a failed load, so the
        // native template takes that space instead.
        this.activity.findViewById(R.id.dBannerLayout).setVisibility(View.GONE);
        templateView.setVisibility(View.VISIBLE);
        templateView.setStyles(styles);
        templateView.setNativeAd(nativeAd);
    }
}
