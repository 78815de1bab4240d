/*
 * When an AdMob ad on the share screen fails to load, shows the custom ad layout and hides the
 * text placeholder; a successful load changes nothing here.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import photo.video.maker.slideshow.photovideomaker.R;

public final class ShareVideoAdListener extends AdListener {
    public final Activity activity;

    public ShareVideoAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.findViewById(R.id.dCustomLayout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
    }
}
