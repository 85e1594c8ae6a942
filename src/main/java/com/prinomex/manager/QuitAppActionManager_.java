/*
 * Subclass of QuitAppActionManager that wires a REST service and an error handler and runs
 * postQuitNotify on BackgroundExecutor. getInstance_ returns a new instance holding the given
 * context on every call.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;

public final class QuitAppActionManager_
    extends QuitAppActionManager
{

    private Context context;

    private QuitAppActionManager_(Context context) {
        this.context = context;
        initDependencies();
    }

    public static QuitAppActionManager_ getInstance_(Context context) {
        return new QuitAppActionManager_(context);
    }

    private void initDependencies() {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context);
        userRestService = new UserMethod_(context);
        afterInject();
    }

    /**
     * Swaps the context and rebuilds the REST service. It then runs afterInject again so the new
     * service gets the error handler.
     */
    public void rebind(Context context) {
        this.context = context;
        initDependencies();
    }

    @Override
    void postQuitNotify(final String nclass) {
        // Queued so the network call stays off the calling thread. Any Throwable goes to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0L, "") {

                public void execute() {
                    try {
                        QuitAppActionManager_.super.postQuitNotify(nclass);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            });
    }

}
