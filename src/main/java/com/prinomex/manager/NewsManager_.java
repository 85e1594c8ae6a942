/*
 * Wires NewsManager's dependencies and runs its annotated methods on the right threads.
 * getInstance_ returns a new instance on every call. init_ sets the error handler, the context and
 * a new UserMethod_, then calls configureRestErrorHandler so the handler is attached before any
 * request. showNoMoreTip and showToast post the superclass body to the main thread with no delay.
 * The three request methods run their body on BackgroundExecutor and pass any Throwable to the
 * default uncaught exception handler.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class NewsManager_ extends NewsManager {
    private Context appContext;

    private NewsManager_(Context context) {
        appContext = context;
        init_();
    }

    public static NewsManager_ getInstance_(Context context) {
        return new NewsManager_(context);
    }

    private void init_() {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(appContext);
        context = appContext;
        userMethod = new UserMethod_(appContext);
        configureRestErrorHandler();
    }

    /**
     * Replaces the context and rebuilds each dependency, including a fresh UserMethod_. The bound
     * activity is kept.
     */
    public void rebind(Context context) {
        appContext = context;
        init_();
    }

    @Override
    void showNoMoreTip(final int type,final String channel) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                NewsManager_.super.showNoMoreTip(type,channel);
            }
        }, 0L);
    }

    @Override
    void showToast(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                NewsManager_.super.showToast(msg);
            }
        }, 0L);
    }

    @Override
    public void requestNews(final String channel,final int type,final boolean refresh) {
        // Returns to the caller at once, so exceptions from the request never reach it; they go to
        // the default uncaught handler instead.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    NewsManager_.super.requestNews(channel,type,refresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void requestAction(final long newsId, final boolean favour,final String channel) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    NewsManager_.super.requestAction(newsId, favour, channel);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void requestFavour(final long mostRecent,final long after, final int type) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    NewsManager_.super.requestFavour(mostRecent, after,type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
