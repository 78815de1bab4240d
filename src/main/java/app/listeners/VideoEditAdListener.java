/*
 * Updates the video editor's banner area when the AdMob banner request ends. A failure shows the
 * custom ad layout; a success hides that layout and the text placeholder, leaving only the banner.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.VideoEditActivity;

public final class VideoEditAdListener extends AdListener {
    public final VideoEditActivity activity;

    public VideoEditAdListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // Both outcomes hide the placeholder text, so it shows only while a request is pending.
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
        activity.findViewById(R.id.dCustomLayout).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdLoaded() {
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
        activity.findViewById(R.id.dCustomLayout).setVisibility(View.GONE);
    }
}
