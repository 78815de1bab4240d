package photo.video.maker.slideshow.photovideomaker.online;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;

import base.CallRecorder;

import java.util.Map;

/**
 * Routes lifecycle events to AppOpenManager; only ON_START is handled.
 */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public final void a(Lifecycle.Event event, boolean onAny, CallRecorder recorder) {
        boolean hasRecorder = recorder != null;
        // Catch-all dispatches are ignored, so onStart runs only on the ON_START pass.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (hasRecorder) {
                Integer num = (Integer) ((Map) recorder.calledMethods).get("onStart");
                int intValue = num != null ? num.intValue() : 0;
                // Bit 1 under "onStart" marks the method as called for this recorder; set before
                // the check so repeated dispatches call onStart at most once.
                boolean alreadyCalled = (intValue & 1) != 0;
                ((Map) recorder.calledMethods).put("onStart", Integer.valueOf(1 | intValue));
                if (!(!alreadyCalled)) {
                    return;
                }
            }
            this.appOpenManager.onStart();
        }
    }
}
