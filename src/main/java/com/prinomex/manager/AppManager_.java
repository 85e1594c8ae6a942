package com.prinomex.manager;

import android.content.Context;

import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;

public final class AppManager_
        extends AppManager
{
    private Context context_;

    private AppManager_(Context context) {
        context_ = context;
        init_();
    }

    public static AppManager_ getInstance_(Context context) {
        return new AppManager_(context);
    }

    private void init_() {
        context = context_;
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context_);
        userMethod = new UserMethod_(context_);
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void submitApps(final String today) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AppManager_.super.submitApps(today);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }
}
