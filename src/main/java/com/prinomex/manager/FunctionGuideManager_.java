/*
 * Holds one app-wide FunctionGuideManager built on the application context. It gives the manager
 * an error handler and a REST client and moves sync onto a background thread.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FunctionGuideManager_
        extends FunctionGuideManager
{
    private Context context_;
    private static FunctionGuideManager_ instance_;

    private FunctionGuideManager_(Context context) {
        context_ = context;
    }

    /**
     * Only the first call constructs the instance, and later contexts are ignored. The view-change
     * notifier is cleared while dependencies are set and restored afterwards.
     */
    public static FunctionGuideManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FunctionGuideManager_(context.getApplicationContext());
            instance_.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Only assigns the fields; binding the handler to the client happens inside sync.
     */
    private void initDependencies() {
        errorHandler = CCXRestErrorHandler_.getInstance_(context_);
        restClient = new UserMethod_(context_);
    }

    @Override
    public void sync() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Exceptions from sync are passed to the default uncaught-exception handler.
                    FunctionGuideManager_.super.sync();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }
}
