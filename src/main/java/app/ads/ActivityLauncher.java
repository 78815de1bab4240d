package app.ads;

import android.content.Intent;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Starts an activity from the context of a view.
 */
public final class ActivityLauncher {
    public static Method startMethod;

    public static void startActivity(View view, Intent intent) {
        view.getContext().startActivity(intent);
    }
}
