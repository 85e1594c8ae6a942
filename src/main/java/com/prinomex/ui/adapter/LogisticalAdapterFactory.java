/*
 * Builds a LogisticalAdapter without annotation processing: the private constructor copies the
 * context into the inherited field and then calls init, so the inflater exists before any getView.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class LogisticalAdapterFactory extends LogisticalAdapter {
  private Context rootContext;

  private LogisticalAdapterFactory(Context context) {
    rootContext = context;
    injectDependencies();
  }

  public static LogisticalAdapterFactory create(Context context) {
    return new LogisticalAdapterFactory(context);
  }

  private void injectDependencies() {
    this.context = rootContext;
    init();
  }
}
