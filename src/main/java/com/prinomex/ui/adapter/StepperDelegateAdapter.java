package com.prinomex.ui.adapter;

import android.app.Activity;

import com.prinomex.ccxinterface.ItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Cart list drawn by ShopCartCountryAdapter, ShopCartGoodsAdapter and DividerDelegate, backed by
 * the items list.
 */
public class StepperDelegateAdapter extends com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter<List<Object>> {
    private List<Object> items = new ArrayList<>();
    private com.prinomex.ui.adapter2.ShopCartCountryAdapter goodsDelegate;
    private com.prinomex.ui.adapter2.ShopCartGoodsAdapter stepperDelegate;

    public StepperDelegateAdapter(Activity c) {
        setItems(items);

        goodsDelegate = new com.prinomex.ui.adapter2.ShopCartCountryAdapter(c);
        stepperDelegate = new com.prinomex.ui.adapter2.ShopCartGoodsAdapter(c);

        delegatesManager.addDelegate(goodsDelegate)
                .addDelegate(stepperDelegate)
                .addDelegate(new com.prinomex.ui.adapter2.DividerDelegate(c));
    }

    /**
     * Stepper and item callbacks go only to the ShopCartGoodsAdapter delegate.
     */
    public void setStepperCallback(com.bigkoo.snappingstepper.a.a callback){
        stepperDelegate.setValueChangeListener(callback);
    }

    public void setItemListener(ItemListener charClickListener){
        stepperDelegate.setItemListener(charClickListener);
    }

    /**
     * A null list is ignored; the rest is appended and the whole list refreshed.
     */
    public void addItems(List<Object> items) {
        if(items==null) return;
        getItems().addAll(items);
        notifyDataSetChanged();
    }

}
