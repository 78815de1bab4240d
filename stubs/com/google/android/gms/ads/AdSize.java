// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served by any registry): every load fails,
// reported asynchronously on the main looper, so the app's own fallback shows; no ad ever shows.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, width < 468 ? 50 : 90);
    }
}
