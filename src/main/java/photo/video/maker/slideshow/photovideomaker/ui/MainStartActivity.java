/*
 * Serves as the launch menu: if either the video or the image rendering service is already
 * running, it forwards straight to ProgressActivity; otherwise it builds the menu. Setup clears
 * the shared gallery lists, wipes the Themes folder when the installed version code changes,
 * configures the global ImageLoader and deletes stray .jpg files from the movies folder. The
 * start, photo-video and album buttons each run the same chain: a storage permission check, then
 * an interstitial, and the next screen opens only in the ad's dismissal callback. onResume resets
 * shared lists, preference counters and temporary folders each time the menu comes back into view.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.online.AppOpenManager;
import photo.video.maker.slideshow.photovideomaker.service.CreateVideoService;
import photo.video.maker.slideshow.photovideomaker.service.ImageCreatorService;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.ads.AdConfig;
import app.gallery.GalleryCache;
import app.listeners.PrivacyClickListener;
import app.listeners.RateAppClickListener;
import app.listeners.ShareClickListener;
import app.media.AppResources;
import app.media.DeviceUtils;
import app.media.StorageDirs;
import app.render.Config;
import app.utils.StringUtils;

public class MainStartActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Static, so one value is shared across the process; it stays null until onCreate gets past
     * the rendering-service redirect and sets it.
     */
    public static String fileNamePrefix;

    /**
     * Null until onCreate fills it with the movies folder path; onResume overwrites it on every
     * resume.
     */
    public String cacheDirPath = null;
    /**
     * Both storage permissions are requested together before any of the three main buttons can
     * move on.
     */
    public String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries. It
     * stops at the first child that cannot be deleted and returns false, leaving later siblings
     * and the parent in place: for a dir holding a and b, a failure on a keeps both b and dir.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list())
                if (!deleteRecursive(new File(fileOrDirectory, child))) {
                    return false;
                }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Empties <movies>/Themes with the same walk as deleteRecursive; if any child fails it returns
     * early and keeps the Themes folder itself. It returns nothing, so callers cannot tell whether
     * the wipe finished.
     */
    public final  void clearThemesDirectory() {
        File file = new File(StringUtils.concat(StorageDirs.getMoviesDir(this).getAbsolutePath(), "/Themes"));
        if (file.isDirectory()) {
            for (String child : file.list()) {
                if (!deleteRecursive(new File(file, child))) {
                    return;
                }
            }
        }
        // When Themes does not exist, delete just returns false and nothing else happens.
        file.delete();
    }

    @Override
    public final void onBackPressed() {
        // Builds the exit confirmation each time back is pressed; because of setCancelable(false),
        // back and outside taps do not close it, and only the two buttons do.
        Dialog dialog = new Dialog(this, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_app);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout dCancel = (LinearLayout) dialog.findViewById(R.id.dCancel);
        LinearLayout dYes = (LinearLayout) dialog.findViewById(R.id.dYes);
        dialog.setCancelable(false);
        dialog.show();
        dCancel.setOnClickListener(new DismissDialogListener(dialog));
        dYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity, so the app exits rather than returning to an earlier screen.
                MainStartActivity.this.finishAffinity();
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A running instance of either service counts as a render in progress. The redirect
        // finishes this activity so back will not return to the menu, and the return skips all
        // setup below, so neither the layout nor fileNamePrefix is touched on that path.
        boolean renderRunning = PreferenceManager.isServiceRunning(this, CreateVideoService.class);
        if (!renderRunning && PreferenceManager.isServiceRunning(this, ImageCreatorService.class)) {
            renderRunning = true;
        }
        if (renderRunning) {
            startActivity(new Intent(MainStartActivity.this, ProgressActivity.class));
            overridePendingTransition(0, 0);
            finish();
            return;
        }
        setContentView(R.layout.activity_start_main);
        fileNamePrefix = "SlideShow_";

        // Only imagePaths is tested for null, and imageItems is cleared under the same condition.
        if (GalleryCache.imagePaths != null) {
            GalleryCache.imagePaths.clear();
            GalleryCache.imageItems.clear();
        }
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A missing stored code reads as 19. When the stored code differs from the installed
            // one, the new code is saved and Themes is wiped: with 19 stored and 20 installed, 20
            // is stored and Themes is cleared, and the next launch with 20 skips the wipe.
            if (PreferenceManager.sharedPreferences.getInt("versioncode", 19) != packageInfo.versionCode) {
                PreferenceManager.editor.putInt("versioncode", packageInfo.versionCode);
                PreferenceManager.editor.commit();
                clearThemesDirectory();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Sets up the process-wide ImageLoader singleton: a weak-reference memory cache lets the
        // garbage collector reclaim bitmaps, and RGB_565 decodes at 2 bytes per pixel instead of
        // the 4 of ARGB_8888.
        ImageLoaderConfiguration.Builder imageLoaderConfigBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        imageLoaderConfigBuilder.memoryCache(new WeakMemoryCache());
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        imageLoaderConfigBuilder.defaultDisplayImageOptions(displayOptionsBuilder.build());
        ImageLoaderConfiguration imageLoaderConfig = imageLoaderConfigBuilder.build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(imageLoaderConfig);

        // Only the first creation of this instance fills the path here; onResume replaces it
        // afterwards.
        if (cacheDirPath == null) {
            cacheDirPath = StorageDirs.getMoviesDir(this).getAbsolutePath();
        }
        File cacheDir = new File(cacheDirPath);
        // A missing folder is created. An existing one loses only its top-level .jpg files, while
        // subfolders and other file types stay. listFiles returns null on an I/O error, and then
        // the loop is skipped.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        } else if (cacheDir.exists()) {
            File[] cachedFiles = cacheDir.listFiles();
            if (cachedFiles != null) {
                for (File cachedFile : cachedFiles) {
                    if (cachedFile.getName().endsWith(".jpg")) {
                        cachedFile.delete();
                    }
                }
            }
        }

        ((LinearLayout) findViewById(R.id.dStart))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The rationale argument is null. A denial only shows a toast; on a grant
                        // the interstitial is shown, and navigation happens solely inside
                        // onAdDismissed.
                        Permissions.check(MainStartActivity.this, storagePermissions, null, new PermissionHandler() {
                            @Override
                            public final void onDenied(Context context) {
                                Toast.makeText(context, "Allow Permission First !", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public final void onGranted() {
                                AdConfig.getInstance().showInterstitial(MainStartActivity.this, new AdConfig.AdCallback() {
                                    @Override
                                    public final void onAdDismissed() {
                                        // Resets the editing state before a new slideshow:
                                        // slideshow mode on, edit mode off, no audio, the
                                        // custom-audio flag off and the image selection cleared.
                                        Config.isSlideshowMode = true;
                                        PreferenceManager.isEditMode = false;
                                        PreferenceManager.instance.setSelectedAudio(null);
                                        PreferenceManager.instance.isCustomAudio = false;
                                        PreferenceManager.instance.clearSelection();
                                        MainStartActivity.this.startActivity(new Intent(MainStartActivity.this, ImageSelectActivity.class));
                                    }
                                });
                            }
                        });
                    }
                });

        ((LinearLayout) findViewById(R.id.dPhotoVideo))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Permissions.check(MainStartActivity.this, storagePermissions, null, new PermissionHandler() {
                            @Override
                            public final void onDenied(Context context) {
                                Toast.makeText(context, "Allow Permission First !", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public final void onGranted() {
                                AdConfig.getInstance().showInterstitial(MainStartActivity.this, new AdConfig.AdCallback() {
                                    @Override
                                    public final void onAdDismissed() {
                                        // Same reset as the start button, except that slideshow
                                        // mode is off and isCustomAudio is left as it was.
                                        Config.isSlideshowMode = false;
                                        PreferenceManager.isEditMode = false;
                                        PreferenceManager.instance.setSelectedAudio(null);
                                        PreferenceManager.instance.clearSelection();
                                        MainStartActivity.this.startActivity(new Intent(MainStartActivity.this, ImageSelectActivity.class));
                                    }
                                });
                            }
                        });
                    }
                });

        ((LinearLayout) findViewById(R.id.dAlbum))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Permissions.check(MainStartActivity.this, storagePermissions, null, new PermissionHandler() {
                            @Override
                            public final void onDenied(Context context) {
                                Toast.makeText(context, "Allow Permission First !", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public final void onGranted() {
                                AdConfig.getInstance().showInterstitial(MainStartActivity.this, new AdConfig.AdCallback() {
                                    @Override
                                    public final void onAdDismissed() {
                                        // The album path opens the saved-videos list without
                                        // resetting any editing state.
                                        MainStartActivity.this.startActivity(new Intent(MainStartActivity.this, MySavedVideoActivity.class));
                                    }
                                });
                            }
                        });
                    }
                });


        // isOnline is a string, matched case-insensitively against "true". The share, rate and
        // privacy listeners are wired only in that case; otherwise the button row is hidden.
        if (AdConfig.isOnline.equalsIgnoreCase("true")) {
            // One flag with FrontActivity, so the manager is created once per process.
            if (AdConfig.adName.equalsIgnoreCase("google") && !FrontActivity.appOpenShown) {
                new AppOpenManager(getApplication());
                FrontActivity.appOpenShown = true;
            }
            View shareButton = findViewById(R.id.dShare);
            View rateButton = findViewById(R.id.dRate);
            shareButton.setOnClickListener(new ShareClickListener(this));
            rateButton.setOnClickListener(new RateAppClickListener(this));
            findViewById(R.id.dPrivacy).setOnClickListener(new PrivacyClickListener(this));
            findViewById(R.id.layoutButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layoutButton).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Recomputed on every resume, replacing the value set in onCreate.
        cacheDirPath = StorageDirs.getMoviesDir(this).getAbsolutePath();

        // Clears the shared item and frame lists so the next project starts empty.
        if (AppResources.items.size() > 0) {
            AppResources.items.clear();
        }
        if (AppResources.frameList.size() > 0) {
            AppResources.frameList.clear();
        }
        // Each counter is reset to zero and committed synchronously on its own, and the processing
        // flag is cleared, so the next project starts from index zero.
        PreferenceManager.editor.putInt("counter", 0);
        PreferenceManager.editor.commit();
        PreferenceManager.editor.putInt("cropindex", 0);
        PreferenceManager.editor.commit();
        PreferenceManager.editor.putInt("indexid", 0);
        PreferenceManager.editor.commit();
        PreferenceManager.setProcessing(false);

        String dataDir = getApplicationInfo().dataDir + File.separator;

        File file = new File(dataDir, "firebase");
        if (!file.exists()) file.mkdirs();
        File targetDir = new File(file.getAbsolutePath());
        // Passes the firebase folder under the app's private data directory to
        // DeviceUtils.deleteRecursive.
        DeviceUtils.deleteRecursive(targetDir);


        file = new File(StorageDirs.getMoviesDir(this).getAbsolutePath());
        file.mkdirs();
        // mkdirs makes sure the movies folder exists, and its tmp subfolder is then passed to
        // DeviceUtils.deleteRecursive.
        targetDir = new File(file.getAbsolutePath() + "/tmp");
        DeviceUtils.deleteRecursive(targetDir);

        int themeIndex = Config.themeIndex;
    }
}
