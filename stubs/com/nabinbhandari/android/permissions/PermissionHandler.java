// Stand-in for the permissions library com.nabinbhandari.android:permissions (JCenter only, not served by any registry):
// granted permissions call onGranted, otherwise onDenied. It never asks: the permissions a device holds are given to it.
package com.nabinbhandari.android.permissions;

import android.content.Context;

public abstract class PermissionHandler {
    public abstract void onGranted();

    public void onDenied(Context context) {
    }
}
