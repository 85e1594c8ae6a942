/*
 * Shows a section label row in the goods-detail list for GoodsHeadPlace items. On bind the holder
 * sets the label text, then sets the row's top margin and padding from the item's two flags,
 * converting dp to pixels with CCXUtil. Both branches of each choice set their value, so a
 * recycled row never keeps spacing from an earlier item.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.GoodsHeadPlace;
import com.prinomex.util.CCXUtil;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class PlaceDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;

    public PlaceDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof GoodsHeadPlace;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PlaceViewHolder(inflater.inflate(R.layout.item_goods_detail_place, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((PlaceViewHolder) holder).bind((GoodsHeadPlace) items.get(position));
    }

    static class PlaceViewHolder extends RecyclerView.ViewHolder {

        private TextView label;

        public PlaceViewHolder(View root) {
            super(root);
            label = (TextView) root.findViewById(R.id.recommend_label);
        }

        public void bind(GoodsHeadPlace place) {
            label.setText(place.label);
            // The layout params object is changed in place; the new margin takes effect on the
            // next layout pass.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (place.needMarginTop) {
                lp.topMargin = CCXUtil.dip2px(label.getContext(), 15.0F);
            } else {
                // Set explicitly to 0 so that a margin from an earlier item is removed when the
                // holder is reused.
                lp.topMargin = 0;
            }

            int left = CCXUtil.dip2px(label.getContext(), 2.0F);
            int top = CCXUtil.dip2px(label.getContext(), 5.0F);
            int bottom = CCXUtil.dip2px(label.getContext(), 12.0F);
            if (place.needPaddingBottom) {
                // With a density of 2 this gives padding of 4 px left and right, 10 px top and 24
                // px bottom.
                itemView.setPadding(left, top, left, bottom);
            } else {
                // Without bottom padding the other sides are doubled: at density 2 that is 8 px
                // left and right, 20 px top and 0 px bottom.
                itemView.setPadding(left * 2, top * 2, left * 2, 0);
            }
        }
    }
}
