/*
 * Keeps one list of flower history records and divider entries for a RecyclerView, and two
 * delegates registered in the constructor render it. The same list instance is stored in items and
 * passed to setItems, so getItems() and items refer to one list. buildItems turns a FlowerList
 * page into records separated by dividers, and addItems appends that result and announces only the
 * inserted range. getLastFlowerId reads the GF_ID of the last record. markThanked sets By_thanks
 * on a matching record and refreshes only that row.
 */
package com.prinomex.ui.adapter;

import android.app.Activity;

import com.prinomex.R;
import com.prinomex.bean.DividerAttr;
import com.prinomex.bean.FlowerHistoryData;
import com.prinomex.bean.FlowerList;
import com.prinomex.bean.RecyclerViewType;
import com.prinomex.util.CCXUtil;

import java.util.ArrayList;
import java.util.List;

public class FlowerHistoryAdapter extends com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter<List<Object>> {
	private final byte[] lock = new byte[0];
	private Activity activity;
	private List<Object> items;

	public FlowerHistoryAdapter(Activity activity, boolean isAdmin) {
		this.activity = activity;

		this.items = new ArrayList<>();
		setItems(items);

		delegatesManager.addDelegate(new com.prinomex.ui.adapter2.FlowerHistoryDelegate(activity, isAdmin))
				.addDelegate(new com.prinomex.ui.adapter2.DividerDelegate(activity));
	}

	/**
	 * Returns 0 when the list is empty or holds no record. Otherwise it walks backwards past any
	 * divider entries to the last FlowerHistoryData.
	 */
	public long getLastFlowerId() {
		long ret = 0L;
		if (items == null || items.isEmpty()) return ret;

		for (int i = items.size() - 1; i >= 0; i--) {
			Object item = items.get(i);
			if (item instanceof FlowerHistoryData) {
				ret = ((FlowerHistoryData)item).GF_ID;
				break;
			}
		}

		return ret;
	}

	public void addItems(List<Object> items) {
		// start is read before addAll, so the notified range matches the new rows. For example, 5
		// existing items plus 3 new ones notify positions 5 to 7.
		int start = getItems().size();
		getItems().addAll(items);
		notifyItemRangeInserted(start, items.size());
	}

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    RecyclerViewType createDivider() {
		DividerAttr dividerAttr = new DividerAttr();
		dividerAttr.customImageResId = R.drawable.v2_news_split_line;
		// This is 10 density units converted to pixels and truncated, so a density of 3.0 gives 30
		// px.
		dividerAttr.height = (int)(10 * CCXUtil.getDensity(activity));
		return new RecyclerViewType(RecyclerViewType.TYPE_DIVIDER).setDividerAttr(dividerAttr);
	}

	/**
	 * With three records and insertDivider true, the result is divider, r0, divider, r1, divider,
	 * r2. A record is never followed by a trailing divider. The leading divider separates this
	 * page from rows already in the list.
	 */
	public List<Object> buildItems(FlowerList data, boolean insertDivider) {
		List<Object> items = new ArrayList<>();
		List<FlowerHistoryData> list = data.List;
		int i = 0;
		if (insertDivider) {
			items.add(createDivider());
		}

		for (int size = list.size(); i < size; i++) {
			items.add(list.get(i));
			if (i != size - 1) {
				items.add(createDivider());
			}
		}

		return items;
	}

	public void markThanked(long momentId) {
		int size = items.size();
		for (int i = 0; i < size; i++) {
			Object item = items.get(i);
			// Only the first record whose GF_ID equals momentId is changed, and the loop stops
			// there.
			if (item instanceof FlowerHistoryData && ((FlowerHistoryData)item).GF_ID == momentId) {
				((FlowerHistoryData)item).By_thanks = 1;
				notifyItemChanged(i);
				break;
			}
		}
	}
}
