/*
 * Builds a ReplyAdapter from a plain Context. create calls the private constructor, which stores
 * the context, copies it into the inherited field and then runs init, which needs it.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class ReplyAdapterBean
    extends ReplyAdapter
{


    private Context rootContext;

    private ReplyAdapterBean(Context context) {
        rootContext = context;
        injectContextAndInit();
    }

    public static ReplyAdapterBean create(Context context) {
        return new ReplyAdapterBean(context);
    }

    private void injectContextAndInit() {
        this.context = rootContext;
        this.init();
    }

}
