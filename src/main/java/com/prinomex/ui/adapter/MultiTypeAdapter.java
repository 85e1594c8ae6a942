/*
 * Renders a mixed list through five delegates registered in the constructor, each handling the
 * item types it supports. The list given to setItems is the same one addItems later extends.
 */
package com.prinomex.ui.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter<List<Object>> {
	private List<Object> items;
	private com.prinomex.ui.adapter2.AlbumAdapter albumDelegate;
	private com.prinomex.ui.adapter2.RadioDelegate radioDelegate;
	private com.prinomex.ui.adapter2.TrackDelegate trackDelegate;

	public MultiTypeAdapter(Activity activity) {
		items = new ArrayList<>();
		setItems(items);

		albumDelegate = new com.prinomex.ui.adapter2.AlbumAdapter(activity);
		radioDelegate = new com.prinomex.ui.adapter2.RadioDelegate(activity);
		trackDelegate = new com.prinomex.ui.adapter2.TrackDelegate(activity);

		delegatesManager.addDelegate(new com.prinomex.ui.adapter2.TingElementGroupAdapter(activity))
				.addDelegate(albumDelegate)
				.addDelegate(radioDelegate)
				.addDelegate(trackDelegate)
				.addDelegate(new com.prinomex.ui.adapter2.DividerDelegate2(activity));
	}

	/**
	 * New items are appended to the shared list, and every row is then rebound rather than only
	 * the inserted range.
	 */
	public void addItems(List<Object> items) {
		getItems().addAll(items);
		notifyDataSetChanged();
	}
}
