/*
 * Robolectric tests for the home activity. Each test builds a fresh, fully set up
 * MainStartActivity, clicks one of its buttons and reads the started intent from the activity's
 * shadow, then checks the target class, the intent's data and the static flags the click set.
 * setUp grants both storage permissions and resets the AdConfig strings before every test. These
 * are process-wide statics, so a value one test changes, such as isOnline "false" or adName
 * "google", would otherwise carry into the next test.
 */
package photo.video.maker.slideshow.photovideomaker.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdConfig;
import app.render.Config;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.service.CreateVideoService;
import photo.video.maker.slideshow.photovideomaker.ui.FrontActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;
import photo.video.maker.slideshow.photovideomaker.ui.MainStartActivity;
import photo.video.maker.slideshow.photovideomaker.ui.MySavedVideoActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ProgressActivity;

/** The home screen: its three entries, the share/rate/privacy row and the hand-off to a running render. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The Robolectric application; its shadow holds the permission grants, and its ActivityManager
     * service lists the fake running render in the hand-off test.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both are granted up front so every button passes the permission check; the denial test
        // then revokes only the write permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The ad settings are strings, not booleans; "true" is the value under which the
        // share/rate/privacy row is expected to be visible.
        AdConfig.isOnline = "true";
        AdConfig.adName = "none";
    }

    /**
     * Builds a new home activity for each call, clicks the view with the given id and returns the
     * class name of the activity that click started. It returns null when nothing was started, so
     * earlier clicks or activities cannot affect the result.
     */
    String opened(int button) {
        MainStartActivity home = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        home.findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The null branch lets the permission test assert that nothing opened instead of failing
        // on a null component.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void createSlideshowPicksPhotosInSlideshowMode() {
        // The flag is preset to the opposite value so the assertion after the click proves the
        // button set slideshow mode itself, rather than the mode being left over from an earlier
        // test.
        Config.isSlideshowMode = false;
        assertEquals(ImageSelectActivity.class.getName(), opened(R.id.dStart));
        assertTrue(Config.isSlideshowMode);
    }

    @Test
    public void createPhotoVideoPicksPhotosInPhotoVideoMode() {
        // Preset to true for the same reason: only the photo-video button can have turned it
        // false.
        Config.isSlideshowMode = true;
        assertEquals(ImageSelectActivity.class.getName(), opened(R.id.dPhotoVideo));
        assertFalse(Config.isSlideshowMode);
    }

    @Test
    public void albumOpensSavedVideos() {
        assertEquals(MySavedVideoActivity.class.getName(), opened(R.id.dAlbum));
    }

    @Test
    public void withoutStoragePermissionNothingOpens() {
        // Revoking only the write permission is enough to block the album button; a toast with the
        // exact text below is expected instead of a new screen.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(opened(R.id.dAlbum));
        assertEquals("Allow Permission First !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareRatePrivacyRowFollowsTheOnlineFlag() {
        MainStartActivity home = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutButton).getVisibility());
        home.findViewById(R.id.dShare).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the share text is checked: it must be the store details query for this
        // app's own package, whatever text precedes it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));
        home.findViewById(R.id.dRate).performClick();
        // The rate button opens a market: scheme Uri built from the app's own package name.
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.dPrivacy).performClick();
        assertEquals(Uri.parse("https://privacy.example/policy"), shadowOf(home).getNextStartedActivity().getData());

        // The row's visibility is read when the screen is built, so a new activity is built after
        // the flag changes rather than rechecking the old one.
        AdConfig.isOnline = "false";
        home = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.layoutButton).getVisibility());
    }

    @Test
    public void runningRenderReopensProgressScreen() {
        // Puts one RunningServiceInfo for CreateVideoService into the shadow ActivityManager's
        // list. The home screen, while it is being set up, is expected to see it, start
        // ProgressActivity and finish.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CreateVideoService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        MainStartActivity home = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        assertEquals(ProgressActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void appOpenManagerIsMadeOncePerProcess() {
        // With the google ad setting and the app-open flag cleared, building FrontActivity and
        // then MainStartActivity must add exactly one observer to the process lifecycle. The
        // second screen therefore must not register another one; the cast to LifecycleRegistry is
        // what exposes getObserverCount.
        AdConfig.adName = "google";
        FrontActivity.appOpenShown = false;
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int before = process.getObserverCount();
        Robolectric.buildActivity(FrontActivity.class).setup();
        Robolectric.buildActivity(MainStartActivity.class).setup();
        assertEquals(before + 1, process.getObserverCount());
    }
}
