/*
 * Holds one lazily created VersionManager built on the application context, so the shared instance
 * keeps no caller's activity alive.
 */
package com.prinomex.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VersionManager_ extends VersionManager {

  private static VersionManager_ instance_;
  private Context context;

  private VersionManager_(Context context) {
    super();
    this.context = context;
  }

  private void init() {
  }

  public static VersionManager_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current view notifier is cleared while the instance is built, then restored.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new VersionManager_(context.getApplicationContext());
      instance_.init();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

}
