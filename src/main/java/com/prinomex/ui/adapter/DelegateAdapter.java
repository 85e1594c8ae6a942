/*
 * Feeds a RecyclerView with a list of mixed item objects, and the AdapterDelegates library picks a
 * delegate per item to inflate and bind it. The constructor registers banner, goods text, divider,
 * goods image, place and recommended-goods delegates in that order. It keeps the banner delegate
 * in a field so its autoplay and current page can be driven from outside. addItem and addItems
 * append to the shared list and refresh the whole list.
 */
package com.prinomex.ui.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter<List<Object>> {
    private List<Object> items = new ArrayList<>();
    private com.prinomex.ui.adapter2.BannerDelegate bannerDelegate;
    private com.prinomex.ui.adapter2.GoodsDetailTextDelegate goodsDetailTextDelegate;

    public DelegateAdapter(Activity c) {
        // Hands the field's list to the base class, so getItems returns the same list that the add
        // methods grow.
        setItems(items);

        bannerDelegate = new com.prinomex.ui.adapter2.BannerDelegate(c);
        bannerDelegate.enableBanner();
        goodsDetailTextDelegate = new com.prinomex.ui.adapter2.GoodsDetailTextDelegate(c);

        delegatesManager.addDelegate(bannerDelegate)
                .addDelegate(goodsDetailTextDelegate)
                .addDelegate(new com.prinomex.ui.adapter2.DividerDelegate(c))
                .addDelegate(new com.prinomex.ui.adapter2.GoodsImageDelegate(c))
                .addDelegate(new com.prinomex.ui.adapter2.PlaceDelegate(c))
                .addDelegate(new com.prinomex.ui.adapter2.RecommendGoodsAdapterDelegate(c));
    }


    /**
     * Null items are ignored.
     */
    public void addItem(Object item) {
        if(item==null) return;
        getItems().add(item);
        notifyDataSetChanged();
    }

    /**
     * Pauses the banner's autoplay; startAutoPlay resumes it.
     */
    public void stopAutoPlay(){
        bannerDelegate.stopAutoPlay();
    }

    public void startAutoPlay(){
        bannerDelegate.startAutoPlay();
    }

    /**
     * Forwards the page index to the banner delegate.
     */
    public void setCurrentBanner(int bannerIndex){
        bannerDelegate.setCurrentBanner(bannerIndex);
    }

    public void addItems(List<Object> items) {
        if(items==null) return;
        getItems().addAll(items);
        notifyDataSetChanged();
    }
}
