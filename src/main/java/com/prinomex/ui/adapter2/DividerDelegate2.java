/*
 * Adds a fixed divider row wherever the list holds an ElementDividerLine. The row is inflated once
 * from the divider layout, and binding does nothing because the item carries no data to show.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.R;
import com.prinomex.bean.ElementDividerLine;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class DividerDelegate2 extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;

    public DividerDelegate2(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof ElementDividerLine;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DividerViewHolder(inflater.inflate(R.layout.item_divider, parent, false));
    }

    /**
     * Left empty because the divider layout looks the same for every item.
     */
    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

    }

    static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View root) {
            super(root);
        }

    }
}
