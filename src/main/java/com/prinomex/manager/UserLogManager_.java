/*
 * An AndroidAnnotations subclass that supplies singleton creation, dependency wiring and
 * background dispatch for UserLogManager. getInstance_ builds the only instance on its first call,
 * using the application context, and then injects the error handler and the REST client. Each of
 * the three overrides queues the superclass body on BackgroundExecutor with the serial key
 * "userMethod", so these calls run one after another off the caller's thread. Any Throwable that
 * escapes is passed to the default uncaught-exception handler.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.bean.RadioFavorRequest;
import com.prinomex.bean.UserLogs;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserLogManager_
        extends UserLogManager {
    private static UserLogManager_ instance;
    private Context context;

    private UserLogManager_(Context context) {
        this.context = context;
    }

    /**
     * The view-change notifier is set to null while the instance is built and then restored, so
     * wiring the bean does not register with any notifier that is active. Later calls return the
     * same instance and ignore their context.
     */
    public static UserLogManager_ getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the one passed in, so the singleton does
            // not hold on to the caller's activity.
            instance = new UserLogManager_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init_() {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context);
        userMethod = new UserMethod_(context);
    }

    @Override
    void submit(final UserLogs logs) {
        // The task has an empty id, no delay, and the serial key "userMethod", which it shares
        // with submitFMLog and submitClickAlipay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "userMethod") {
            @Override
            public void execute() {
                try {
                    UserLogManager_.super.submit(logs);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void submitFMLog(final RadioFavorRequest request) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "userMethod") {
            @Override
            public void execute() {
                try {
                    UserLogManager_.super.submitFMLog(request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void submitClickAlipay() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "userMethod") {
            @Override
            public void execute() {
                try {
                    UserLogManager_.super.submitClickAlipay();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
