/*
 * Lists finished videos and shows them in a two-column grid. The videos come from
 * Downloads/<app_name>/Video: only .mp4 files larger than 1024 bytes are kept, ordered newest name
 * first, and handed to CreatedVideoAdapter with a SavedVideoCallback. Below the grid, a house-ad
 * card shows a randomly picked entry from MainSplashActivity.apps, and after layout an adaptive
 * AdMob banner is loaded if banners are enabled. The pause, resume and destroy callbacks forward
 * to that banner when it exists.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.adapter.CreatedVideoAdapter;
import app.ads.AdConfig;
import app.gallery.GalleryCache;
import app.listeners.SavedVideoAdListener;
import app.listeners.SavedVideoCallback;
import app.listeners.SavedVideoOpenListener;
import app.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import photo.video.maker.slideshow.photovideomaker.R;

public class MySavedVideoActivity extends androidx.appcompat.app.AppCompatActivity {


    public static final int initialIndex = 0;

    public FrameLayout adViewContainer;
    /**
     * Null until the posted runnable creates it, which is why each lifecycle method tests it
     * first.
     */
    public AdView adView;

    public androidx.recyclerview.widget.RecyclerView creationRecycler;
    public CreatedVideoAdapter adapter;
    /**
     * House-ad card views, looked up only when MainSplashActivity.apps has entries.
     */
    public ImageView adIconView;
    public TextView adAppNameView;
    public TextView adDescriptionView;
    public TextView adButtonView;
    public FrameLayout adCustomLayout;

    public MySavedVideoActivity() {
        new ArrayList<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_saved_video);

        // Empties the shared gallery selection on entry to this screen.
        GalleryCache.imagePaths.clear();
        GalleryCache.imageItems.clear();

        this.creationRecycler = (RecyclerView) findViewById(R.id.dMyCreationRecycle);

        ((ImageView) findViewById(R.id.dBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MySavedVideoActivity.this.onBackPressed();
            }
        });

        // Builds "/<app_name>/Video". The extra "/" added below gives "//<app_name>/Video", which
        // File collapses, so the folder resolves to Downloads/<app_name>/Video.
        String videoDirPath = StringUtils.builderOf("/").append(getResources().getString(R.string.app_name)).append("/Video").toString();
        ArrayList<String> videoPaths = new ArrayList<>();

        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // listFiles returns null when the folder does not exist, and then the list stays empty.
        File[] videoFiles = new File(downloadsDir, StringUtils.concat("/", videoDirPath)).listFiles();
        if (videoFiles != null && videoFiles.length > 0) {
            // listFiles() guarantees no order; the names carry the creation time.
            Arrays.sort(videoFiles);
            for (int i = 0; i < videoFiles.length; i++) {
                if (videoFiles[i].isFile()) {
                    // Only names ending in ".mp4" count, so "a.mp4.part" is left out. Files of
                    // 1024 bytes or less are left out.
                    if (videoFiles[i].getName().endsWith(".mp4")) {
                        if (new File(videoFiles[i].getPath().toString()).length() > 1024) {
                            videoPaths.add(videoFiles[i].getPath());
                        }
                    }
                }
            }
            // Reverses the sorted names, so the newest video comes first.
            Collections.reverse(videoPaths);
        }
        // An empty list still gets an adapter, so the grid simply shows nothing.
        CreatedVideoAdapter createdVideoAdapter = new CreatedVideoAdapter(videoPaths, new SavedVideoCallback(this));
        this.adapter = createdVideoAdapter;
        this.creationRecycler.setAdapter(createdVideoAdapter);
        this.creationRecycler.setLayoutManager(new GridLayoutManager(this, 2));



        // With no house-ad entries, the dAdBanner area is hidden.
        if (MainSplashActivity.apps.isEmpty()) {
            findViewById(R.id.dAdBanner).setVisibility(View.GONE);
        } else {
            adIconView = findViewById(R.id.dImageIcon);
            adAppNameView = findViewById(R.id.dAppName);
            adDescriptionView = findViewById(R.id.dDescription);
            adButtonView = findViewById(R.id.dAdButton);
            adCustomLayout = findViewById(R.id.dCustomLayout);

            try {
                // Picks one index in 0..size-1 and uses it for the icon, name, description and
                // click target: with 3 entries and Math.random() at 0.7, 0.7*3 = 2.1 floors to 2.
                int finalRandom = (int) Math.floor(Math.random() * MainSplashActivity.apps.size());
                Glide.with(this).load(MainSplashActivity.apps.get(finalRandom).icon).into(adIconView);
                adAppNameView.setText(MainSplashActivity.apps.get(finalRandom).name);
                adDescriptionView.setText(MainSplashActivity.apps.get(finalRandom).description);
                adButtonView.setText("Install");
                adCustomLayout.setOnClickListener(new SavedVideoOpenListener(this, finalRandom));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        adViewContainer = findViewById(R.id.ad_view_container);
        // Posting defers the work until the container has been laid out, so getWidth usually
        // returns its real width; a width of zero falls back to the screen width.
        adViewContainer.post(new Runnable() {
            @Override
            public final void run() {
                if (AdConfig.isBannerEnabled()) {
                    adView = new AdView(MySavedVideoActivity.this);
                    adView.setAdUnitId(AdConfig.bannerId);
                    // Removes any earlier children so only this banner sits in the container.
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                    Display display = getWindowManager().getDefaultDisplay();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getMetrics(displayMetrics);
                    float displayMetricsDensity = displayMetrics.density;
                    float adWidthPixels = MySavedVideoActivity.this.adViewContainer.getWidth();
                    if (adWidthPixels == 0) {
                        adWidthPixels = displayMetrics.widthPixels;
                    }
                    // Converts pixels to dp for the adaptive size: 1080 px at density 3.0 gives
                    // 360 dp.
                    int adWidth = (int) (adWidthPixels / displayMetricsDensity);
                    AdSize adSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(MySavedVideoActivity.this, adWidth);
                    MySavedVideoActivity.this.adView.setAdSize(adSize);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    MySavedVideoActivity.this.adView.loadAd(adRequest);

                    MySavedVideoActivity.this.adView.setAdListener(new SavedVideoAdListener(MySavedVideoActivity.this));

                } else if (AdConfig.isCustomBannerEnabled()) {
                    // For a custom banner, the advertisement label is hidden and the house-ad card
                    // is shown; with neither banner type enabled, the whole ad area is hidden.
                    MySavedVideoActivity.this.findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
                    MySavedVideoActivity.this.findViewById(R.id.dCustomLayout).setVisibility(View.VISIBLE);

                } else{
                    MySavedVideoActivity.this.findViewById(R.id.dAdBanner).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Destroys the banner before the activity's own teardown runs.
     */
    public void onDestroy()
    {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pauses the banner when the screen leaves the foreground, and onResume resumes it again.
     */
    public void onPause()
    {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    public void onResume()
    {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
