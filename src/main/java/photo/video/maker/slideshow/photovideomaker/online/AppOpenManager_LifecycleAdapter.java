/*
 * Routes process lifecycle events to AppOpenManager in the shape of the androidx lifecycle
 * generated adapters. Only ON_START is forwarded, and it goes to AppOpenManager.onStart.
 */
package photo.video.maker.slideshow.photovideomaker.online;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public final void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // The onAny pass is skipped because AppOpenManager has no handler for every event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // The logger marks onStart as called, so repeated dispatches call it at most once.
            if (logger != null && !logger.approveCall("onStart", 1)) {
                return;
            }
            // With a null logger, the call is made on every ON_START dispatch.
            this.appOpenManager.onStart();
        }
    }
}
