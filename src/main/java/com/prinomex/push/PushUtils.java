/*
 * Helpers for push setup: reading a string entry from the application's manifest meta-data, and
 * storing whether push binding succeeded as "ok" or "not" under "bind_flag" in the default shared
 * preferences.
 */
package com.prinomex.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.prinomex.util.MyLogger;

public class PushUtils {
    public static String defaultValue = "";
    /**
     * 获取ApplicationMeta中的值
     *
     * @param context
     * @param key
     */
    public static String getMetaData(Context context, String key) {
        // Null is returned for a null context or key, absent meta-data, a missing key, or a failed
        // package lookup, which is only logged.
        String value = null;
        if (context == null || key == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.
                            GET_META_DATA);
            Bundle metaData = applicationInfo != null ? applicationInfo.metaData
                    : null;
            if (metaData != null) {
                // Bundle.getString gives null when the stored value is not a String, such as a
                // numeric meta-data entry.
                value = metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            MyLogger.getLogger("Utils").e(e.getMessage());
        }
        return value;
    }

    public static void setBindFlag(Context context, boolean isBind) {
        String isBinded = isBind ? "ok" : "not";
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("bind_flag", isBinded);
        // apply updates memory at once but writes to disk in the background, so callers do not
        // wait on the write.
        editor.apply();
    }
}
