package com.prinomex.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Xiaomi's MIUI.
 */
public class MIUIUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * MIUI sets ro.miui.ui.version.name ("V8" …).
     */
    public static boolean isMIUI() {
        return !TextUtils.isEmpty(CCXUtil.getProperty(KEY_MIUI_VERSION_NAME, ""));
    }

    /**
     * On MIUI, removes the app's notifications from the bar (MIUI counts them on the app's icon
     * badge) once the user has seen the home screen.
     */
    public static void romove(Activity activity) {
        if (!isMIUI()) {
            return;
        }
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
