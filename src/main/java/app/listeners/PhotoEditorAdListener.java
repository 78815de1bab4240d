/*
 * Updates the photo/video editor's banner area when the AdMob banner request ends. A failure shows
 * the custom ad layout; a success hides that layout along with the text placeholder, leaving only
 * the banner.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;

public final class PhotoEditorAdListener extends AdListener {
    public final PhotoVideoEditorActivity activity;

    public PhotoEditorAdListener(PhotoVideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
        activity.findViewById(R.id.dCustomLayout).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdLoaded() {
        activity.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
        activity.findViewById(R.id.dCustomLayout).setVisibility(View.GONE);
    }
}
