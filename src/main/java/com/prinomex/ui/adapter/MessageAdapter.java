/*
 * RecyclerView adapter that shows a mixed list of order-related objects, such as status, address,
 * goods header, goods, divider and other detail rows. Each item is drawn by whichever registered
 * delegate accepts it. All items sit in one list owned by this adapter, and addItems appends to it
 * and redraws.
 */
package com.prinomex.ui.adapter;

import android.app.Activity;

import com.prinomex.ui.adapter2.AddressDelegate;
import com.prinomex.ui.adapter2.AfOrderDelegate;
import com.prinomex.ui.adapter2.DividerDelegate;
import com.prinomex.ui.adapter2.OrderDetailOtherAdapterDelegate;
import com.prinomex.ui.adapter2.OrderGoodsAdapterDelegate;
import com.prinomex.ui.adapter2.OrderGoodsHeadAdapterDelegate;
import com.prinomex.ui.adapter2.OrderStatusAdapterDelegate;
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends ListDelegationAdapter<List<Object>> {
    private List<Object> itemList = new ArrayList<>();
    private OrderGoodsAdapterDelegate goodsDelegate;

    public MessageAdapter(Activity context) {
        super();
        // The adapter works on this exact list, so clearItems and addItems change itemList in
        // place.
        setItems(itemList);
        goodsDelegate = new OrderGoodsAdapterDelegate(context);
        delegatesManager.addDelegate(new OrderStatusAdapterDelegate(context))
                .addDelegate(new AddressDelegate(context))
                .addDelegate(new OrderGoodsHeadAdapterDelegate(context))
                .addDelegate(goodsDelegate)
                .addDelegate(new DividerDelegate(context))
                .addDelegate(new AfOrderDelegate(context))
                .addDelegate(new OrderDetailOtherAdapterDelegate(context))
        ;
    }

    /**
     * The goods delegate is kept in a field so its display mode can be switched after
     * construction. Rows already on screen change only at the next redraw.
     */
    public void refreshDelegate() {
        goodsDelegate.setSimpleMode();
    }

    public void clearItems() {
        // This sends no change notification, so the view learns of the cleared list only at a
        // later addItems call or an explicit notify.
        getItems().clear();
    }

    public void addItems(List<Object> items) {
        // A null list is ignored and the view is not redrawn.
        if (items == null) {
            return;
        }
        getItems().addAll(items);
        MessageAdapter.this.notifyDataSetChanged();
    }
}
