/*
 * Builds a CollectionNoticeAdapter from code. create stores the context and copies it into the
 * inherited field, then calls init, which must come second because init reads resources from that
 * context.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * 收藏列表数据绑定
 */
@SuppressLint("InflateParams")
public final class ContextNoticeAdapter extends CollectionNoticeAdapter {
    private Context rootContext;

    private ContextNoticeAdapter(Context context) {
        this.rootContext = context;
        setup();
    }

    public static ContextNoticeAdapter create(Context context) {
        return new ContextNoticeAdapter(context);
    }

    private void setup() {
        this.context = this.rootContext;
        init();
    }

}
