// Stand-in for Google's native ad templates view (com.google.android.ads.nativetemplates.TemplateView, sample code
// that no registry serves): it inflates the template layout named by gnt_template_type and takes the styles and
// the ad; with the Google Mobile Ads stand-in no native ad ever loads, so it never has one to show.
package photo.video.maker.slideshow.photovideomaker.nativeads;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

import app.ads.NativeAdStyles;
import photo.video.maker.slideshow.photovideomaker.R;

public class TemplateView extends FrameLayout {
    private NativeAdStyles styles;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TemplateView);
        int layout = a.getResourceId(R.styleable.TemplateView_gnt_template_type, R.layout.gnt_medium_template_view);
        a.recycle();
        LayoutInflater.from(context).inflate(layout, this, true);
    }

    public void setStyles(NativeAdStyles styles) {
        this.styles = styles;
        if (styles.backgroundColor != null) {
            findViewById(R.id.background).setBackground(styles.backgroundColor);
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
