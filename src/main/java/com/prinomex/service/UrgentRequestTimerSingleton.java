/*
 * Lazy singleton over UrgentRequestTimer that holds the application context. getInstance builds
 * the single instance once, with the AndroidAnnotations view-change notifier cleared during
 * construction and restored afterwards. init calls initHandler because the constructor alone
 * leaves handler null, and schedule would then fail.
 */
package com.prinomex.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UrgentRequestTimerSingleton extends UrgentRequestTimer {
    private Context context;
    private static UrgentRequestTimerSingleton instance;
    private UrgentRequestTimerSingleton(Context context) {
        this.context = context;
    }

    public static UrgentRequestTimerSingleton getInstance(Context context) {
        if (instance == null) {
            /**
             * Only the application context is used so memory leaks should not
             * occur.
             */
            @SuppressWarnings("deprecation")
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Later calls return this same instance and ignore their context argument.
            instance = new UrgentRequestTimerSingleton(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
        initHandler();
    }
}
