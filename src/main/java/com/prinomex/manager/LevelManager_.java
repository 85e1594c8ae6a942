/*
 * Builds the single LevelManager instance on first request, wiring its REST client and error
 * handler before running init, and moves requestMineInfo onto a background executor.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelManager_ extends LevelManager {
    
    private Context context;
    private static LevelManager_ instance;
    
    private LevelManager_(Context context) {
        this.context = context;
    }
    
    /**
     * Keeps the application context rather than the caller's, because the static instance outlives
     * it. The view-change notifier is cleared during construction and restored afterward.
     */
    public static LevelManager_ getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new LevelManager_(context.getApplicationContext());
            instance.injectBeans();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }
    
    /**
     * Both fields are assigned before init runs, because init uses both.
     */
    private void injectBeans() {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context);
        userMethod = new UserMethod_(context);
        init();
    }
    
    @Override
    void requestMineInfo() {
        // Each call queues the base request as a task; any throwable it raises is passed to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LevelManager_.super.requestMineInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    
}
