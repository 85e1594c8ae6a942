/*
 * Shows the text part of a goods detail screen for a GoodsDetailText item in a RecyclerView: name,
 * spec, price, stock, origin, dispatch place, delivery, freight, coupon, campaign and extra
 * description. The delegate matches items by type and creates a GoodsDetailViewHolder, which looks
 * up all its views once. onBindViewHolder passes the item to bind, which fills each view and hides
 * optional rows when their value is empty. bind uses setPrice to split the price into a
 * whole-number view and a fraction view, and buildFreightText to build a freight line colored in
 * segments.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.GoodsDetailText;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class GoodsDetailTextDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;

    public GoodsDetailTextDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object item = items.get(position);
        return item instanceof GoodsDetailText;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new GoodsDetailViewHolder(inflater.inflate(R.layout.item_goods_detail_text, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder aHolder, @NonNull List<Object> payloads) {
        GoodsDetailViewHolder holder = (GoodsDetailViewHolder) aHolder;
        GoodsDetailText element = (GoodsDetailText) items.get(position);
        holder.bind(element);
    }

    /**
     * All view references are resolved once from item_goods_detail_text in the constructor, so
     * bind only sets values.
     */
    static class GoodsDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView specText;
        private TextView priceText;
        private TextView stockText;
        private TextView originText;
        private TextView deliveryText;
        private TextView deliveryTimesText;
        private TextView feeText;
        private View ticketLayout;
        private TextView ticketDesText;
        private View buyButton;
        private TextView activityDesText;
        private View activityLayout;
        private TextView placeOfDispatchText;
        private TextView goodsOtherDesText;
        private View goodsOtherDesLayout;
        private ImageView goodsStatusIcon;
        private TextView changeText;
        private View originLayout;

        public GoodsDetailViewHolder(View itemView) {
            super(itemView);
            feeText = (TextView) itemView.findViewById(R.id.fee);
            nameText = (TextView) itemView.findViewById(R.id.name);
            specText = (TextView) itemView.findViewById(R.id.spec);
            priceText = (TextView) itemView.findViewById(R.id.price);
            stockText = (TextView) itemView.findViewById(R.id.stock);
            ticketLayout = itemView.findViewById(R.id.ticket_layout);
            changeText = (TextView) itemView.findViewById(R.id.change);
            originText = (TextView) itemView.findViewById(R.id.origin);
            deliveryText = (TextView) itemView.findViewById(R.id.delivery);
            ticketDesText = (TextView) itemView.findViewById(R.id.ticketDes);
            goodsOtherDesText = (TextView) itemView.findViewById(R.id.goods_other_des);
            deliveryTimesText = (TextView) itemView.findViewById(R.id.deliveryTimes);
            goodsOtherDesLayout = itemView.findViewById(R.id.goods_other_des_layout);
            placeOfDispatchText = (TextView) itemView.findViewById(R.id.placeOfDispatch);
            goodsStatusIcon = (ImageView) itemView.findViewById(R.id.goodsStatus);
            activityLayout = itemView.findViewById(R.id.activity_layout);
            activityDesText = (TextView) itemView.findViewById(R.id.activityDes);
            buyButton = itemView.findViewById(R.id.btn);
            originLayout = itemView.findViewById(R.id.originLayout);
        }

        private void bind(GoodsDetailText content) {
            nameText.setText(content.goodsName);

            String spec = content.spec;
            // TextUtils.isEmpty treats null and "" alike, so a missing spec hides the row;
            // otherwise the text gets the spec label prefix.
            if (TextUtils.isEmpty(spec)) {
                specText.setVisibility(View.GONE);
            } else {
                specText.setText("规格:" + spec);
            }

            setPrice(content.price);
            // An empty or null status means off-shelf: the off-shelf label, icon and color
            // v2_color_7 are used. Otherwise, a Campaign_type of "W" shows the weight in kilograms
            // and any other type shows the stock. Calling equals on the literal keeps a null
            // Campaign_type from throwing.
            if (TextUtils.isEmpty(content.status)) {
                stockText.setText("已下架");
                goodsStatusIcon.setImageResource(R.drawable.icon_has_off_shelves);
                stockText.setTextColor(itemView.getContext().getResources().getColor(R.color.v2_color_7));
            } else {
                stockText.setText("W".equals(content.Campaign_type) ? "重量:" + content.Weight + "千克" : "库存:" + content.stock);
            }
            // This runs after the status check, so when stockNum is 0 the no-more-goods icon
            // replaces the off-shelf icon if both apply.
            if (content.stockNum == 0) {
                goodsStatusIcon.setImageResource(R.drawable.icon_no_more_goods);
            }

            if (!TextUtils.isEmpty(content.origin)) {
                originLayout.setVisibility(View.VISIBLE);
                originText.setText(content.origin);
            } else {
                originLayout.setVisibility(View.GONE);
            }

            placeOfDispatchText.setText(content.placeOfDispatch);
            deliveryText.setText(content.delivery);
            deliveryTimesText.setText(content.deliveryTimes);
            // buildFreightText returns null for an empty or null freight, which leaves the fee
            // text empty.
            feeText.setText(buildFreightText(content.freight));

            String coupon = content.coupon;
            if (TextUtils.isEmpty(coupon)) {
                ticketLayout.setVisibility(View.GONE);
            } else {
                ticketDesText.setText(coupon);
            }

            // A positive Campaign_id shows the activity row and stores the whole content as the
            // buy button's tag. Zero or negative ids hide the row.
            if (content.Campaign_id > 0) {
                activityLayout.setVisibility(View.VISIBLE);
                activityDesText.setText(content.Campaign_desc);
                buyButton.setTag(content);
            } else {
                activityLayout.setVisibility(View.GONE);
            }

            String productTextDes = content.productTextDes;
            if (TextUtils.isEmpty(productTextDes)) {
                goodsOtherDesLayout.setVisibility(View.GONE);
            } else {
                goodsOtherDesText.setText(productTextDes);
            }
        }



        /**
         * split takes a regex, so the dot is escaped to split on a literal period. For example,
         * "128.5" gives "128" and ".5" (the fraction is not padded), and "99" gives "99" and
         * ".00". An empty or null price shows the adjusting label with a blank fraction.
         */
        private void setPrice(String currentPrice) {
            if (!TextUtils.isEmpty(currentPrice)) {
                String[] parts = currentPrice.split("\\.");
                priceText.setText(parts[0]);
                if (parts.length > 1) {
                    changeText.setText("." + parts[1]);
                } else {
                    changeText.setText(".00");
                }
            } else {
                priceText.setText("调整中");
                changeText.setText("");
            }
        }
        /**
         * Only the exact string "0.00" takes the free-shipping branch, colored entirely
         * v2_color_13; values such as "0" or "0.0" go to the second branch. An empty or null
         * freight returns null.
         */
        public SpannableStringBuilder buildFreightText(String freight) {
            if(!TextUtils.isEmpty(freight) && "0.00".equals(freight)) {
                String text="包邮+包进口税";

                SpannableStringBuilder style=new SpannableStringBuilder(text);
                style.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.v2_color_13)),0,text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                return style;
            }else if(!TextUtils.isEmpty(freight)) {
                String text="运费:￥"+freight+",包进口税";

                SpannableStringBuilder style=new SpannableStringBuilder(text);
                // The spans are indexed from the fixed 4-character prefix. For example, with
                // freight "12.50" (5 chars), 0–3 colors the label and colon v2_color_13. 3–9
                // colors the currency sign plus "12.50" v2_color_4, and 9 to the end colors the
                // tax note v2_color_13.
                style.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.v2_color_13)),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.v2_color_4)),3,3+freight.length()+1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.v2_color_13)),3+freight.length()+1,text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                return style;
            }
            return null;
        }
    }
}
