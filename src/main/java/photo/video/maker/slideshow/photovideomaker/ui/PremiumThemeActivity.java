/*
 * Shows the premium themes from Config.premiumThemes in a three-column grid through
 * PremiumThemeAdapter, with a ThemeSelectionListener tied to this screen; the back arrow runs the
 * normal back behaviour.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PremiumThemeAdapter;
import app.render.Config;

import photo.video.maker.slideshow.photovideomaker.R;

public class PremiumThemeActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Starts at -1, and no code in this class changes it.
     */
    public static int selectedIndex = -1;
    public RecyclerView themeRecycler;
    public PremiumThemeAdapter themeAdapter;

    /** Lets the grid's ThemeClickListener return the picked theme through this screen. */
    public static final class ThemeSelectionListener implements PremiumThemeAdapter.PremiumThemeListener {
        /**
         * Fixed at construction to the screen that created the listener.
         */
        public final PremiumThemeActivity activity;

        public ThemeSelectionListener(PremiumThemeActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_premium_theme);
        this.themeRecycler = (RecyclerView) findViewById(R.id.dThemeRecycle);
        themeRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        try {
            // The asset listing result is discarded. If the call throws, the adapter is never set
            // and the grid stays empty, while the back arrow is still wired after the catch.
            this.getResources().getAssets().list("animation");
            this.themeAdapter = new PremiumThemeAdapter(this, Config.premiumThemes, new ThemeSelectionListener(this));
            this.themeRecycler.setAdapter(this.themeAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((ImageView) findViewById(R.id.dBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PremiumThemeActivity.this.onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
