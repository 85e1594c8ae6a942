package com.prinomex.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system's page where the user grants this app its permissions.
 */
public class SystemSettingUtil {

    /**
     * MIUI's permission editor for the app, elsewhere (or when that page is missing) the app's
     * details page in the system settings; the result comes back with requestCode.
     */
    public static void settingPermissionActivity(Activity activity, int requestCode) {
        if (MIUIUtils.isMIUI()) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            try {
                activity.startActivityForResult(intent, requestCode);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
