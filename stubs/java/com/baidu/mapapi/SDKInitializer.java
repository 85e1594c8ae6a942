// Stand-in for the Baidu Map SDK's SDKInitializer: keeps the application context the map stand-ins need (to load
// marker icons from resources). There is no native engine or key check to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to initialize, or null before it. Used by the other map stand-ins. */
    public static Context getContext() {
        return context;
    }
}
