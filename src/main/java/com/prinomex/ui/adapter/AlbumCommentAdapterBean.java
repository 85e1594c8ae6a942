/*
 * Builds an AlbumCommentAdapter from a plain Context. create calls the private constructor, which
 * stores the context, copies it into the inherited context field and only then runs init.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class AlbumCommentAdapterBean
    extends AlbumCommentAdapter
{


    private Context rootContext;

    private AlbumCommentAdapterBean(Context context) {
        rootContext = context;
        injectContextAndInit();
    }

    public static AlbumCommentAdapterBean create(Context context) {
        return new AlbumCommentAdapterBean(context);
    }

    private void injectContextAndInit() {
        this.context = rootContext;
        this.init();
    }

}
