/*
 * Photo picker screen with an album list, a four-column grid for the opened album, and a
 * horizontal strip of selected images with a count. Selection state lives in the shared
 * PreferenceManager.instance, which the adapters and click listeners read and change. This
 * activity wires them together and refreshes the count and lists after returning from elsewhere.
 * Back steps from the grid to the album list, then either returns RESULT_OK to a preview caller or
 * clears the selection and leaves. The bottom area holds a Google adaptive banner, a promoted-app
 * card, or nothing, chosen from AdConfig once layout has run.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.adapter.AlbumAdapter;
import app.adapter.PhotoCountAdapter;
import app.adapter.SelectedImagesAdapter;
import app.ads.AdConfig;
import appbase.BaseActivity;
import app.listeners.ClearSelectionClickListener;
import app.listeners.ImageSelectAdListener;
import app.listeners.ImageSelectAppLinkClick;
import app.listeners.ImageSelectBackClickListener;
import app.listeners.ImageSelectCountUpdateListener;
import listeners.ImageSelectDoneClickListener;
import app.listeners.ImageSelectEmptyStateListener;
import app.listeners.ImageSelectGridRefreshListener;
import app.listeners.ImageSelectArrangeCallback;
import app.render.Config;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

public class ImageSelectActivity extends BaseActivity {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Shared instance assigned in onCreate. It holds selectedImages, whose size drives the count,
     * and videoImages.
     */
    public PreferenceManager preferenceManager;
    public RecyclerView albumRecycler;
    public RecyclerView photosRecycler;
    public RecyclerView selectedRecycler;
    public AlbumAdapter albumAdapter;
    public PhotoCountAdapter photoAdapter;
    public SelectedImagesAdapter selectedAdapter;
    public ImageView backButton;
    public ImageView doneButton;
    public ImageView deleteButton;
    public TextView countText;

    /**
     * Shows an interstitial and passes an ImageSelectArrangeCallback, built with this activity and
     * the square-video flag, to run when the ad completes.
     */
    public void showInterstitial(boolean isSquareVideo) {
        if (Config.isPremium) {
            AdConfig.getInstance().showInterstitial(ImageSelectActivity.this, new ImageSelectArrangeCallback(ImageSelectActivity.this, isSquareVideo));
        } else {
            AdConfig.getInstance().showInterstitial(ImageSelectActivity.this, new ImageSelectArrangeCallback(ImageSelectActivity.this, isSquareVideo));
        }
    }

    /**
     * Set in onCreate to true when the launching intent carries extra_from_preview. Only the key's
     * presence matters, not its value.
     */
    public boolean fromPreview = false;

    @Override
    public void onBackPressed() {
        // A visible grid means an album is open, so back only returns to the album list and keeps
        // the selection.
        if (photosRecycler.getVisibility() == View.VISIBLE) {
            albumRecycler.setVisibility(View.VISIBLE);
            photosRecycler.setVisibility(View.GONE);
        } else {
            // From preview, the selection is kept and RESULT_OK is set before finishing. Otherwise
            // videoImages and the selection are cleared before the default back handling leaves
            // the screen.
            if (fromPreview) {
                setResult(RESULT_OK);
                finish();
            } else {
                preferenceManager.videoImages.clear();
                preferenceManager.clearSelection();
                super.onBackPressed();
            }
        }
    }

    public FrameLayout customAdLayout;
    public TextView adDescription;
    public TextView adAppName;
    public TextView adButton;
    public ImageView adIcon;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        this.preferenceManager = PreferenceManager.instance;
        fromPreview = getIntent().hasExtra("extra_from_preview");
        backButton = findViewById(R.id.dBack);
        doneButton = findViewById(R.id.dDone);
        deleteButton = findViewById(R.id.dDeleteImages);
        countText = findViewById(R.id.dImagesCount);
        albumRecycler = findViewById(R.id.dAlbumRecycle);
        photosRecycler = findViewById(R.id.dPhotosRecycle);
        selectedRecycler = findViewById(R.id.dSeletedImageRecycle);
        // The done, back and clear-selection handlers each receive this activity so they can act
        // on its adapters and views.
        doneButton.setOnClickListener(new ImageSelectDoneClickListener(this));
        backButton.setOnClickListener(new ImageSelectBackClickListener(this));
        deleteButton.setOnClickListener(new ClearSelectionClickListener(this));
        albumAdapter = new AlbumAdapter(this);
        photoAdapter = new PhotoCountAdapter(this);
        selectedAdapter = new SelectedImagesAdapter(this);
        // The selected strip below is horizontal.
        albumRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        albumRecycler.setItemAnimator(new DefaultItemAnimator());
        albumRecycler.setAdapter(albumAdapter);
        // Photos show in a grid of 4 columns, so 10 images fill two full rows plus a row of 2.
        photosRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        photosRecycler.setItemAnimator(new DefaultItemAnimator());
        photosRecycler.setAdapter(photoAdapter);
        // The grid starts hidden so the album list shows first; onBackPressed hides it again.
        photosRecycler.setVisibility(View.GONE);
        selectedRecycler.setLayoutManager(new LinearLayoutManager(ImageSelectActivity.this, LinearLayoutManager.HORIZONTAL, false));
        selectedRecycler.setAdapter(selectedAdapter);
        // The count starts from any selection already in the shared manager, so three previously
        // selected images show "3".
        countText.setText(String.valueOf(preferenceManager.selectedImages.size()));
        // Each adapter gets a listener built with this activity, so events inside the adapters can
        // update this screen.
        this.albumAdapter.listener = new ImageSelectEmptyStateListener(ImageSelectActivity.this);
        this.photoAdapter.listener = new ImageSelectCountUpdateListener(ImageSelectActivity.this);
        this.selectedAdapter.callback = new ImageSelectGridRefreshListener(ImageSelectActivity.this);
        // An empty promoted list hides the whole banner area. Otherwise the promoted-app card is
        // filled in now, even though the posted code below may put a Google banner in the ad
        // container.
        if (MainSplashActivity.apps.isEmpty()) {
            findViewById(R.id.dAdBanner).setVisibility(View.GONE);
        } else {
            adIcon = findViewById(R.id.dImageIcon);
            adAppName = findViewById(R.id.dAppName);
            adDescription = findViewById(R.id.dDescription);
            adButton = findViewById(R.id.dAdButton);
            customAdLayout = findViewById(R.id.dCustomLayout);
            try {
                // Show one randomly picked app from the fetched list
                int selectedPosition = (int) Math.floor(Math.random() * MainSplashActivity.apps.size());
                Glide.with(this).load(MainSplashActivity.apps.get(selectedPosition).icon).into(this.adIcon);
                adAppName.setText(MainSplashActivity.apps.get(selectedPosition).name);
                adDescription.setText(MainSplashActivity.apps.get(selectedPosition).description);
                adButton.setText("Install");
                // The click handler gets the same index, so it acts on the app that is shown.
                customAdLayout.setOnClickListener(new ImageSelectAppLinkClick(ImageSelectActivity.this, selectedPosition));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adContainer = findViewById(R.id.ad_view_container);
        // Posted so it runs after the first layout pass, when adContainer.getWidth() has a
        // measured value.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                if (AdConfig.isGoogleAdsEnabled()) {
                    adView = new AdView(ImageSelectActivity.this);
                    adView.setAdUnitId(AdConfig.bannerId);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    Display display = getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    float density = outMetrics.density;
                    float adWidthPixels = adContainer.getWidth();
                    // A width still at 0 falls back to the full screen width in pixels.
                    if (adWidthPixels == 0) {
                        adWidthPixels = outMetrics.widthPixels;
                    }
                    // The adaptive size needs dp. For example, 1080 px at density 2.75 gives
                    // 392.7, which is truncated to 392.
                    int adWidth = (int) (adWidthPixels / density);
                    AdSize adSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(ImageSelectActivity.this, adWidth);
                    adView.setAdSize(adSize);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    adView.setAdListener(new ImageSelectAdListener(ImageSelectActivity.this));
                } else if (AdConfig.isCustomAdsEnabled()) {
                    findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
                    findViewById(R.id.dCustomLayout).setVisibility(View.VISIBLE);

                } else {
                    // With no ads enabled, the whole banner area is hidden.
                    findViewById(R.id.dAdBanner).setVisibility(View.GONE);
                }
            }
        });


    }

    public FrameLayout adContainer;


    @Override
    public void onDestroy() {
        // adView exists only when the Google branch ran, which is why destroy, pause and resume
        // all null-check it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Flags that the selection may change while the screen is away, so the next onResume
        // redraws from the shared state.
        refreshPending = true;
    }

    public boolean refreshPending = false;

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
        // Skipped on the first resume after onCreate, because the flag stays false until a pause
        // has happened.
        if (refreshPending) {
            refreshPending = false;
            countText.setText(String.valueOf(preferenceManager.selectedImages.size()));
            photoAdapter.notifyDataSetChanged();
            selectedAdapter.notifyDataSetChanged();
        }
    }
}
