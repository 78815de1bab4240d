/*
 * Splash screen that fetches remote configuration and a list of promoted apps, then moves to the
 * next screen. Half a second after creation, a message on a pausable handler calls fetchApps. On
 * HTTP 200, fetchApps fills the static apps list and the static AdConfig fields, initializes
 * Google ads once per process when adname is "google", and after a delay optionally shows an
 * interstitial before openNextScreen. A response already stored in AppState skips the network
 * call. onPause and onResume hold and re-send pending handler messages, and a navigation attempted
 * while paused is replayed on resume.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.online.ApiInterface;
import photo.video.maker.slideshow.photovideomaker.online.ModelData.AppsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.ads.AdConfig;
import ads.InterstitialLoadCallback;
import appbase.BaseActivity;
import androidx.core.content.ContextCompat;
import core.ApiClient;
import app.model.AppItem;
import core.AppState;
import core.PausableHandler;
import app.listeners.MainExitClickListener;
import app.listeners.MainNetworkCheckClickListener;

public class MainSplashActivity extends BaseActivity {
    /**
     * Retry-or-exit dialog, shown when the request fails for any reason other than an unresolved
     * host name.
     */
    public Dialog connectionDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * isSkip "true" goes straight to MainStartActivity; any other value goes to FrontActivity. The
     * splash always finishes, so back never returns to it. After back nothing opens; while the
     * splash is paused the next screen is held until it resumes.
     */
    public static void openNextScreen(MainSplashActivity activity) {
        // Stops a second navigation after the splash has already finished, for example when both a
        // timer and a resume replay reach this method.
        if (activity.isFinishing()) {
            return;
        }
        // While paused, navigation is only flagged; onResume sees the flag and calls this method
        // again.
        if (activity.delayedHandler.paused) {
            activity.nextScreenHeld = true;
            return;
        }
        if (AdConfig.isSkip.equalsIgnoreCase("true")) {
            Intent i = new Intent(activity, MainStartActivity.class);
            activity.startActivity(i);
            activity.finish();
            // The fade animations replace the default transition for this start and finish, so the
            // call has to follow them.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            Intent i = new Intent(activity, FrontActivity.class);
            activity.startActivity(i);
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Only message -1 is acted on. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    public Handler.Callback callback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            if (message.what == -1) {
                fetchApps();
            }
            return false;
        }
    };
    /**
     * Field initializers run in textual order, so callback is already set when the pausable
     * handler is built here.
     */
    public final PausableHandler delayedHandler = new PausableHandler(this.callback);

    /**
     * Static so FrontActivity and ImageSelectActivity can read the promoted apps. It is cleared
     * and refilled on each successful fetch.
     */
    public static ArrayList<AppItem> apps = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
        // FLAG_FULLSCREEN hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_main);
        // Message -1 triggers fetchApps 500 ms after creation.
        this.delayedHandler.handler.sendEmptyMessageDelayed(-1, 500);
    }

    public void fetchApps() {
        // A response already stored in AppState means the network call is skipped and only the
        // delayed navigation runs.
        if (AppState.getInstance().appsResponse == null) {
            ApiClient client;
            // Lazy creation under the class lock ensures that concurrent callers build only one
            // ApiClient.
            synchronized (ApiClient.class) {
                if (ApiClient.instance == null) {
                    ApiClient.instance = new ApiClient();
                }
                client = ApiClient.instance;
            }
            // Retrofit's enqueue runs the request in the background and on Android delivers these
            // callbacks on the main thread, where touching views and dialogs is allowed.
            client.retrofit.create(ApiInterface.class).getApps(getPackageName()).enqueue(new Callback<AppsResponse>() {
                @Override
                public void onResponse(Call<AppsResponse> call, Response<AppsResponse> response) {
                    // Only status 200 is used. Any other code navigates at once and leaves
                    // AdConfig and the app list as they were.
                    if (response.code() == 200) {
                        AppState.getInstance().appsResponse = response.body();
                        // The list is cleared first, so a repeated fetch does not duplicate
                        // entries.
                        apps.clear();
                        response.code();
                        for (int i = 0; i < response.body().data.size(); i++) {
                            AppsResponse.App app = response.body().data.get(i);
                            AppItem appData = new AppItem();
                            appData.name = app.name;
                            appData.icon = app.icon;
                            appData.link = app.link;
                            appData.description = app.sort_description;

                            // Leave this app itself out of the list
                            if (!app.link.contains(getPackageName()))
                                apps.add(appData);
                        }
                        // The remote flags are copied as strings. Later code compares them with
                        // equalsIgnoreCase against "true" or "google".
                        AdConfig.adName = AppState.getInstance().appsResponse.adname;
                        AdConfig.isFirst = AppState.getInstance().appsResponse.isfirst;
                        AdConfig.isStart = AppState.getInstance().appsResponse.isstart;
                        AdConfig.isSkip = AppState.getInstance().appsResponse.isskip;
                        AdConfig.isOnline = AppState.getInstance().appsResponse.isonline;
                        if (AdConfig.adName.equalsIgnoreCase("google")) {
                            AdConfig.appOpenId = AppState.getInstance().appsResponse.appopen;
                            AdConfig.bannerId = AppState.getInstance().appsResponse.banner;
                            AdConfig.nativeId = AppState.getInstance().appsResponse.native_;
                            AdConfig.interstitialId = AppState.getInstance().appsResponse.interstitial;
                            // adsInitialized limits MobileAds.initialize and the first
                            // interstitial load to once per process, even if the splash is created
                            // again.
                            if (!AppState.adsInitialized) {
                                MobileAds.initialize(MainSplashActivity.this, new AdsInitListener());
                                AdConfig adConfig = AdConfig.getInstance();
                                AdRequest request = new AdRequest.Builder().build();
                                // InterstitialLoadCallback receives the AdConfig instance, which
                                // gets the result of this load.
                                InterstitialAd.load(MainSplashActivity.this, AdConfig.interstitialId, request, new InterstitialLoadCallback(adConfig));
                                AppState.adsInitialized = true;
                            }

                        }

                        // These delays use a plain main-looper Handler, not delayedHandler, so
                        // onPause does not hold them. The paused check in openNextScreen defers
                        // the navigation instead. "true" waits 3.5 s and navigates from the
                        // interstitial's completion; otherwise navigation follows after 1.5 s.
                        if (AdConfig.isStart.equalsIgnoreCase("true")) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AdConfig.getInstance().showInterstitial(MainSplashActivity.this, new AdConfig.AdCallback() {
                                        @Override
                                        public final void onComplete() {
                                            openNextScreen(MainSplashActivity.this);
                                        }
                                    });
                                }
                            }, 3500);
                        } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openNextScreen(MainSplashActivity.this);
                                }
                            }, 1500);
                        }
                    } else {
                        openNextScreen(MainSplashActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<AppsResponse> call, Throwable t) {

                    // An unresolved host sets adName to "none" and continues without remote
                    // config. Other failures show the retry dialog unless the screen is finishing.
                    if (t.getMessage().contains("No address associated with hostname")) {
                        AdConfig.adName = "none";
                        openNextScreen(MainSplashActivity.this);
                    } else if (!isFinishing()) {
                        connectionDialog = new Dialog(MainSplashActivity.this, R.style.WideDialog);
                        connectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        connectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Not cancelable, so the user has to choose reload or exit.
                        connectionDialog.setCancelable(false);

                        connectionDialog.setContentView(R.layout.dialog_connection_failed);

                        View reloadButton = connectionDialog.findViewById(R.id.dOK);
                        View exitButton = connectionDialog.findViewById(R.id.dCancle);

                        // Both the reload and exit handlers are built with this activity.
                        reloadButton.setOnClickListener(new MainNetworkCheckClickListener(MainSplashActivity.this));

                        exitButton.setOnClickListener(new MainExitClickListener(MainSplashActivity.this));

                        connectionDialog.show();
                    }

                }
            });
        } else {
            // Cached path: AdConfig already holds values from the earlier fetch, so only the 1.5 s
            // wait and the optional interstitial remain.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AdConfig.isStart.equalsIgnoreCase("true")) {
                        AdConfig.getInstance().showInterstitial(MainSplashActivity.this, new AdConfig.AdCallback() {
                            @Override
                            public final void onComplete() {
                                openNextScreen(MainSplashActivity.this);
                            }
                        });
                    } else {
                        openNextScreen(MainSplashActivity.this);
                    }
                }
            }, 1500);
        }
    }
    /**
     * pendingResume records whether this onPause did the hold, so onResume only undoes a hold it
     * made. nextScreenHeld records a navigation deferred by openNextScreen.
     */
    public boolean pendingResume = false;
    public boolean nextScreenHeld = false;

    @Override
    public void onPause() {
        super.onPause();
        pendingResume = !delayedHandler.paused;
        if (!delayedHandler.paused) {
            // Hold queued messages and remember how long each one still had to wait
            delayedHandler.paused = true;
            ArrayList<PausableHandler.PendingMessage> messagesCopy = delayedHandler.messages.clone();
            for (PausableHandler.PendingMessage msg : messagesCopy) {
                // Remaining delay is the scheduled uptime minus now. A message due at 10,500 ms
                // and paused at 10,200 ms keeps 300 ms.
                msg.remaining = msg.time - SystemClock.uptimeMillis();
            }
            messagesCopy.size();
            // Clearing the real handler stops held messages from firing while paused. The entries
            // in delayedHandler.messages stay for onResume to re-send.
            delayedHandler.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing to restore when the last onPause did not perform the hold.
        if (!pendingResume) {
            return;
        }
        if (delayedHandler.paused) {
            // Re-send the held messages with their remaining delay
            delayedHandler.paused = false;
            ArrayList<PausableHandler.PendingMessage> messages = delayedHandler.messages.clone();
            PausableHandler.MessageList storedMessages = delayedHandler.messages;
            // The stored list is emptied after a copy is taken, and the loop re-sends from that
            // copy.
            storedMessages.reset();
            storedMessages.items.clear();
            for (PausableHandler.PendingMessage msg : messages) {
                // An overdue message has a negative remaining time and is clamped to 0, so one at
                // -40 ms is sent immediately.
                long delay = Math.max(0L, msg.remaining);
                msg.remaining = delay;
                delayedHandler.handler.sendMessageDelayed(msg.message, delay);
            }
            messages.size();
            // Replays a navigation that was deferred while paused. paused is already false here,
            // so openNextScreen proceeds this time.
            if (nextScreenHeld) {
                nextScreenHeld = false;
                openNextScreen(this);
            }
        }
    }
}
