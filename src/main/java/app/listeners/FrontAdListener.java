/*
 * Ad listener for the front screen that reacts only to a failed load, by making the banner
 * container visible. Every other AdListener event keeps the library's default behavior.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.FrontActivity;

public class FrontAdListener extends AdListener {
    private final FrontActivity activity;

    public FrontAdListener(FrontActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.findViewById(R.id.dBannerLayout).setVisibility(View.VISIBLE);
    }
}
