package com.prinomex.manager;

import android.content.Context;

import com.prinomex.ccxinterface.SignCallback;

import org.androidannotations.api.BackgroundExecutor;

public final class SignManager_
        extends SignManager
{
    private Context context_;

    private SignManager_(Context context) {
        context_ = context;
        init_();
    }

    public static SignManager_ getInstance_(Context context) {
        return new SignManager_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void toggleUpdateSign(final SignCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignManager_.super.toggleUpdateSign(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }
}
