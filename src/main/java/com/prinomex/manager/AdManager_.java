package com.prinomex.manager;

import android.content.Context;

public final class AdManager_
        extends AdManager
{
    private Context context_;

    private AdManager_(Context context) {
        context_ = context;
        init_();
    }

    public static AdManager_ getInstance_(Context context) {
        return new AdManager_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
