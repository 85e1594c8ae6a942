/*
 * Shows one entry of a flower-gift history: user info, a comment, its time and province, and a
 * thank-you button or status. The delegate passes its canThank flag into each holder it creates.
 * Binding stores the data item as a tag on the row and the content layout, fills the user part
 * through FlowerManager, and then sets the amount and status views. The thanks button also gets
 * the data item as its tag, but no listener is attached here. Any exception during binding is
 * caught and printed, so a failing item can leave the row only partly updated.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.bean.FlowerHistoryData;
import com.prinomex.manager.FlowerManager;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.DynamicCalculationTextView;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class FlowerHistoryDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;
    /**
     * The same flag is given to every holder this delegate creates; it is one of the conditions
     * that decide whether the thanks button appears.
     */
    private boolean canThank;

    public FlowerHistoryDelegate(Activity activity, boolean canThank) {
        inflater = activity.getLayoutInflater();
        this.canThank = canThank;
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof FlowerHistoryData;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FlowerHistoryViewHolder(inflater.inflate(R.layout.item_flower_history_content, parent, false), canThank);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((FlowerHistoryViewHolder) holder).bind((FlowerHistoryData) items.get(position));
    }

    private static class FlowerHistoryViewHolder extends RecyclerView.ViewHolder {
        private boolean thankable;
        private ImageView icon;
        private TextView content;
        private View layout;
        private Context context;

        private FlowerHistoryViewHolder(View view, boolean thankable) {
            super(view);
            this.thankable = thankable;
            icon = (ImageView) view.findViewById(R.id.content_icon);
            content = (TextView) view.findViewById(R.id.content_text);
            layout = view.findViewById(R.id.content_layout);
            context = CCXApplication.getInstance().getCurrentContext();
        }

        private void bind(FlowerHistoryData flowerHistoryData) {
            try {
                // The data item is tagged on both views so that click handling set up elsewhere
                // can read which entry was tapped.
                itemView.setTag(flowerHistoryData);
                layout.setTag(flowerHistoryData);

                FlowerManager.initUserInfoView(itemView, flowerHistoryData);

                bindAmount(flowerHistoryData);

                bindStatus(flowerHistoryData);

                // Resets the height to wrap content (-2) on each bind, so a recycled row grows or
                // shrinks to fit its new content.
                itemView.getLayoutParams().height = -2;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void bindAmount(FlowerHistoryData flowerHistoryData) {
            // A zero amount hides the icon; any other value, including a negative one, shows it.
            if (flowerHistoryData.Amount == 0) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
            }
            content.setText(flowerHistoryData.Comment);
        }

        private void bindStatus(FlowerHistoryData data) {
            // The views are looked up again on every bind rather than cached in fields.
            TextView time = (TextView) itemView.findViewById(R.id.time);
            TextView thanksButton = (TextView) itemView.findViewById(R.id.thanks);
            TextView statusText = (TextView) itemView.findViewById(R.id.status);
            DynamicCalculationTextView province = (DynamicCalculationTextView) itemView.findViewById(R.id.province);
            try {
                // If the timestamp cannot be formatted, the exception is printed and the time view
                // keeps whatever text it already had.
                String date = CCXUtil.getXYQFormatDate(data.Timestamp);
                time.setText(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(data.Province)) {
                province.setText(data.Province);
            } else {
                // Clears the field explicitly so that a recycled row does not show another entry's
                // province.
                province.setText("");
            }
            thanksButton.setTag(data);
            // The button appears only when the entry has neither sent nor received thanks (both
            // counts 0 or below) and the delegate allows thanking. For example, To_thanks 0,
            // By_thanks 0 and canThank true shows it; By_thanks 1 hides it.
            if (data.To_thanks <= 0 && data.By_thanks <= 0 && thankable) {
                thanksButton.setVisibility(View.VISIBLE);
            } else {
                thanksButton.setVisibility(View.GONE);
            }

            // By_thanks is checked first, so an entry with both counts positive shows the first
            // label, not the second.
            if (data.By_thanks > 0) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("√已答谢");
            } else if (data.To_thanks > 0) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("此为答谢");
            } else {
                statusText.setVisibility(View.GONE);
            }
        }
    }
}
