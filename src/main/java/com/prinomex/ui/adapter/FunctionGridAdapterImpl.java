/*
 * Creates a FunctionGridAdapter from a context: the constructor sets the parent's context field
 * and then calls init, so the tile list and padding exist once create returns.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class FunctionGridAdapterImpl extends FunctionGridAdapter {

    private Context rootContext;

    private FunctionGridAdapterImpl(Context context) {
        rootContext = context;
        initRootContext();
    }

    public static FunctionGridAdapterImpl create(Context context) {
        return new FunctionGridAdapterImpl(context);
    }

    private void initRootContext() {
        super.context = rootContext;
		init();
    }

}
