/*
 * Stores a Context, copies it into the parent's context field at construction and on rebind, and
 * reruns the parent showError through UiThreadExecutor so the network check and toast happen on
 * the main thread.
 */
package com.prinomex.old.rest;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;

public final class CCXRestErrorHandler_ extends CCXRestErrorHandler {

	private Context context_;

	private CCXRestErrorHandler_(Context context) {
		context_ = context;
		init_();
	}

	public static CCXRestErrorHandler_ getInstance_(Context context) {
		return new CCXRestErrorHandler_(context);
	}

	private void init_() {
		context = context_;
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	void showError(final String msg) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CCXRestErrorHandler_.super.showError(msg);
			}
		}, 0L);
	}
}
