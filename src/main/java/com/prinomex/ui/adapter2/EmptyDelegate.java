/*
 * Shows a placeholder row with a message for EmptyBean items in the list. The delegate matches by
 * type and inflates the empty-state layout, and on bind the holder writes the bean's tips text
 * into it. Because the text is set again on each bind, a recycled row shows the tips of its
 * current item.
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
import com.prinomex.bean.EmptyBean;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class EmptyDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;

    public EmptyDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof EmptyBean;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new EmptyViewHolder(inflater.inflate(R.layout.item_empty, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((EmptyViewHolder) holder).bind((EmptyBean) items.get(position));
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView tipsText;

        public EmptyViewHolder(View root) {
            super(root);
            tipsText = (TextView) root.findViewById(R.id.empty);
        }

        public void bind(EmptyBean bean) {
            // Sets the text on every bind so that a recycled holder never keeps an earlier bean's
            // message.
            tipsText.setText(bean.tips);
        }
    }
}
