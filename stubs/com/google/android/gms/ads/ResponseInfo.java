// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served by any registry): every load fails,
// reported asynchronously on the main looper, so the app's own fallback shows; no ad ever shows.
package com.google.android.gms.ads;

public class ResponseInfo {
    public String toString() {
        return "ResponseInfo{no ad network}";
    }
}
