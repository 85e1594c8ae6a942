package com.prinomex.manager;

import android.content.Context;
import android.util.Log;

import com.prinomex.base.BaseActivity;

public final class ShareManager_
        extends ShareManager
{
    private Context context_;

    private ShareManager_(Context context) {
        context_ = context;
        init_();
    }

    public static ShareManager_ getInstance_(Context context) {
        return new ShareManager_(context);
    }

    private void init_() {
        if (context_ instanceof BaseActivity) {
            activity = ((BaseActivity) context_);
        } else {
            Log.w("ShareManager_", ("Due to Context class "+context_.getClass().getSimpleName()+", the @RootContext BaseActivity won't be populated"));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
