/*
 * Shows an OrderDetailResult.AFOrder entry from a mixed List<Object> as a row with its comment and
 * status description. The delegate claims positions by type and inflates item_order_af. On bind,
 * the holder decodes the comment, writes the status text and chooses the comment colour from the
 * status code.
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
import com.prinomex.bean.OrderDetailResult;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.net.URLDecoder;
import java.util.List;

public class AfOrderDelegate extends AdapterDelegate<List<Object>> {
    private LayoutInflater layoutInflater;

    public AfOrderDelegate(Activity activity) {
        layoutInflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof OrderDetailResult.AFOrder;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AfOrderViewHolder(layoutInflater.inflate(R.layout.item_order_af, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((AfOrderViewHolder) holder).bindAfOrder((OrderDetailResult.AFOrder) items.get(position));
    }

    static class AfOrderViewHolder extends RecyclerView.ViewHolder {
        private TextView commentText, statusText;

        public AfOrderViewHolder(View itemView) {
            super(itemView);
            commentText = (TextView) itemView.findViewById(R.id.comment);
            statusText = (TextView) itemView.findViewById(R.id.statusDes);
        }

        private void bindAfOrder(OrderDetailResult.AFOrder order) {
            // The whole order is stored on the row view so that anything handling events on that
            // row can read it back with getTag.
            itemView.setTag(order);
            // The comment arrives URL-encoded. This one-argument URLDecoder overload decodes it
            // with the platform default charset, so "%20" or "+" becomes a space before display.
            commentText.setText(URLDecoder.decode(order.Comment));
            statusText.setText(order.Status_desc);

            // Both branches set a colour because holders are recycled. Without the else, a row
            // last bound to an order with status "R" would keep orange text when rebound to an
            // order with any other status.
            if ("R".equals(order.Status)) {
                commentText.setTextColor(
                        commentText.getContext().getResources().getColor(R.color.fbutton_color_orange));
            } else {
                commentText.setTextColor(
                        commentText.getContext().getResources().getColor(R.color.v2_color_1));
            }
        }
    }
}
