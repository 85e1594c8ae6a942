/*
 * Backs a cart-style RecyclerView whose items are country headers, goods rows and dividers, each
 * drawn by its own delegate registered in the constructor. The goods delegate is kept in a field
 * so callers can attach its stepper value callback and item listener. addItems appends to the
 * shared list and refreshes.
 */
package com.prinomex.ui.adapter;

import android.app.Activity;

import com.prinomex.ccxinterface.ItemListener;

import java.util.ArrayList;
import java.util.List;

public class StepperDelegateAdapter extends com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter<List<Object>> {
    private List<Object> items = new ArrayList<>();
    private com.prinomex.ui.adapter2.ShopCartCountryAdapter countryDelegate;
    private com.prinomex.ui.adapter2.ShopCartGoodsAdapter goodsDelegate;

    public StepperDelegateAdapter(Activity c) {
        // The base class keeps this list, so getItems returns the same one that addItems grows.
        setItems(items);

        countryDelegate = new com.prinomex.ui.adapter2.ShopCartCountryAdapter(c);
        goodsDelegate = new com.prinomex.ui.adapter2.ShopCartGoodsAdapter(c);

        delegatesManager.addDelegate(countryDelegate)
                .addDelegate(goodsDelegate)
                .addDelegate(new com.prinomex.ui.adapter2.DividerDelegate(c));
    }

    public void setStepperCallback(com.bigkoo.snappingstepper.a.a callback){
        goodsDelegate.setValueChangeListener(callback);
    }

    public void setItemListener(ItemListener itemListener){
        goodsDelegate.setItemListener(itemListener);
    }

    public void addItems(List<Object> items) {
        if(items==null) return;
        getItems().addAll(items);
        notifyDataSetChanged();
    }

}
