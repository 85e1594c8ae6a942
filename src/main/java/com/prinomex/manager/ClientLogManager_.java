/*
 * Supplies the app-wide ClientLogManager: the first getInstance_ call builds it on the application
 * context, injects the error handler and REST client, then runs initRestService, and later calls
 * return the same object. uploadLog is moved onto a background executor.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.dao.CrashLog;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClientLogManager_
        extends ClientLogManager {

    private Context context_;
    private static ClientLogManager_ instance_;

    private ClientLogManager_(Context context) {
        context_ = context;
    }

    public static ClientLogManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the instance is built and put
            // back afterward.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ClientLogManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context_);
        userMethod = new UserMethod_(context_);
        initRestService();
    }

    @Override
    void uploadLog(final Context context, final boolean isRealTime, final CrashLog log) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Any throwable from the upload is passed to the default uncaught-exception
                    // handler of the running thread.
                    ClientLogManager_.super.uploadLog(context, isRealTime, log);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
