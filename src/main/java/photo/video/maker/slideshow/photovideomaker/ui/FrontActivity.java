/*
 * Landing screen opened from the splash when the remote skip flag is not "true". It offers share,
 * rate, privacy and continue actions. Continue shows an interstitial through AdConfig and opens
 * MainStartActivity only from the ad's completion callback, then finishes. The ad area depends on
 * static AdConfig fields and on MainSplashActivity.apps, both filled by the splash fetch before
 * this screen opens. With Google ads it may start the app-open manager once per process and either
 * load a native ad or show the banner layout.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import app.adapter.MoreAppsAdapter;
import app.ads.AdConfig;
import appbase.BaseActivity;
import app.listeners.FrontAdListener;
import app.listeners.FrontNativeAdListener;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.online.AppOpenManager;

public class FrontActivity extends BaseActivity {

    /**
     * Static and also read by MainStartActivity, so the app-open manager is created at most once per process even when this screen is
     * recreated.
     */
    public static boolean appOpenShown = false;
    public LinearLayout skipLayout;
    public RelativeLayout rateLayout;
    public RelativeLayout shareLayout;
    public MoreAppsAdapter moreAppsAdapter;

    @Override
    public void onBackPressed() {

        // Exit confirmation dialog: cancel only dismisses it, while OK calls finishAffinity so the
        // app's task closes instead of returning to an earlier screen.
        Dialog dialog = new Dialog(this, R.style.WideDialog);
        // The transparent background lets the dialog layout
        // draw its own shape.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView, because Android throws when a
        // window feature is requested after content is added.
        dialog.setContentView(R.layout.dialog_exit_app);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View dCancel = dialog.findViewById(R.id.dCancel);
        View dOk = dialog.findViewById(R.id.dYes);

        dCancel.setOnClickListener(new DialogDismissListener(dialog));

        dOk.setOnClickListener(view -> finishAffinity());

        // Not cancelable, so back or an outside tap does nothing and only one of the two buttons
        // closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public RecyclerView adsRecycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front);

        shareLayout = findViewById(R.id.dShare);
        rateLayout = findViewById(R.id.dRate);
        skipLayout = findViewById(R.id.dSkip);

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    // The text is the app name, a prompt line and a store link built from this
                    // package name, ending in details?id= followed by the package.
                    String shareText = getResources().getString(R.string.app_name) + ":-\n" +
                            "Please download via below link. " + "\n" + "https://play.google.com/store/apps/details?id="
                            + getPackageName();
                    i.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error , Please try Again", Toast.LENGTH_SHORT).show();
                }

            }
        });
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Error , Please try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only inside onComplete, so the next screen opens after the
                // interstitial reports completion. finish() then drops this screen from the back
                // stack.
                AdConfig.getInstance().showInterstitial(FrontActivity.this, new AdConfig.AdCallback() {
                    @Override
                    public void onComplete() {
                        Intent intent = new Intent(FrontActivity.this, MainStartActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

            }
        });
        View dPrivacy = findViewById(R.id.dPrivacy);
        dPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy page through any app that handles ACTION_VIEW for a web
                // address.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://privacy.example/policy"));
                startActivity(browserIntent);
            }
        });
        // Branch order is Google ads, then custom ads, then none. Every case except a Google
        // native load with isFirst "true" shows the banner layout.
        if (AdConfig.isGoogleAdsEnabled()) {
            if (AdConfig.adName.equalsIgnoreCase("google")) {
                if (!appOpenShown) {
                    new AppOpenManager(getApplication());
                    appOpenShown = true;
                }
            }
            if (AdConfig.isFirst.equalsIgnoreCase("true")) {
                // The native ad uses the remote nativeId, and both listeners receive this activity
                // to handle the loaded ad or a failure.
                AdLoader.Builder builder = new AdLoader.Builder(this, AdConfig.nativeId);
                builder.forNativeAd(new FrontNativeAdListener(this)).withAdListener(new FrontAdListener(this)).build().loadAd(new AdRequest.Builder().build());
            } else {
                findViewById(R.id.dBannerLayout).setVisibility(View.VISIBLE);
            }

        } else if (AdConfig.isCustomAdsEnabled()) {
            findViewById(R.id.dBannerLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dBannerLayout).setVisibility(View.VISIBLE);
        }
        // Hides the promoted-app section when the splash left the list empty. The isOnline check
        // at the end of onCreate overrides this choice.
        if (MainSplashActivity.apps.isEmpty()) {
            findViewById(R.id.linAds).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linAds).setVisibility(View.VISIBLE);
        }
        // The adapter receives the shared static list directly, with an empty anonymous callback.
        this.moreAppsAdapter = new MoreAppsAdapter(this, MainSplashActivity.apps, new MoreAppsAdapter.MoreAppsCallback() {
        });
        this.adsRecycler = findViewById(R.id.recAds);
        // Horizontal strip. Focus is kept off the list and its section and requested for the
        // banner layout instead.
        this.adsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.adsRecycler.setFocusable(false);
        this.adsRecycler.setAdapter(moreAppsAdapter);
        findViewById(R.id.linAds).setFocusable(false);
        findViewById(R.id.dBannerLayout).requestFocus();

        // This has the final say on the section: isOnline "true" shows it even when the list is
        // empty, and any other value hides it even when apps exist.
        if (AdConfig.isOnline.equalsIgnoreCase("true")) {
            findViewById(R.id.linAds).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linAds).setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
