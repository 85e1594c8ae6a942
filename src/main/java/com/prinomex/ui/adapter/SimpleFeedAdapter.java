/*
 * Shows block-user rows, an empty-state row and dividers through three delegates. removeAt drops a
 * row plus a divider that slides into its place, then keeps stripping any divider left at the top.
 */
package com.prinomex.ui.adapter;

import android.app.Activity;

import com.prinomex.bean.RecyclerViewType;
import com.prinomex.ui.adapter2.BlockUserDelegate;
import com.prinomex.ui.adapter2.DividerDelegate;
import com.prinomex.ui.adapter2.EmptyDelegate;
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleFeedAdapter extends ListDelegationAdapter<List<Object>> {

    private List<Object> items;

    private Activity activity;

    public SimpleFeedAdapter(Activity context) {
        this.activity = context;
        items = new ArrayList<Object>();
        setItems(items);
        delegatesManager.addDelegate(new BlockUserDelegate(context))
                .addDelegate(new EmptyDelegate(activity))
                .addDelegate(new DividerDelegate(activity));
    }

    public void clear() {
        getItems().clear();
        notifyDataSetChanged();
    }

    public void addItems(List<Object> items) {
        int start = getItems().size();
        getItems().addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Positions past the end return at once. Negative positions skip the removal but still run the
     * top-divider check. Example: on [A, D, B], removeAt(0) removes A and D, notifies (0, 2) and
     * leaves [B]; removeAt(2) removes only B, since no row follows it.
     */
    public void removeAt(int position) {
        if (position > items.size() - 1) {
            return;
        }
        if (position >= 0) {
            int count = 1;
            // Measured before the removal; it tells whether a row will shift into position.
            boolean hasNext = position + 1 < items.size();
            items.remove(position);

            //同时把下面的分割线删除
            if (hasNext && items.get(position) instanceof RecyclerViewType) {
                items.remove(position);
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
        List<Object> list = getItems();
        if (list == null || list.isEmpty()) {
            return false;
        }
        return list.get(0) instanceof RecyclerViewType;
    }
}
