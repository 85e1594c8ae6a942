/*
 * Builds the route adapter without annotation processing. The private constructor copies the given
 * context into the inherited field and then calls initInflater, so the inflater exists before any
 * row is inflated.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class RouteLineAdapterInstance extends RouteLineAdapter {

    private Context initialContext;

    private RouteLineAdapterInstance(Context context) {
        this.initialContext = context;
        initInstance();
    }

    public static RouteLineAdapterInstance create(Context context) {
        return new RouteLineAdapterInstance(context);
    }

    private void initInstance() {
        context = initialContext;
        initInflater();
    }
}
