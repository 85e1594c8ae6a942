/*
 * Builds a NoticeAdapter through a static factory and writes the given Context into the inherited
 * context field, which getView needs before any row is bound.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class NoticeAdapterBean
    extends NoticeAdapter
{

  private Context rootContext;

  private NoticeAdapterBean(Context context) {
    rootContext = context;
    injectContext();
  }

  public static NoticeAdapterBean create(Context context) {
    return new NoticeAdapterBean(context);
  }

  private void injectContext() {
    context = rootContext;
  }

}
