package com.prinomex.manager;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class ArticleBgConfigManager_
        extends ArticleBgConfigManager
{
    private Context context_;

    private ArticleBgConfigManager_(Context context) {
        context_ = context;
        init_();
    }

    public static ArticleBgConfigManager_ getInstance_(Context context) {
        return new ArticleBgConfigManager_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void initArticleBg() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ArticleBgConfigManager_.super.initArticleBg();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }
}
