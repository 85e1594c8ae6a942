/*
 * Renders XYQAd entries of a mixed List<Object> as rows inflated from item_ad. isForViewType
 * claims a position only when its object is an XYQAd. onCreateViewHolder then inflates the row,
 * and onBindViewHolder casts the item and the holder back before calling bind.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinomex.R;
import com.prinomex.bean.XYQAd;
import com.prinomex.ui.XYQListActivity;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class AdDelegate extends AdapterDelegate<List<Object>> {
    private LayoutInflater inflater;
    private Activity activity;

    public AdDelegate(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof XYQAd;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AdViewHolder(inflater.inflate(R.layout.item_ad, parent, false), activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        XYQAd data = (XYQAd) items.get(position);
        AdViewHolder adViewHolder = (AdViewHolder) holder;
        adViewHolder.bind(data);
    }

    static
    class AdViewHolder extends RecyclerView.ViewHolder {

        private XYQListActivity listActivity;

        private FrameLayout frameLayout;//原生广告的布局容器

        public AdViewHolder(View itemView, Activity activity) {
            super(itemView);
            // The root view of item_ad must be a FrameLayout, and the activity passed in must be
            // an XYQListActivity. Otherwise one of these casts throws when the holder is created.
            this.frameLayout = (FrameLayout) itemView;
            this.listActivity = (XYQListActivity) activity;
        }

        void bind(XYQAd item) {
            // Each bind empties the container, so a recycled holder keeps no child views from its
            // previous item.
            frameLayout.removeAllViews();
        }

    }
}
