/*
 * Subclass that provides one lazily created instance and wires its dependencies. It moves sync and
 * submit onto BackgroundExecutor and delivers listener callbacks through UiThreadExecutor. Callers
 * must use getInstance_ for these overrides to apply.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameScoreManager_ extends GameScoreManager {
    private static GameScoreManager_ instance;
    private Context context;

    private GameScoreManager_(Context context) {
        this.context = context;
    }

    /**
     * The null check is not synchronized. Storing the application context keeps the instance from
     * holding an Activity.
     */
    public static GameScoreManager_ getInstance_(Context context) {
        if (instance == null) {

            // The current view notifier is set to null during construction and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new GameScoreManager_(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initDependencies() {
        restErrorHandler = CCXRestErrorHandler_ .getInstance_(context);
        userMethod = new UserMethod_ (context);
    }

    @Override
    public void runOnUiThread(final OnSyncListener listener, final boolean isSuccess) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameScoreManager_.super.runOnUiThread(listener,isSuccess);
            }
        }, 0L);
    }

    @Override
    public void syncScoreFromServer(final OnSyncListener listener, final boolean force) {
        // Any throwable from the background run is passed to the default uncaught-exception
        // handler instead of disappearing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GameScoreManager_.super.syncScoreFromServer(listener,force);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void submit(final List<String> gameNames, final Context context) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GameScoreManager_.super.submit(gameNames,context);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
