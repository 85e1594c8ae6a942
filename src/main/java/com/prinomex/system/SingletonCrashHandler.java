/*
 * A crash handler subclass kept as a single lazily built instance. It fills in the REST error
 * handler and the user REST client itself from the application context instead of relying on
 * injection.
 */
package com.prinomex.system;

import android.content.Context;

import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingletonCrashHandler extends com.prinomex.system.CrashHandler {

	private SingletonCrashHandler(Context context) {
		appContext = context;
	}

	public static SingletonCrashHandler getInstance(Context context) {
		if (instance == null) {
			// The view-change notifier is cleared while dependencies are built and restored
			// afterwards.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
					.replaceNotifier(null);
			instance = new SingletonCrashHandler(context.getApplicationContext());
			instance.initDependencies();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	private void initDependencies() {
		restErrorHandler = CCXRestErrorHandler_.getInstance_(appContext);
		userMethod = new UserMethod_(appContext);
	}

	private Context appContext;
	private static SingletonCrashHandler instance;
}
