/*
 * Draws divider rows in a mixed list. Any position that RecyclerViewType.isDivider accepts gets a
 * spacer view whose height and background come from the item's DividerAttr, starting from a
 * transparent 8dp strip.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.R;
import com.prinomex.bean.DividerAttr;
import com.prinomex.bean.RecyclerViewType;
import com.prinomex.util.CCXUtil;

import java.util.List;

public class DividerDelegate extends com.hannesdorfmann.adapterdelegates3.AdapterDelegate<List<Object>> {
    private LayoutInflater inflater;
    public DividerDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return RecyclerViewType.isDivider(items.get(position));
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DividerViewHolder(inflater.inflate(R.layout.item_divider, parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
        // The item is cast to RecyclerViewType, so whatever isDivider accepts must be of that
        // type.
        dividerViewHolder.bind((RecyclerViewType) items.get(position));
    }
    static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(RecyclerViewType recyclerViewType) {
            // Defaults are reset on each bind because holders are recycled. At a density of 3.0
            // the strip is 8 × 3.0 = 24 px.
            itemView.getLayoutParams().height = (int) (8 * CCXUtil.getDensity(itemView.getContext()));
            itemView.setBackgroundColor(Color.TRANSPARENT);
            DividerAttr dividerAttr = recyclerViewType.getDividerAttr();
            if (dividerAttr != null) {
                // The height is in raw pixels, not dp. A value of 0 or less keeps the 8dp default.
                if (dividerAttr.height > 0) {
                    itemView.getLayoutParams().height = dividerAttr.height;
                }
                // A resource id of -1 means no image, so the color is used; an image, when set,
                // takes precedence over the color.
                if (dividerAttr.customImageResId != -1) {
                    itemView.setBackgroundResource(dividerAttr.customImageResId);
                } else {
                    itemView.setBackgroundColor(dividerAttr.color);
                }
            }
        }
    }
}
