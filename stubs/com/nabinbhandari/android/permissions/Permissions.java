// Stand-in for the permissions library com.nabinbhandari.android:permissions (JCenter only, not served by any registry):
// granted permissions call onGranted, otherwise onDenied. It never asks: the permissions a device holds are given to it.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

public class Permissions {
    public static void check(Context context, String[] permissions, String rationale, PermissionHandler handler) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                handler.onDenied(context);
                return;
            }
        }
        handler.onGranted();
    }
}
