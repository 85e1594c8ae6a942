/*
 * Singleton subclass of PushManager that wires its REST service and error handler and moves
 * submitPushPara onto BackgroundExecutor. getInstance_ builds the single instance on the first
 * call with the application context. It then runs initDependencies, which ends with init so the
 * error handler is attached before any request.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PushManager_
    extends PushManager
{

    private Context context;
    private static PushManager_ instance;

    private PushManager_(Context context) {
        this.context = context;
    }

    public static PushManager_ getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new PushManager_(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initDependencies() {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context);
        userRestService = new UserMethod_(context);
        init();
    }

    @Override
    public void submitPushPara() {
        // Because the work is queued, verifyPushIdIsSubmit returns at once, and submitting stays
        // true until the queued run finishes. Any Throwable is handed to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0L, "") {

                public void execute() {
                    try {
                        PushManager_.super.submitPushPara();
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            });
    }

}
