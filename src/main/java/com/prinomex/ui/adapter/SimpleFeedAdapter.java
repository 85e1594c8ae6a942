package com.prinomex.ui.adapter;

import android.app.Activity;

import com.prinomex.bean.RecyclerViewType;
import com.prinomex.ui.adapter2.BlockUserDelegate;
import com.prinomex.ui.adapter2.DividerDelegate;
import com.prinomex.ui.adapter2.EmptyDelegate;
import com.hannesdorfmann.adapterdelegates3.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for block-user, empty and divider rows.
 */
public class SimpleFeedAdapter extends d<List<Object>> {

    private List<Object> items;

    private Activity activity;

    public SimpleFeedAdapter(Activity context) {
        this.activity = context;
        items = new ArrayList<Object>();
        d(items);
        a.a(new BlockUserDelegate(context))
                .a(new EmptyDelegate(activity))
                .a(new DividerDelegate(activity));
    }

    public void clear3() {
        g().clear();
        notifyDataSetChanged();
    }

    /**
     * Start is read before appending so the notified range covers only the new rows.
     */
    public void addItems(List<Object> items) {
        int start = g().size();
        ((List<Object>) g()).addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Positions past the end are ignored. Negative positions skip the removal but still clear a
     * divider at the top. A divider right below the removed row is removed with it.
     */
    public void removeAt(int position) {
        if (position > b.size() - 1) {
            return;
        }
        if (position >= 0) {
            int count = 1;
            boolean hasNext = position + 1 < b.size();
            b.remove(position);

            //同时把下面的分割线删除
            if (hasNext && b.get(position) instanceof RecyclerViewType) {
                ((List<Object>) b).remove(position);
                count = 2;
            }
            notifyItemRangeRemoved(position, count);
            notifyItemRangeChanged(position, count);
        }

        if (hasHeaderDivider()) {
            removeAt(0);
        }
    }

    private boolean hasHeaderDivider() {
        List<Object> list = g();
        if (list == null || list.isEmpty()) {
            return false;
        }
        return list.get(0) instanceof RecyclerViewType;
    }
}
