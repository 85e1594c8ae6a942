/*
 * Builds a BusLineStationAdapter from a plain Context through create(). init assigns the stored
 * context to the inherited field before calling initInflater, which reads that field, so swapping
 * the two steps would leave the inflater built from a null context.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class BusLineStationAdapterImpl
        extends BusLineStationAdapter
{

    private Context rootContext;

    private BusLineStationAdapterImpl(Context context) {
        rootContext = context;
        init();
    }

    public static BusLineStationAdapterImpl create(Context context) {
        return new BusLineStationAdapterImpl(context);
    }

    private void init() {
        context = rootContext;
        initInflater();
    }

}
