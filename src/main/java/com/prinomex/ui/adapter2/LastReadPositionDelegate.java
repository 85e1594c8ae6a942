/*
 * Renders XYQLastReadPosition markers of a mixed List<Object> as a single text row. The row tells
 * how long ago the reader reached this point, followed by a fixed prompt to refresh.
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
import com.prinomex.bean.XYQLastReadPosition;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class LastReadPositionDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;

    public LastReadPositionDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof XYQLastReadPosition;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_xyq_article_last_read_position, parent, false);
        return new LastReadPositionViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        LastReadPositionViewHolder lastReadPositionViewHolder = (LastReadPositionViewHolder) holder;
        XYQLastReadPosition data = (XYQLastReadPosition) items.get(position);
        lastReadPositionViewHolder.bind(data);
    }


    static
    class LastReadPositionViewHolder extends RecyclerView.ViewHolder {

        private TextView positionText;

        public LastReadPositionViewHolder(View itemView) {
            super(itemView);
            this.positionText = itemView.findViewById(R.id.lastReadPosition);
        }

        void bind(XYQLastReadPosition item) {
            String time;
            Long now = System.currentTimeMillis();
            Long showtime = item.time;
            // A null time throws on unboxing. A time in the future gives a negative elapsed value,
            // which falls into the first branch.
            Long elapsed = now - showtime;
            // The buckets use integer division, so they round down. Under 2 minutes gives the
            // just-now label, and 150 000 ms gives 150000 / 60000 = 2 minutes. 5 400 000 ms gives
            // 1 hour, anything under 30 days gives whole days, and 30 days or more gives a fixed
            // label.
            if (elapsed < 1000 * 60 * 2) {
                time = "刚刚";
            } else if (elapsed < 1000 * 60 * 60) {
                time = (elapsed / (1000 * 60)) + "分钟之前";
            } else if (elapsed < 1000 * 60 * 60 * 24) {
                time = (elapsed / (1000 * 60 * 60)) + "小时之前";
            } else if (elapsed < 1000 * 60 * 60 * 24 * 30L) {
                time = (elapsed / (1000 * 60 * 60 * 24)) + "天之前";
            } else {
                time = "曾经";
            }
            time += "看到这里,点击刷新";
            positionText.setText(time);
        }
    }
}
