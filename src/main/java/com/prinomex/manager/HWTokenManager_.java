/*
 * Subclass that creates a new instance on every getInstance_ call, wires its dependencies, then
 * runs init. It also moves submitToken onto BackgroundExecutor.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.bean.HWToken;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;

public final class HWTokenManager_
        extends HWTokenManager {


    private Context context;

    private HWTokenManager_(Context context) {
        this.context = context;
        init_();
    }

    public static HWTokenManager_ getInstance_(Context context) {
        return new HWTokenManager_(context);
    }

    private void init_() {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context);
        userMethod = new UserMethod_(context);
        init();
    }

    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    @Override
    public void submitToken(final HWToken token) {
        // Throwables from the upload go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HWTokenManager_.super.submitToken(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
