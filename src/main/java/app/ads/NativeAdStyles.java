package app.ads;

import android.graphics.drawable.ColorDrawable;

/** Look of a native ad template; null leaves the template's own. */
public class NativeAdStyles {
    public ColorDrawable backgroundColor;
}
