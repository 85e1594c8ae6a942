/*
 * Builds a PoiAdapter without annotation processing: the constructor copies the context into the
 * inherited field and then calls init, which needs that context for the inflater.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class PoiAdapterFactory extends PoiAdapter {
  private Context rootContext;

  private PoiAdapterFactory(Context context) {
    rootContext = context;
    injectDependencies();
  }

  public static PoiAdapterFactory create(Context context) {
    return new PoiAdapterFactory(context);
  }

  private void injectDependencies() {
    this.context = rootContext;
    init();
  }
}
