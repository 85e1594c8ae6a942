/*
 * Wires FMManager's injected fields and moves its annotated methods onto the right threads. Each
 * getInstance_ call builds a new instance, and init_ must assign restErrorHandler and userMethod
 * before setupRestErrorHandler links them.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.bean.LikeRadio;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class FMManager_ extends FMManager {

    private Context context2;

    private FMManager_(Context context) {
        this.context2 = context;
        init_();
    }

    public static FMManager_ getInstance_(Context context) {
        // Nothing is cached: each call returns a fresh manager with its own notification state.
        return new FMManager_(context);
    }

    private void init_() {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context2);
        context = context2;
        userMethod = new UserMethod_(context2);
        setupRestErrorHandler();
    }

    /**
     * Runs init_ again, replacing the REST client and error handler with new ones for the given
     * context.
     */
    public void rebind(Context context) {
        this.context2 = context;
        init_();
    }

    @Override
    void requestAlbumBatch(final String albumIds, final IDataCallBack<BatchAlbumList> callback) {
        // A delay of 0 posts the original method to the UI thread instead of running it inline.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMManager_.super.requestAlbumBatch(albumIds, callback);
            }
        }, 0L);
    }

    @Override
    public void requestLikeFromServer(final long radioId, final IDataCallBack<BatchAlbumList> callback) {
        // Runs the original body on the background executor; any Throwable is handed to the
        // default uncaught-exception handler instead of being lost inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FMManager_.super.requestLikeFromServer(radioId, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void requestRecommendMusic(final IDataCallBack<LikeRadio> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FMManager_.super.requestRecommendMusic(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
