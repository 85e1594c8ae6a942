package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class FunctionGridAdapterImpl extends FunctionGridAdapter {

    private Context context;

    private FunctionGridAdapterImpl(Context context) {
        this.context = context;
        initRootContext();
    }

    public static FunctionGridAdapterImpl create(Context context) {
        return new FunctionGridAdapterImpl(context);
    }

    /**
     * The context is assigned before init because init reads display metrics and string resources
     * through it.
     */
    private void initRootContext() {
        super.context = this.context;
		init();
    }

}
