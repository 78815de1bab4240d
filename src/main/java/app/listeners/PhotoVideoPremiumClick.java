package app.listeners;

import android.content.Intent;
import android.view.View;

import app.ads.AdConfig;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;
import photo.video.maker.slideshow.photovideomaker.ui.PremiumThemeActivity;

/**
 * Listener for the premium theme button in {@code PhotoVideoEditorActivity}.
 *
 * <p>Goes through {@code AdConfig} first and, once its callback completes,
 * opens {@code PremiumThemeActivity} for a result (request code 92).</p>
 */
public final class PhotoVideoPremiumClick implements View.OnClickListener {

    public final PhotoVideoEditorActivity activity;

    public PhotoVideoPremiumClick(PhotoVideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The theme screen opens only from onComplete, so if showAd never calls back, nothing
        // opens.
        AdConfig.getInstance().showAd(this.activity, new AdConfig.AdCallback() {
            @Override
            public final void onComplete() {
                // The result comes back to the activity's onActivityResult with request code 92.
                PhotoVideoPremiumClick.this.activity.startActivityForResult(
                        new Intent(PhotoVideoPremiumClick.this.activity, PremiumThemeActivity.class), 92);
            }
        });
    }
}
