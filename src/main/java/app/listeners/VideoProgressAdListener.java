/*
 * Shows the fallback banner layout dBannerLayout on VideoProgressActivity when the ad fails to
 * load. A successful load keeps AdListener's default handling, so the layout keeps its current
 * visibility.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.VideoProgressActivity;

public final class VideoProgressAdListener extends AdListener {
    public final VideoProgressActivity activity;

    public VideoProgressAdListener(VideoProgressActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        activity.findViewById(R.id.dBannerLayout).setVisibility(View.VISIBLE);
    }
}
