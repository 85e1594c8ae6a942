/*
 * Builds an AFDetailAdapter through a static factory and copies the given Context into both its
 * own field and the inherited context field as soon as it is constructed.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class ContextAdapterBean
    extends AFDetailAdapter
{

  private Context context;

  private ContextAdapterBean(Context context) {
    this.context = context;
    injectContext();
  }

  public static ContextAdapterBean create(Context context) {
    return new ContextAdapterBean(context);
  }

  private void injectContext() {
    super.context = context;
  }

}
