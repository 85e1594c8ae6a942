/*
 * Feeds one list that can hold banner, category, divider, footer and goods rows to a delegation
 * adapter. The constructor flag picks either the order-confirmation delegate or the
 * recommended-goods delegate for the goods rows. Paging works by showLoading appending a loading
 * footer row, and addItems removing that footer before appending the next page. Each change ends
 * in a full notifyDataSetChanged.
 */
package com.prinomex.ui.adapter;

import android.app.Activity;

import com.prinomex.bean.RecyclerViewType;
import com.prinomex.ui.adapter2.BannerDelegate2;
import com.prinomex.ui.adapter2.DividerDelegate;
import com.prinomex.ui.adapter2.FooterDelegate;
import com.prinomex.ui.adapter2.GoodsOrderConfirmDelegate;
import com.prinomex.ui.adapter2.MallCategoryDelegate;
import com.prinomex.ui.adapter2.RecommendGoodsAdapterDelegate;
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含第一个 轮播 和第二个 分类的Adapter
 */

public class LoadMoreAdapter extends ListDelegationAdapter<List<Object>> {

    private List<Object> items;

    private BannerDelegate2 bannerDelegate;
    private MallCategoryDelegate categoryDelegate;
    public LoadMoreAdapter(Activity activity, boolean confirm) {
        this.items = new ArrayList<>();
        setItems(items);



        bannerDelegate = new BannerDelegate2(activity);
        categoryDelegate = new MallCategoryDelegate(activity);

        delegatesManager.addDelegate(bannerDelegate)
                .addDelegate(categoryDelegate)
                .addDelegate(new DividerDelegate(activity))
                .addDelegate(new FooterDelegate(activity));

        // Only one of the two goods delegates is registered per adapter.
        if (confirm) {
            delegatesManager.addDelegate(new GoodsOrderConfirmDelegate(activity));
        } else {
            delegatesManager.addDelegate(new RecommendGoodsAdapterDelegate(activity));
        }

    }

    public void addItem(Object item) {
        getItems().add(item);
        notifyDataSetChanged();
    }

    public void showLoading() {
        // Appends a TYPE_FOOTER_LOADING row. hasFooterLoading checks the last row with
        // RecyclerViewType.isFooterLoading.
        addItem(new RecyclerViewType(RecyclerViewType.TYPE_FOOTER_LOADING));
    }

    public boolean hasFooterLoading() {
        List<Object> list = getItems();
        if (list == null || list.isEmpty()) {
            return false;
        }

        Object item = list.get(list.size() - 1);
        return RecyclerViewType.isFooterLoading(item);
    }

    /**
     * Removes the last row only if it is the loading footer, and sends no notification itself.
     * addItems covers this with its notifyDataSetChanged, but a direct caller has to notify.
     */
    public void removeFooter() {
        if (hasFooterLoading()) {
            getItems().remove(getItemCount() - 1);
        }
    }

    public void clearItems() {
        getItems().clear();
        notifyDataSetChanged();
    }

    /**
     * Drops the loading footer before appending, so the new page does not land after it.
     */
    public void addItems(List<Object> items) {
        removeFooter();
        getItems().addAll(items);
        notifyDataSetChanged();
    }

}
