/*
 * Keeps one process-wide fitness record manager built on the application context. Before first use
 * it fills in the error handler and the user REST client. Every submit call is moved onto a
 * background executor thread.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.bean.FitnessRecord;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FitnessRecordManager_
        extends FitnessRecordManager
{
    private Context context_;
    private static FitnessRecordManager_ instance_;

    private FitnessRecordManager_(Context context) {
        context_ = context;
    }

    /**
     * Only the first call builds the instance, and later calls ignore their context. The
     * view-change notifier is cleared while the instance is set up and restored afterwards.
     */
    public static FitnessRecordManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FitnessRecordManager_(context.getApplicationContext());
            instance_.loadPendingRecords();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void loadPendingRecords() {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context_);
        userMethod = new UserMethod_(context_);
        setupRestErrorHandler();
    }

    @Override
    public void submit(final FitnessRecord record) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The superclass submit runs on the executor thread. Any Throwable goes to the
                    // default uncaught-exception handler, so nothing is thrown back to the caller.
                    FitnessRecordManager_.super.submit(record);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
