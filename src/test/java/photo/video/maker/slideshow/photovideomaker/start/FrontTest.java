/*
 * Builds the landing activity before each test and clicks its share, rate, privacy, skip and back
 * controls. It checks each started intent from the shadow activity, the toast when no activity can
 * take the rate intent, and whether the screen finishes. The exit dialog is driven through its
 * cancel and yes buttons.
 */
package photo.video.maker.slideshow.photovideomaker.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdConfig;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.FrontActivity;
import photo.video.maker.slideshow.photovideomaker.ui.MainStartActivity;

/** The landing screen's buttons and its exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class FrontTest {
    FrontActivity front;

    @Before
    public void setUp() {
        // A static ad setting assigned before the build, since setup() runs the activity's
        // onCreate.
        AdConfig.adName = "none";
        front = Robolectric.buildActivity(FrontActivity.class).setup().get();
    }

    @Test
    public void shareRatePrivacyAndSkip() {
        // Each getNextStartedActivity call takes the next recorded start in order, so each click
        // is checked right after it.
        ShadowActivity shadow = shadowOf(front);
        String pkg = front.getPackageName();

        front.findViewById(R.id.dShare).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The share text begins with the app name and ends with the store listing address for this
        // package.
        assertTrue(text, text.startsWith("Photo Video Maker:-"));
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=" + pkg));

        front.findViewById(R.id.dRate).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the market details URI for this package.
        assertEquals(Uri.parse("market://details?id=" + pkg), rate.getData());

        front.findViewById(R.id.dPrivacy).performClick();
        assertEquals(Uri.parse("https://privacy.example/policy"), shadow.getNextStartedActivity().getData());

        front.findViewById(R.id.dSkip).performClick();
        // Skip opens the home screen and finishes the landing screen.
        assertEquals(MainStartActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(front.isFinishing());
    }

    @Test
    public void rateWithoutAStoreSaysSo() {
        // With checkActivities(true), a start with no matching activity throws, as when no store
        // is present; the screen then shows a toast and stays open.
        shadowOf(front.getApplication()).checkActivities(true);
        front.findViewById(R.id.dRate).performClick();
        assertEquals("Error , Please try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(front.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        front.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog and keeps the screen; a second back followed by Yes finishes
        // it.
        dialog.findViewById(R.id.dCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(front.isFinishing());

        front.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dYes).performClick();
        assertTrue(front.isFinishing());
    }
}
