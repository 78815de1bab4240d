// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served by any registry): every load fails,
// reported asynchronously on the main looper, so the app's own fallback shows; no ad ever shows.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
