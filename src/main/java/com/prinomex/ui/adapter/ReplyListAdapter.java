/*
 * Shows reply rows, each drawn by one of three reply-style delegates, plus divider rows, and grows
 * by appending pages. getLastTimestamp returns the Timestamp of the last ReplyList.ReplyListBean
 * in the list, skipping trailing rows of other types, and an empty string when there is none.
 */
package com.prinomex.ui.adapter;

import android.app.Activity;

import com.prinomex.bean.ReplyList;
import com.prinomex.ui.adapter2.DividerDelegate;
import com.prinomex.ui.adapter2.ReplyStyle1Delegate;
import com.prinomex.ui.adapter2.ReplyStyle2Delegate;
import com.prinomex.ui.adapter2.ReplyStyle3Delegate;
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReplyListAdapter extends ListDelegationAdapter<List<Object>> {

    private Activity activity;

    private List<Object> items;

    private byte[] lock = new byte[0];

    public ReplyListAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<Object>();
        setItems(items);
        delegatesManager.addDelegate(new DividerDelegate(activity))
                .addDelegate(new ReplyStyle1Delegate(activity))
                .addDelegate(new ReplyStyle2Delegate(activity))
                .addDelegate(new ReplyStyle3Delegate(activity));

    }

    /**
     * A null page is ignored; rows go at the end and only the new range is notified.
     */
    public void addItems(List<Object> items) {
        if (items == null) {
            return;
        }
        int start = getItems().size();
        getItems().addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public String getLastTimestamp() {
        if (items == null || items.isEmpty()) {
            return "";
        }
        Object obj;
        // Scans backwards so the last reply in list order is found first, past any trailing
        // dividers.
        for (int i = items.size() - 1; i >= 0; i--) {
            obj = items.get(i);
            if (obj instanceof ReplyList.ReplyListBean) {
                ReplyList.ReplyListBean reply = (ReplyList.ReplyListBean) obj;
                return reply.Timestamp;
            }
        }

        return "";
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
