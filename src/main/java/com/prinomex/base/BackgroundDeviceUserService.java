/*
 * Runs each DeviceUserService network operation off the calling thread. Every overridden method
 * wraps the matching superclass call in a BackgroundExecutor task and returns at once. The private
 * constructor fills the inherited fields (error handler, request manager, root context, REST
 * client) that the superclass methods read, so they are set before any task runs. Any Throwable
 * escaping a task is handed to the thread's default uncaught exception handler rather than lost
 * inside the executor.
 */
package com.prinomex.base;

import android.content.Context;

import com.prinomex.manager.RequestManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;

public final class BackgroundDeviceUserService extends DeviceUserService {
    private Context context;

    /**
     * Objects come only from getInstance, which builds a new instance on each call, so callers
     * never share one instance's fields.
     */
    private BackgroundDeviceUserService(Context context) {
        this.context = context;
        initFields();
    }

    public static BackgroundDeviceUserService getInstance(Context context) {
        return new BackgroundDeviceUserService(context);
    }

    /**
     * Has to finish before any overridden method runs, because every superclass method reads
     * userMethod and restErrorHandler. rootContext is the context passed in, which the superclass
     * later casts to activity types.
     */
    private void initFields() {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context);
        requestManager = RequestManager_.getInstance_(context);

        rootContext = context;
        userMethod = new UserMethod_(context);
    }

    @Override
    public void checkDeviceUser(final String type) {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0L, "") {
                    @Override
                    public void execute() {
                        try {
                            // The call is qualified with the outer class name because a plain
                            // super inside the anonymous Task would refer to Task, not to
                            // DeviceUserService.
                            BackgroundDeviceUserService.super.checkDeviceUser(type);
                        } catch (Throwable throwable) {
                            // Passes the failure to the default handler, so it surfaces like any
                            // other uncaught exception instead of vanishing in the executor.
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                        }
                    }
                }
        );
    }

    @Override
    public void registerDeviceUser(final String type, final String telephone) {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0L, "") {
                    @Override
                    public void execute() {
                        try {
                            BackgroundDeviceUserService.super.registerDeviceUser(type, telephone);
                        } catch (Throwable throwable) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                        }
                    }
                }
        );
    }

    @Override
    public void deleteDeviceUser(final long userId) {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0L, "") {
                    @Override
                    public void execute() {
                        try {
                            BackgroundDeviceUserService.super.deleteDeviceUser(userId);
                        } catch (Throwable throwable) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                        }
                    }
                }
        );
    }

    @Override
    public void loginInBackground(final long userId) {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0L, "") {
                    @Override
                    public void execute() {
                        try {
                            BackgroundDeviceUserService.super.loginInBackground(userId);
                        } catch (Throwable throwable) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                        }
                    }
                }
        );
    }
}
