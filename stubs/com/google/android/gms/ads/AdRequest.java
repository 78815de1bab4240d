// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served by any registry): every load fails,
// reported asynchronously on the main looper, so the app's own fallback shows; no ad ever shows.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
