/*
 * Adds a loading footer to the list for the items that RecyclerViewType.isFooterLoading accepts.
 * The holder only wraps the inflated footer layout; binding sets nothing because the footer shows
 * the same content each time.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.R;
import com.prinomex.bean.RecyclerViewType;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class FooterDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;

    public FooterDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        // Matching uses a helper check rather than an instanceof test, so which items count as a
        // footer depends on that method.
        return RecyclerViewType.isFooterLoading(items.get(position));
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FooterViewHolder(inflater.inflate(R.layout.recyclerview_refresh_footer, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View root) {
            super(root);
        }
    }
}
