/*
 * Subclass that builds the re-login manager and wires its dependencies by hand. It overrides each
 * threaded method so that the call is handed to the right thread and then runs the superclass body
 * unchanged. Calls to onSystemSettingResponse, handleLoginError, onHomeAndTimeResponse and
 * onAlarmsResponse are posted to the main thread through UiThreadExecutor. Calls to
 * requestSystemSetting, reLogin and requestMonitorSettings are submitted to BackgroundExecutor.
 * requestAlarms and toggleRequest are not overridden, so they run on the caller's thread.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.bean.HomeAndTime;
import com.prinomex.bean.PostAlarm;
import com.prinomex.bean.Response;
import com.prinomex.dao.User;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class ReLoginManager_
        extends ReLoginManager {

    /**
     * This field is separate from the superclass's context. initDependencies copies it into
     * super.context, which is the field the manager's logic reads.
     */
    private Context context;


    private ReLoginManager_(Context context) {
        this.context = context;
        initDependencies();
    }

    /**
     * Each call builds a new instance. Separate instances therefore have separate requesting flags
     * and separate REST clients.
     */
    public static ReLoginManager_ getInstance_(Context context) {
        return new ReLoginManager_(context);
    }

    /**
     * The order matters: restErrorHandler and userMethod must both be set before
     * setupRestErrorHandler attaches the one to the other.
     */
    private void initDependencies() {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context);
        quitAppActionManager = QuitAppActionManager_.getInstance_(context);
        super.context = context;
        this.userMethod = new UserMethod_(context);
        setupRestErrorHandler();
    }

    /**
     * Replaces the context and rebuilds every dependency, including a fresh REST client. Any root
     * URL set on the previous client is lost.
     */
    public void rebind(Context context) {
        this.context = context;
        initDependencies();
    }

    @Override
    void onSystemSettingResponse(final Response<Map<String, String>> response) {
        // Hands the call to the main thread with no delay. The response is captured in a final
        // variable for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReLoginManager_.super.onSystemSettingResponse(response);
            }
        }, 0L);
    }

    @Override
    protected void handleLoginError(final Response<User> response) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReLoginManager_.super.handleLoginError(response);
            }
        }, 0L);
    }

    @Override
    void onHomeAndTimeResponse(final Response<HomeAndTime> response, final User user) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReLoginManager_.super.onHomeAndTimeResponse(response, user);
            }
        }, 0L);
    }

    @Override
    protected void onAlarmsResponse(final Response<List<PostAlarm>> response, final User user, final Map<String, String> settings) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReLoginManager_.super.onAlarmsResponse(response, user, settings);
            }
        }, 0L);
    }

    @Override
    public void requestSystemSetting() {
        // The superclass body runs on an executor thread, with empty id and serial and no delay.
        // Any Throwable is forwarded to the thread's default uncaught-exception handler instead of
        // staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ReLoginManager_.super.requestSystemSetting();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void reLogin(final Map<String, String> settings) {
        // The settings map is captured here and read later on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ReLoginManager_.super.reLogin(settings);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void requestMonitorSettings(final User user) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ReLoginManager_.super.requestMonitorSettings(user);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
