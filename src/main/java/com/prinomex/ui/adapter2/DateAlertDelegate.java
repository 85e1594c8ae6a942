/*
 * Adapter delegate that draws each ElementAlert in a QuestionElement list as a date row, putting
 * the alert's text into the time view of item_msg_date.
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
import com.prinomex.bean.ElementAlert;
import com.prinomex.bean.QuestionElement;

import java.util.List;

public class DateAlertDelegate extends com.hannesdorfmann.adapterdelegates3.AdapterDelegate<List<QuestionElement>> {
    private LayoutInflater inflater;

    public DateAlertDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<QuestionElement> items, int position) {
        // Claims only positions holding an ElementAlert, which is what lets onBindViewHolder cast
        // without checking.
        return items.get(position) instanceof ElementAlert;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new DateViewHolder(inflater.inflate(R.layout.item_msg_date, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<QuestionElement> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ElementAlert item = (ElementAlert) items.get(position);
        DateViewHolder dateViewHolder = (DateViewHolder) holder;
        // The text is set on every bind, so a recycled row never keeps an earlier date.
        dateViewHolder.timeView.setText(item.text);
    }

    static class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;

        public DateViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.time);
        }
    }
}
