package com.prinomex.ui.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Five row delegates are registered in the constructor, in the order shown.
 */
public class MultiTypeAdapter extends com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter<List<Object>> {
	private List<Object> items;
	private com.prinomex.ui.adapter2.AlbumAdapter titleDelegate;
	private com.prinomex.ui.adapter2.RadioDelegate loadingDelegate;
	private com.prinomex.ui.adapter2.TrackDelegate emptyDelegate;

	public MultiTypeAdapter(Activity activity) {
		items = new ArrayList<>();
		setItems(items);

		titleDelegate = new com.prinomex.ui.adapter2.AlbumAdapter(activity);
		loadingDelegate = new com.prinomex.ui.adapter2.RadioDelegate(activity);
		emptyDelegate = new com.prinomex.ui.adapter2.TrackDelegate(activity);

		delegatesManager.addDelegate(new com.prinomex.ui.adapter2.TingElementGroupAdapter(activity))
				.addDelegate(titleDelegate)
				.addDelegate(loadingDelegate)
				.addDelegate(emptyDelegate)
				.addDelegate(new com.prinomex.ui.adapter2.DividerDelegate2(activity));
	}

	/**
	 * Appends and rebinds every row, unlike FlowerHistoryAdapter, which notifies only the inserted
	 * range.
	 */
	public void addItems(List<Object> items) {
		getItems().addAll(items);
		notifyDataSetChanged();
	}
}
