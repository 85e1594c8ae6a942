/*
 * Subclass that creates a new instance on every getInstance_ call and wires the error handler and
 * REST client before running init. It sends getKeywordList to BackgroundExecutor and
 * deliverKeywords to UiThreadExecutor, so the callback always runs on the UI thread.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class GoodsKeywordManager_
        extends GoodsKeywordManager {


    private Context context;

    private GoodsKeywordManager_(Context context) {
        this.context = context;
        // Dependencies must be assigned before init, because init configures the client with the
        // handler.
        init_();
    }

    public static GoodsKeywordManager_ getInstance_(Context context) {
        return new GoodsKeywordManager_(context);
    }

    private void init_() {
        restErrorHandler = CCXRestErrorHandler_ .getInstance_(context);
        userMethod = new UserMethod_ (context);
        init();
    }

    /**
     * Replaces the context and rewires everything, creating a new UserMethod_ and reapplying
     * init's settings.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    @Override
    void deliverKeywords(final List<String> hot_search, final IDataCallBack<List<String>> callBack) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoodsKeywordManager_.super.deliverKeywords(hot_search, callBack);
            }
        }, 0L);
    }

    @Override
    public void getKeywordList(final IDataCallBack<List<String>> callBack) {
        // Throwables from the background fetch go to the default uncaught-exception handler; in
        // that case the callback is never called.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GoodsKeywordManager_.super.getKeywordList(callBack);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
