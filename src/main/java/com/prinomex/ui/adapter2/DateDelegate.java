/*
 * Renders ElementDate entries of a question-element list as a plain date row. The delegate matches
 * items by type, inflates the message-date layout, and on bind copies the item's date string into
 * the row's time text view.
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
import com.prinomex.bean.ElementDate;
import com.prinomex.bean.QuestionElement;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

/**
 * This delegate is typed on List<QuestionElement> rather than List<Object>, so it can only be
 * registered with an adapter that holds question elements.
 */
public class DateDelegate extends AdapterDelegate<List<QuestionElement>> {

    private LayoutInflater inflater;

    public DateDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<QuestionElement> items, int position) {
        return items.get(position) instanceof ElementDate;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DateViewHolder(inflater.inflate(R.layout.item_msg_date, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<QuestionElement> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ElementDate item = (ElementDate) items.get(position);
        ((DateViewHolder) holder).dateText.setText(item.date);
    }

    static class DateViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;

        public DateViewHolder(View root) {
            super(root);
            dateText = (TextView) root.findViewById(R.id.time);
        }
    }

}
