/*
 * Subclass that supplies the injected collaborators and moves the annotated methods onto threads.
 * postSearchText and getKeywordList run through BackgroundExecutor and deliverKeywordList through
 * UiThreadExecutor, each calling the parent implementation. Each getInstance_ call builds a new,
 * separately initialized object.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class FMKeywordManager_
        extends FMKeywordManager {
    private Context context_;

    private FMKeywordManager_(Context context) {
        context_ = context;
        initialize();
    }

    public static FMKeywordManager_ getInstance_(Context context) {
        return new FMKeywordManager_(context);
    }

    /**
     * The error handler and REST client are assigned before init, which configures the client with
     * that handler.
     */
    private void initialize() {
        errorHandler = CCXRestErrorHandler_.getInstance_(context_);
        userMethod = new UserMethod_(context_);
        init();
    }

    /**
     * Rebinding replaces the context, creates a new REST client, fetches the error handler again,
     * then runs init again.
     */
    public void rebind(Context context) {
        context_ = context;
        initialize();
    }

    @Override
    void deliverKeywordList(List<String> searches, IDataCallBack<List<String>> delegate) {
        // Runs the merge with no delay on the main thread, where the callback is then invoked.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMKeywordManager_.super.deliverKeywordList(searches, delegate);
            }
        }, 0L);
    }

    @Override
    void postSearchText(String keyword) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FMKeywordManager_.super.postSearchText(keyword);
                } catch (Throwable e) {
                    // Any throwable from the background call is passed to the default uncaught
                    // exception handler instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getKeywordList(IDataCallBack<List<String>> dataCallBack) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FMKeywordManager_.super.getKeywordList(dataCallBack);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
