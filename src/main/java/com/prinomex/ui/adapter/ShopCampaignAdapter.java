/*
 * Drives a RecyclerView list of mixed items through AdapterDelegates: goods rows, dividers and a
 * loading footer, each drawn by its own delegate from one shared Object list. Weight mode and the
 * listeners are passed on to the goods delegate. For paging, a loading footer is added, then
 * replaceItems drops it and appends the next page.
 */
package com.prinomex.ui.adapter;

import android.app.Activity;

import com.prinomex.bean.RecyclerViewType;
import com.prinomex.bean.ShopCampaignGoods;
import com.prinomex.ccxinterface.ItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopCampaignAdapter extends com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter<List<Object>> {

    /**
     * This same list object is passed to setItems, so getItems returns this list.
     */
    private List<Object> items = new ArrayList<>();
    private com.prinomex.ui.adapter2.CampaignGoodsAdapter campaignGoodsDelegate;

    public ShopCampaignAdapter(Activity activity) {
        // set the items to the adapter
        this.setItems(items);
        // init the real adapter delegates
        campaignGoodsDelegate = new com.prinomex.ui.adapter2.CampaignGoodsAdapter(activity);

        delegatesManager.addDelegate(campaignGoodsDelegate).addDelegate(new com.prinomex.ui.adapter2.DividerDelegate(activity))
                .addDelegate(new com.prinomex.ui.adapter2.FooterDelegate(activity));
    }

    public void enableWeightMode() {
        campaignGoodsDelegate.enableWeightMode();
    }

    public void setStepperListener(com.bigkoo.snappingstepper.a.a l) {
        campaignGoodsDelegate.setValueChangeListener(l);
    }

    public void setItemListener(ItemListener l) {
        campaignGoodsDelegate.setItemListener(l);
    }

    public void addItem(Object o) {
        getItems().add(o);
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        addItem(new RecyclerViewType(RecyclerViewType.TYPE_FOOTER_LOADING));
    }

    public boolean hasFooterLoading() {
        List<Object> items = getItems();
        return items != null && items.size() > 0 &&
                RecyclerViewType.isFooterLoading(items.get(items.size() - 1));
    }

    public void removeFooterLoading() {
        if (hasFooterLoading()) {
            getItems().remove(getItemCount() - 1);
        }
    }

    /**
     * Sets both the displayed and stored amounts from a goods-id-to-amount map; goods not in the
     * map reset to 0. For example, map {5→2} sets goods 5 to 2 and every other goods row to 0.
     */
    public void updateAmounts(HashMap<Long, Integer> map) {
        for (Object o : getItems()) {
            if (o instanceof ShopCampaignGoods) {
                ShopCampaignGoods scg = (ShopCampaignGoods) o;
                long key = scg.Goods_id;
                if (map.containsKey(key)) {
                    scg.UIAmount = map.get(key);
                    scg.Amount = scg.UIAmount;
                } else {
                    scg.UIAmount = 0;
                    scg.Amount = 0;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        getItems().clear();
        notifyDataSetChanged();
    }

    /**
     * Removes nothing except a trailing loading footer; the new items are appended after the
     * existing ones.
     */
    public void replaceItems(List<Object> items) {
        removeFooterLoading();
        getItems().addAll(items);
        notifyDataSetChanged();
    }
}
