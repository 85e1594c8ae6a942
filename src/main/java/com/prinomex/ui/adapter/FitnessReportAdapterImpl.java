/*
 * Builds a FitnessReportAdapter by hand: the private constructor stores the context, copies it
 * into the parent's context field and then calls initInflater, so the inflater exists once create
 * returns.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class FitnessReportAdapterImpl extends FitnessReportAdapter {

    private Context rootContext;

    private FitnessReportAdapterImpl(Context context) {
        rootContext = context;
        initInjection();
    }

    public static FitnessReportAdapterImpl create(Context context) {
        return new FitnessReportAdapterImpl(context);
    }

    private void initInjection() {
        super.context = rootContext;
        initInflater();
    }

}
