package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class LogisticalAdapterFactory extends LogisticalAdapter {
  private Context context4;

  /**
   * Assigns the root context before init(), because init() reads it to build the inflater.
   */
  private LogisticalAdapterFactory(Context context) {
    context4 = context;
    injectDependencies();
  }

  public static LogisticalAdapterFactory create(Context context) {
    return new LogisticalAdapterFactory(context);
  }

  private void injectDependencies() {
    this.context = context4;
    init();
  }
}
