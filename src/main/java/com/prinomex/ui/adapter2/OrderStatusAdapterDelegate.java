/*
 * Shows the status row at the top of an order-detail list. The delegate claims OrderStatus items
 * and inflates one layout for them. The holder copies the status description, a right-side text
 * and an icon. The text and icon come from the bean's own helper methods, so this class holds no
 * status logic of its own.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.OrderStatus;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class OrderStatusAdapterDelegate extends AdapterDelegate<List<Object>> {
    private LayoutInflater inflater;

    public OrderStatusAdapterDelegate(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof OrderStatus;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new OrderStatusViewHolder(inflater.inflate(R.layout.item_order_status, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        OrderStatusViewHolder orderStatusViewHolder = (OrderStatusViewHolder) holder;
        // bind is private, but the enclosing delegate can still call it because the holder is a
        // nested class.
        orderStatusViewHolder.bind((OrderStatus)items.get(position));
    }

    static class OrderStatusViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView statusView;
        private TextView rightView;

        public OrderStatusViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            statusView = (TextView) itemView.findViewById(R.id.status);
            rightView = (TextView) itemView.findViewById(R.id.right);
        }

        private void bind(OrderStatus orderStatus) {
            statusView.setText(orderStatus.Status_desc);
            rightView.setText(orderStatus.getRightDisplayText());
            // getStatusDrawable must return a valid drawable resource id, since setImageResource
            // loads it directly.
            iconView.setImageResource(orderStatus.getStatusDrawable());
        }
    }
}
