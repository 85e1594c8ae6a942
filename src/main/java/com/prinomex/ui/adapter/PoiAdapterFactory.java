package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class PoiAdapterFactory extends PoiAdapter {
  private Context context5;

  /**
   * Assigns the root context before init(), because init() builds the inflater and the distance
   * format.
   */
  private PoiAdapterFactory(Context context) {
    context5 = context;
    injectDependencies();
  }

  public static PoiAdapterFactory create(Context context) {
    return new PoiAdapterFactory(context);
  }

  private void injectDependencies() {
    this.context = context5;
    init();
  }
}
