/*
 * Builds an FMFavourAdapter from a caller-supplied Context instead of an injected one: the private
 * constructor copies it into the inherited context field before any row is drawn.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("InflateParams")
public final class ContextFMFavourAdapter extends FMFavourAdapter {

	private Context rootContext;

	private ContextFMFavourAdapter(Context context) {
		rootContext = context;
		bindContext();
	}

	public static ContextFMFavourAdapter newInstance(Context context) {
		return new ContextFMFavourAdapter(context);
	}

	private void bindContext() {
		context = rootContext;
	}

}
