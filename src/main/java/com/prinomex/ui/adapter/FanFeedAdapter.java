/*
 * Backs a RecyclerView with a mixed list of objects. Each item is drawn by whichever of the added
 * delegates accepts it: fan, divider, searched user, empty or placeholder rows. Items are appended
 * through addItems and redrawn in place through updateFan.
 */
package com.prinomex.ui.adapter;

import android.app.Activity;

import com.prinomex.bean.Fan;
import com.prinomex.ui.adapter2.DividerDelegate;
import com.prinomex.ui.adapter2.EmptyDelegate;
import com.prinomex.ui.adapter2.FanDelegate;
import com.prinomex.ui.adapter2.PlaceDelegate;
import com.prinomex.ui.adapter2.SearchUserDelegate;

import java.util.ArrayList;
import java.util.List;

public class FanFeedAdapter extends com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter<List<Object>> {
    private List<Object> items;
    private Activity activity;


    public FanFeedAdapter(Activity activity){
        this.activity = activity;
        this.items = new ArrayList<>();
        setItems(items);
        delegatesManager.addDelegate(new FanDelegate(activity))
                .addDelegate(new DividerDelegate(activity))
                .addDelegate(new SearchUserDelegate(activity))
                .addDelegate(new EmptyDelegate(activity))
                .addDelegate(new PlaceDelegate(activity));
    }

    /**
     * Null or empty pages are ignored. New items are reported as inserted after the old end, so
     * with 5 items, adding 3 notifies positions 5 to 7.
     */
    public void addItems(List<Object> subItems){
        if(subItems == null || subItems.isEmpty())return;
        int start = getItems().size();
        getItems().addAll(subItems);
        notifyItemRangeInserted(start, subItems.size());
    }

    /**
     * Finds the fan by equals in the list passed to setItems at construction. A fan that is not
     * found is ignored.
     */
    public void updateFan(Fan fan){
        int pos = items.indexOf(fan);
        if(pos != -1)notifyItemChanged(pos);
    }
}
