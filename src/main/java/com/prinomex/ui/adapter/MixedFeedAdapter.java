/*
 * Backs a RecyclerView with a mixed list of contacts, invalid contacts, dividers, empty rows and
 * placeholder rows. Each item is drawn by the delegate that accepts its type, and items are
 * appended through addItems.
 */
package com.prinomex.ui.adapter;

import android.app.Activity;

import com.prinomex.ui.adapter2.ContactDelegate;
import com.prinomex.ui.adapter2.DividerDelegate;
import com.prinomex.ui.adapter2.EmptyDelegate;
import com.prinomex.ui.adapter2.NotValidContactDelegate;
import com.prinomex.ui.adapter2.PlaceDelegate;

import java.util.ArrayList;
import java.util.List;

public class MixedFeedAdapter extends com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter<List<Object>> {
    private List<Object> items;
    private Activity activity;


    public MixedFeedAdapter(Activity activity){
        this.activity = activity;
        this.items = new ArrayList<>();
        setItems(items);
        delegatesManager.addDelegate(new ContactDelegate(activity))
                .addDelegate(new DividerDelegate(activity))
                .addDelegate(new EmptyDelegate(activity))
                .addDelegate(new NotValidContactDelegate(activity))
                .addDelegate(new PlaceDelegate(activity));
    }

    /**
     * Reports the new items as one inserted range starting at the old size, so 4 existing items
     * plus 2 new ones notify positions 4 and 5. The argument must not be null.
     */
    public void addItems(List<Object> items){
        int start = getItems().size();
        getItems().addAll(items);
        notifyItemRangeInserted(start, items.size());
    }
}
