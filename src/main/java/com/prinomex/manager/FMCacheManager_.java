/*
 * Keeps one process-wide FMCacheManager, created on first request with the application context
 * rather than the caller's context. The view notifier is cleared while the instance is built and
 * init runs, then restored.
 */
package com.prinomex.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FMCacheManager_
        extends FMCacheManager {
    private static FMCacheManager_ instance_;
    private Context context_;

    private FMCacheManager_(Context context) {
        context_ = context;
    }

    public static FMCacheManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FMCacheManager_(context.getApplicationContext());
            instance_.initialize();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void initialize() {
        init();
    }
}
