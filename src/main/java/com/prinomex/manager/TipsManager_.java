/*
 * Each getInstance_ call builds a new TipsManager with an error handler and a new REST client for
 * the given context; rebind swaps the context and rebuilds both dependencies.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;

public final class TipsManager_
        extends TipsManager {

    private Context context;

    private TipsManager_(Context context) {
        this.context = context;
        initDependencies();
    }

    public static TipsManager_ getInstance_(Context context) {
        return new TipsManager_(context);
    }

    private void initDependencies() {
        // The error handler comes from CCXRestErrorHandler_.getInstance_, while the REST client is
        // always created anew.
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context);
        userRestService = new UserMethod_(context);
    }

    public void rebind(Context context) {
        this.context = context;
        initDependencies();
    }

    @Override
    public void updateTip() {
        // Runs the inherited updateTip on the background executor with zero delay, so callers
        // return at once; any throwable is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0L, "") {
                    @Override
                    public void execute() {
                        try {
                            TipsManager_.super.updateTip();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }
                });
    }

}
