/*
 * Creates a NewsAdapter2 through a static factory without annotation processing. It stores the
 * Context, copies it into the inherited context field, then calls initResources, which needs that
 * field to be set.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class NewsAdapterBean
    extends NewsAdapter2
{

  private Context rootContext;

  private NewsAdapterBean(Context context) {
    rootContext = context;
    initialize();
  }

  public static NewsAdapterBean create(Context context) {
    return new NewsAdapterBean(context);
  }

  private void initialize() {
    context = rootContext;
    initResources();
  }

}
