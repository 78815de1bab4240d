/*
 * Completion listener handed to MobileAds.initialize by the splash screen; it ignores the
 * initialization status and does nothing.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
