/*
 * Keeps one application context and opens this app's details page in the system settings. The
 * first caller's context is kept for the life of the process, and later getInstance calls ignore
 * their argument.
 */
package com.zenlenix.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionManager {

    private static PermissionManager instance;
    private final Context context;

    private PermissionManager(Context context) {
        // The application context is stored instead of the caller's, so the static instance does
        // not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized PermissionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionManager(context);
        }
        return instance;
    }

    /**
     * Opens the system settings page of this app, where the user grants the permissions.
     */
    public void PermissionSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Required because the activity is started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
