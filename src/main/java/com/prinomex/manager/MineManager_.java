/*
 * Builds a MineManager by hand and runs its background requests on BackgroundExecutor. The
 * constructor and rebind both call init_, which fills every dependency from the given context and
 * then wires the error handler into the new REST client. Each request override only queues a task
 * that calls the MineManager method of the same name, so the caller returns before the request is
 * sent. Any Throwable from that task goes to the thread's default uncaught exception handler.
 */
package com.prinomex.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.prinomex.bean.MineResult;
import com.prinomex.bean.MyCards;
import com.prinomex.bean.ReplyList;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;

public final class MineManager_
    extends MineManager
{

    /**
     * Holds the context used to build the dependencies; rebind replaces it.
     */
    private Context context_;

    private MineManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call, and nothing is cached here.
     */
    public static MineManager_ getInstance_(Context context) {
        return new MineManager_(context);
    }

    /**
     * Order matters here: userMethod must exist before setupRestErrorHandler sets restErrorHandler
     * on it. A context that is not an Activity leaves activity unchanged, which is null on the
     * first call, and logs a warning.
     */
    private void init_() {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context_);
        levelManager = LevelManager_.getInstance_(context_);
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("MineManager_", ((((("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity ") + "won't be populated"))));
        }
        userMethod = new UserMethod_(context_);
        setupRestErrorHandler();
    }

    /**
     * Switches to a new context and rebuilds every dependency, including a new UserMethod_, so
     * requests started afterwards lock and use the new client.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void requestMine(final IDataCallBack<MineResult> callBack) {
        // The task has zero delay, so it is queued to run as soon as the executor picks it up.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


            @Override
            public void execute() {
                try {
                    // Runs the MineManager body, which sends the request on this background
                    // thread.
                    MineManager_.super.requestMine(callBack);
                } catch (Throwable e) {
                    // Failures are handed to the default uncaught exception handler instead of
                    // ending inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void requestSign(final IDataCallBack<Object> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


            @Override
            public void execute() {
                try {
                    MineManager_.super.requestSign(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void requestResign(final IDataCallBack<Object> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


            @Override
            public void execute() {
                try {
                    MineManager_.super.requestResign(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getMyProp(final IDataCallBack<MyCards> callBack) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


            @Override
            public void execute() {
                try {
                    MineManager_.super.getMyProp(callBack);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getExpDetail(final IDataCallBack<Map<String, Object>> callBack) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


            @Override
            public void execute() {
                try {
                    MineManager_.super.getExpDetail(callBack);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * lastResponseId is captured as final so the task can pass it on unchanged.
     */
    @Override
    public void getMyCommentReply(final IDataCallBack<ReplyList> callBack, final String lastResponseId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


            @Override
            public void execute() {
                try {
                    MineManager_.super.getMyCommentReply(callBack, lastResponseId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
