package com.prinomex.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton of UrgentTrackService that wires its REST dependencies and
 * runs reportLocation on a background thread.
 */
public final class UrgentTrackServiceProvider
        extends UrgentTrackService {

    /**
     * Holds the application context only, so the singleton never keeps an Activity alive.
     */
    private Context appContext;
    private static UrgentTrackServiceProvider instance;


    private UrgentTrackServiceProvider(Context context) {
        appContext = context;
    }

    public static UrgentTrackServiceProvider getInstance(Context context) {
        if (instance == null) {
            // The notifier is cleared while the instance is built so no view-injection hooks fire,
            // then the previous one is restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new UrgentTrackServiceProvider(context.getApplicationContext());
            instance.initServices();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initServices() {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(appContext);
        userMethod = new UserMethod_(appContext);
    }


    @Override
    public void reportLocation(final long fromId, final BDLocation location) {
        // Empty id, zero delay and empty serial mean the task runs at once and is not queued
        // behind others.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UrgentTrackServiceProvider.super.reportLocation(fromId, location);
                } catch (Throwable e) {
                    // Errors go to the default uncaught handler instead of being lost on the
                    // executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        };
        BackgroundExecutor.execute(task_);
    }
}
