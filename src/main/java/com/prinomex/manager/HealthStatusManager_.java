/*
 * Builds a HealthStatusManager bound to a given context and runs its setup at once; each
 * getInstance_ call returns a new instance.
 */
package com.prinomex.manager;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class HealthStatusManager_
    extends HealthStatusManager
{
    private Context context_;

    private HealthStatusManager_(Context context) {
        context_ = context;
        init_();
    }

    public static HealthStatusManager_ getInstance_(Context context) {
        return new HealthStatusManager_(context);
    }

    private void init_() {
        context = context_;
        init();
    }

    /**
     * Replaces the context and runs init again, re-inflating the measuring view and re-reading the
     * screen width.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
