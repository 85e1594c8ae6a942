package com.prinomex.ui.adapter;

import android.app.Activity;

import com.prinomex.ui.adapter2.ContactDelegate;
import com.prinomex.ui.adapter2.DividerDelegate;
import com.prinomex.ui.adapter2.EmptyDelegate;
import com.prinomex.ui.adapter2.NotValidContactDelegate;
import com.prinomex.ui.adapter2.PlaceDelegate;

import java.util.ArrayList;
import java.util.List;

public class MixedFeedAdapter extends com.hannesdorfmann.adapterdelegates3.d<List<Object>> {
    private List<Object> items;
    private Activity activity;


    public MixedFeedAdapter(Activity activity){
        this.activity = activity;
        this.items = new ArrayList<>();
        d(items);
        a.a(new ContactDelegate(activity))
                .a(new DividerDelegate(activity))
                .a(new EmptyDelegate(activity))
                .a(new NotValidContactDelegate(activity))
                .a(new PlaceDelegate(activity));
    }

    /**
     * The start is read before adding, so the notified range begins at the first new row. With 5
     * rows and 3 new ones, positions 5 to 7 are notified.
     */
    public void addItems(List<Object> items){
        int start = g().size();
        g().addAll(items);
        notifyItemRangeInserted(start, items.size());
    }
}
