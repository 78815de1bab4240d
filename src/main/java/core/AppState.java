package core;

import photo.video.maker.slideshow.photovideomaker.online.ModelData.AppsResponse;

/** What the splash screen fetched, kept for the rest of the process. */
public class AppState {
    private static AppState instance;

    /** True once MobileAds is initialised and the first interstitial is loading. */
    public static boolean adsInitialized = false;

    public AppsResponse appsResponse;

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
