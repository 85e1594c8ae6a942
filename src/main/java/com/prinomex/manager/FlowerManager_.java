/*
 * Builds a fresh FlowerManager on every getInstance_ call and fills its error handler, root
 * Activity and REST client from the given context. It runs postFansUser and request on the
 * background executor by delegating to the superclass.
 */
package com.prinomex.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.prinomex.bean.FlowerList;
import com.prinomex.bean.GrantFlowerRequest;
import com.prinomex.bean.GrantFlowerResponse;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.api.BackgroundExecutor;

public final class FlowerManager_
        extends FlowerManager
{
    private Context context_;

    private FlowerManager_(Context context) {
        context_ = context;
        init_();
    }

    public static FlowerManager_ getInstance_(Context context) {
        return new FlowerManager_(context);
    }

    /**
     * errorHandler and restClient must both be assigned before bindErrorHandler attaches one to
     * the other. A non-Activity context only logs a warning and leaves activity as it was, which
     * is null on first setup.
     */
    private void init_() {
        errorHandler = CCXRestErrorHandler_.getInstance_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("FlowerManager_", ("Due to Context class "+context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        restClient = new UserMethod_(context_);
        bindErrorHandler();
    }

    /**
     * Swaps the context and repeats the full setup, so a new REST client replaces the old one.
     * Passing a non-Activity keeps the previous Activity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void postFansUser(final IDataCallBack<GrantFlowerResponse> callback, final GrantFlowerRequest grantFlowerRequest) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Failures on the executor thread go to the default uncaught-exception
                    // handler, and nothing is thrown back to the caller.
                    FlowerManager_.super.postFansUser(callback, grantFlowerRequest);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void request(final IDataCallBack<FlowerList> callBack, final long postTimeBegin, final boolean getFlower) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FlowerManager_.super.request(callBack, postTimeBegin, getFlower);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }
}
