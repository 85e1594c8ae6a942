/*
 * Builds the adapter without annotation processing. It copies the given context into the inherited
 * field and then calls initialize, keeping the set-context-then-initialize order.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class ClinicFunctionAdapterInstance extends ClinicFunctionAdapter {

    private Context initialContext;

    private ClinicFunctionAdapterInstance(Context context) {
        this.initialContext = context;
        initInstance();
    }

    public static ClinicFunctionAdapterInstance create(Context context) {
        return new ClinicFunctionAdapterInstance(context);
    }

    private void initInstance() {
        context = initialContext;
        initialize();
    }
}
