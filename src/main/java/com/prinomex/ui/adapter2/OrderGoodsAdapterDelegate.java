/*
 * Shows each goods line of an order: its image, name, a price split into whole and fractional
 * parts, its quantity and a status or refund note. Before any holder is created, the delegate can
 * be switched to a smaller layout. The bound bean is stored as the row's tag. Tapping the row
 * reads the bean back and opens the goods detail screen with that item's id and name.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.bean.OrderDetailGoodsListBean;
import com.prinomex.ui.GoodsDetailActivity_;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class OrderGoodsAdapterDelegate extends AdapterDelegate<List<Object>> {

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Read only in onCreateViewHolder, so it must be set before the first holder is created.
     * Holders that already exist keep the layout they were built with.
     */
    private boolean simpleMode = false;

    public OrderGoodsAdapterDelegate(Activity activity) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof OrderDetailGoodsListBean;
    }


    /**
     * This is a one-way switch; nothing in this class sets the flag back to false.
     */
    public void setSimpleMode() {
        this.simpleMode = true;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The holder looks up the same view ids in whichever of the two layouts is inflated here.
        return new OrderGoodsViewHolder(activity,inflater.inflate(simpleMode ? R.layout.item_simple_goods : R.layout.item_order_goods, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((OrderGoodsViewHolder) holder).bind((OrderDetailGoodsListBean) items.get(position));
    }

    static class OrderGoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView goodsImage;
        private TextView nameView;
        private TextView priceView;
        private TextView changeView;
        private TextView amountView;
        private TextView statusDesView;
        private View confirmReceiveView;
        private Activity activity;

        public OrderGoodsViewHolder(Activity activity, View itemView) {
            super(itemView);
            this.activity = activity;

            goodsImage = (ImageView) itemView.findViewById(R.id.goods_url);
            nameView = (TextView) itemView.findViewById(R.id.des);
            priceView = (TextView) itemView.findViewById(R.id.price);
            changeView = (TextView) itemView.findViewById(R.id.change);
            amountView = (TextView) itemView.findViewById(R.id.amount);
            statusDesView = (TextView) itemView.findViewById(R.id.statusDes);
            confirmReceiveView = itemView.findViewById(R.id.confirmReceive);

        }

        public void bind(OrderDetailGoodsListBean orderGoodsBean) {
            nameView.setText(orderGoodsBean.Name);
            bindPrice(orderGoodsBean);
            itemView.setOnClickListener(this);
            // The tag is refreshed on every bind because holders are recycled; onClick reads it
            // rather than a field.
            itemView.setTag(orderGoodsBean);
            bindAmount(orderGoodsBean);
            bindStatus(orderGoodsBean);
            // Glide ties the request to the view's context, and loading into goodsImage replaces
            // any earlier request still pending for that recycled view.
            Glide.with(itemView.getContext()).load(orderGoodsBean.Img).into(goodsImage);
        }

        private void bindAmount(OrderDetailGoodsListBean orderGoodsBean) {
            int amount = orderGoodsBean.Amount;
            // Quantities of 0 or 1 show nothing; for example, 3 shows "x3".
            if (amount > 1) {
                amountView.setText("x" + amount);
            } else {
                amountView.setText("");
            }
        }

        private void bindStatus(OrderDetailGoodsListBean orderGoodsBean) {
            String refundFee = orderGoodsBean.Refund_fee;
            String des = orderGoodsBean.Status_desc;
            // The confirm view is tagged before branching, so its tag is current whether or not it
            // ends up visible.
            confirmReceiveView.setTag(orderGoodsBean);
            // Precedence: a non-zero refund amount wins over status "D", which wins over the
            // status description; if none applies, both views are hidden.
            if (!TextUtils.isEmpty(refundFee) && !"0.00".equals(refundFee)) {
                confirmReceiveView.setVisibility(View.GONE);
                statusDesView.setVisibility(View.VISIBLE);
                statusDesView.setText("已退款:￥"+refundFee);
            } else if ("D".equals(orderGoodsBean.Status)) {
                confirmReceiveView.setVisibility(View.VISIBLE);
                statusDesView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(des)) {
                    confirmReceiveView.setVisibility(View.GONE);
                    statusDesView.setVisibility(View.VISIBLE);
                    statusDesView.setText(des);
                } else {
                    confirmReceiveView.setVisibility(View.GONE);
                    statusDesView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The bean comes from the tag set in bind, so the click always opens the item
            // currently shown in this recycled row.
            OrderDetailGoodsListBean orderGoodsBean = (OrderDetailGoodsListBean) itemView.getTag();
            GoodsDetailActivity_.
                    intent
                    (activity).
                    goodsId(orderGoodsBean.Goods_id).
                    goodsName(orderGoodsBean.Name).
                    start();
        }

        private void bindPrice(OrderDetailGoodsListBean orderGoodsBean) {
            String goodsPrice = orderGoodsBean.Price;
            if (!TextUtils.isEmpty(goodsPrice)) {
                // The dot is escaped because split takes a regex. "12.5" gives "12" and ".5"; "12"
                // gives "12" and ".00"; "1.2.3" shows "1" and ".2" and drops the rest.
                String[] prices = goodsPrice.split("\\.");
                priceView.setText(prices[0]);
                if (prices.length > 1) {
                    changeView.setText("." + prices[1]);
                } else {
                    changeView.setText(".00");
                }
            } else {
                // An empty price shows a fixed text in place of the number and clears the
                // fractional part.
                priceView.setText("调整中");
                changeView.setText("");
            }
        }

    }
}
