/*
 * Switches the placeholder views of the saved-video screen once an ad request has loaded or
 * failed.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.MySavedVideoActivity;

public final class SavedVideoAdListener extends AdListener {
    public final MySavedVideoActivity activity;

    public SavedVideoAdListener(MySavedVideoActivity mySavedVideoActivity) {
        this.activity = mySavedVideoActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // On failure the advertisement label is hidden and the custom layout is shown in its
        // place.
        this.activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
        this.activity.findViewById(R.id.dCustomLayout).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdLoaded() {
        // On success both the label and the custom layout are hidden.
        this.activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
        this.activity.findViewById(R.id.dCustomLayout).setVisibility(View.GONE);
    }
}
