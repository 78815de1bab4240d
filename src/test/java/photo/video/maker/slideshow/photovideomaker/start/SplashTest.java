/*
 * Robolectric tests that run MainSplashActivity against a local ConfigServer, which answers HTTP
 * requests on its own thread while the test pumps the paused main looper. setUp starts a new
 * server, points ApiClient's static base URL at it and clears the cached client, the stored
 * AppState response, the AdConfig flags and the static app list, because all of these outlive a
 * single test. tearDown stops the server. idleUntil and nextScreen are the polling helpers every
 * test uses. The failure cases use a port with no listener, or a socket that accepts the request
 * and then closes it.
 */
package photo.video.maker.slideshow.photovideomaker.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ConfigServer;
import app.ads.AdConfig;
import core.ApiClient;
import core.AppState;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.FrontActivity;
import photo.video.maker.slideshow.photovideomaker.ui.MainSplashActivity;
import photo.video.maker.slideshow.photovideomaker.ui.MainStartActivity;

/** The splash screen against the config server stand-in: fetch, next screen, failure dialog, pause. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * A new server for each test; the tests read its baseUrl, its editable data text, the last
     * package it was asked about and its request count.
     */
    ConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.start();
        ApiClient.baseUrl = server.baseUrl;
        // Cleared together with the base URL, so the next request is not made through a client
        // built for an earlier test's address.
        ApiClient.instance = null;
        AppState.getInstance().appsResponse = null;
        AdConfig.isSkip = "false";
        AdConfig.isStart = "false";
        // A static list, so apps from an earlier test's response would otherwise still be in it.
        MainSplashActivity.apps.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper while the server answers on its own thread. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds, each advancing the simulated clock by 100 ms and then sleeping 20 ms
        // of real time: at most 30 s on the looper and about 6 s of sleep. On timeout it returns
        // quietly, and the caller's own assertion reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives the server and HTTP threads time to answer; idleFor only moves
            // the simulated clock and runs tasks already posted.
            Thread.sleep(20);
        }
    }

    static Intent nextScreen(Activity activity) throws InterruptedException {
        // The one-element array lets the lambda store the intent. getNextStartedActivity removes
        // the intent from the shadow's queue, so the condition must keep what it fetched.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull("no next screen", next[0]);
        return next[0];
    }

    @Test
    public void fetchesConfigAndOpensFrontWithTheApps() throws Exception {
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
        Intent next = nextScreen(splash);
        assertEquals(FrontActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The server records the package name the request carried; it must be this app's own
        // package.
        assertEquals(splash.getPackageName(), server.lastPackage);
        assertEquals("ca-app-pub-0000000000000000/1000000003", AdConfig.nativeId);

        // The splash's outgoing intent is passed in, so FrontActivity receives whatever extras the
        // splash attached.
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, front.findViewById(R.id.linAds).getVisibility());
        RecyclerView strip = front.findViewById(R.id.recAds);
        // the data file's apps, this app itself left out
        assertEquals(3, strip.getAdapter().getItemCount());
        String[] names = {"Photo Collage Maker", "Music Cutter", "Status Saver"};
        for (int i = 0; i < names.length; i++) {
            // The rows are read by child index, so the strip must show the apps in the data file's
            // order.
            assertEquals(names[i], ((TextView) strip.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        // no native ad loads, so the in-house banner shows in its place
        assertEquals(View.VISIBLE, front.findViewById(R.id.dBannerLayout).getVisibility());
        assertEquals(View.GONE, front.findViewById(R.id.my_template).getVisibility());

        // Clicking the second app is expected to open a VIEW intent for that app's store page.
        strip.getChildAt(1).performClick();
        Intent open = shadowOf(front).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.cutter"), open.getData());
    }

    @Test
    public void skipFlagOpensHomeAfterTheInterstitialStep() throws Exception {
        // Rewrites the served JSON text before the activity requests it. The search strings must
        // match the data file's spacing exactly; otherwise replace changes nothing and the splash
        // would open FrontActivity instead.
        server.data = server.data.replace("\"isskip\": \"false\"", "\"isskip\": \"true\"")
                .replace("\"isstart\": \"false\"", "\"isstart\": \"true\"");
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
        assertEquals(MainStartActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void failedFetchShowsOneDialogAndReloadRetries() throws Exception {
        int port;
        // Binding port 0 yields a free port, and closing the socket straight away leaves nothing
        // listening there, so the splash's request is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ApiClient.baseUrl = "http://127.0.0.1:" + port + "/";
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());

        // still no server: the new failure's dialog takes the place of the old one
        first.findViewById(R.id.dOK).performClick();
        // The dialogs are compared by identity: the wait ends once the retry's failure has
        // produced a different dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != first);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        // A server is now started on the same port, so the next retry succeeds without ApiClient's
        // base URL being changed; stop runs in finally so the port is released even if an
        // assertion fails.
        ConfigServer up = new ConfigServer(ConfigServer.readData(), port);
        try {
            second.findViewById(R.id.dOK).performClick();
            assertEquals(FrontActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
            assertFalse(second.isShowing());
        } finally {
            up.stop();
        }
    }

    @Test
    public void exitOnTheFailureDialogClosesTheSplash() throws Exception {
        // Stops the server setUp started, so the fetch fails and the failure dialog appears;
        // dCancle is the dialog's exit button.
        server.stop();
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dCancle).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
    }

    // The request has gone out (the 500 ms start delay ran) when the user presses back or leaves.
    static ActivityController<MainSplashActivity> fetching() throws InterruptedException {
        ActivityController<MainSplashActivity> controller = Robolectric.buildActivity(MainSplashActivity.class).setup();
        // 600 ms of looper time is 100 ms more than the start delay, so the request has been sent
        // when the controller is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return controller;
    }

    @Test
    public void backDuringTheFetchOpensNothingAndShowsNoDialog() throws Exception {
        ActivityController<MainSplashActivity> controller = fetching();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // A stored response shows the fetch completed after the activity was destroyed; two more
        // seconds of looper time then give any delayed start its chance before the assertion.
        idleUntil(() -> AppState.getInstance().appsResponse != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // a server that takes the request and then drops it, once the user has gone
        AppState.getInstance().appsResponse = null;
        try (ServerSocket dropping = new ServerSocket(0)) {
            ApiClient.baseUrl = "http://127.0.0.1:" + dropping.getLocalPort() + "/";
            ApiClient.instance = null;
            controller = fetching();
            // accept blocks until the splash connects, so the back press and destroy happen while
            // the request is in flight.
            Socket request = dropping.accept();
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
            // Closing the accepted socket makes the request fail only after the activity is gone.
            request.close();
        }
        // No dialog is expected here, so this wait runs its full 300 rounds and only serves to
        // give a late failure callback time to show one.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingDuringTheFetchHoldsTheNextScreenUntilReturn() throws Exception {
        ActivityController<MainSplashActivity> controller = fetching();
        // Stopped but not destroyed: the response arrives while the screen is in the background.
        controller.pause().stop();
        idleUntil(() -> AppState.getInstance().appsResponse != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Restarting and resuming the same activity is expected to deliver the held next screen.
        controller.restart().resume();
        assertEquals(FrontActivity.class.getName(), nextScreen(controller.get()).getComponent().getClassName());
    }

    @Test
    public void pauseHoldsTheStartDelayAndResumeSendsItOnce() throws Exception {
        ActivityController<MainSplashActivity> controller = Robolectric.buildActivity(MainSplashActivity.class).setup();
        // 300 ms of the 500 ms start delay pass before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The real sleep gives any request that did go out time to reach the server's counter, so
        // a count of 0 is meaningful.
        Thread.sleep(300);
        assertEquals(0, server.requests);

        controller.resume();
        // 200 ms were left of the 500 ms delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Thread.sleep(300);
        assertEquals(0, server.requests);
        // Waits for the next screen; by then exactly one request must have been counted, so
        // resuming did not send a second one.
        nextScreen(controller.get());
        assertEquals(1, server.requests);

        // the delivered message is no longer held, so another pause and resume start nothing again
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of looper time after the second resume must start no screen at all.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }
}
