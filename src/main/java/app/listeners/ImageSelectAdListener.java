/*
 * Swaps the ad placeholder on ImageSelectActivity once the ad request settles. The loading text
 * dTextAdvertisment is hidden on either outcome, and the fallback dCustomLayout is shown only when
 * loading fails.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;

public final class ImageSelectAdListener extends AdListener {
    public final ImageSelectActivity activity;

    public ImageSelectAdListener(ImageSelectActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
        activity.findViewById(R.id.dCustomLayout).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdLoaded() {
        // On success both placeholders are hidden, so neither the text nor the fallback layout is
        // visible.
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
        activity.findViewById(R.id.dCustomLayout).setVisibility(View.GONE);
    }
}
