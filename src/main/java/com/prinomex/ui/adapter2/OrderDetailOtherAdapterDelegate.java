/*
 * Shows the price summary row of an order-detail list that mixes several item types. The delegate
 * claims only positions holding an OrderDetailOtherText and inflates one fixed layout for them.
 * Binding stores the item in the holder and then runs five steps that fill the freight, pay
 * method, totals, points and coupon parts. Each step shows or hides its own rows, based on whether
 * a string field is empty or exactly "0.00", or whether an int is zero.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.OrderDetailOtherText;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class OrderDetailOtherAdapterDelegate extends AdapterDelegate<List<Object>> {
    private LayoutInflater inflater;
    private Activity activity;

    public OrderDetailOtherAdapterDelegate(Activity activity) {
        // The inflater is taken once from the activity and reused for every holder this delegate
        // creates.
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        // A plain type test is enough, because the other delegates in this package each claim a
        // different item class.
        return items.get(position) instanceof OrderDetailOtherText;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the parent's layout params but leaves
        // attaching the view to the RecyclerView.
        return new OrderDetailOtherViewHolder(activity,inflater.inflate(R.layout.item_order_detail_other, parent, false));
    }

    /**
     * Payloads are ignored, so every rebind redraws the whole row; both casts rely on
     * isForViewType having routed only OrderDetailOtherText items here.
     */
    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((OrderDetailOtherViewHolder) holder).bind((OrderDetailOtherText) items.get(position));
    }

    static class OrderDetailOtherViewHolder extends RecyclerView.ViewHolder {
        private TextView payMethodView;
        private TextView totalGoodsView;
        private TextView couponsView;
        private TextView creditDetectionView;
        private TextView freightView;
        private TextView feeDetectionView;
        private TextView couponTipsView;
        private TextView finalPriceView;
        private View methodLayout;
        private View couponTipsLayout;
        private Activity activity;
        /**
         * Set by bind before bindAll runs, and read by every bind step and by payMethodText; it
         * always refers to the item most recently bound to this recycled holder.
         */
        private OrderDetailOtherText orderDetail;


        private void bindViews(View contentView) {
            payMethodView = (TextView) contentView.findViewById(R.id.payMethod);
            totalGoodsView = (TextView) contentView.findViewById(R.id.totalGoods);
            couponsView = (TextView) contentView.findViewById(R.id.coupons);
            creditDetectionView = (TextView) contentView.findViewById(R.id.creditDetection);
            freightView = (TextView) contentView.findViewById(R.id.freight);
            feeDetectionView = (TextView) contentView.findViewById(R.id.feeDetection);
            couponTipsView = (TextView) contentView.findViewById(R.id.couponTips);
            methodLayout = contentView.findViewById(R.id.methodLayout);
            couponTipsLayout = contentView.findViewById(R.id.couponTipsLayout);
            finalPriceView = (TextView) contentView.findViewById(R.id.finalPrice);
        }

        public OrderDetailOtherViewHolder(Activity activity,View itemView) {
            super(itemView);
            this.activity = activity;
            bindViews(itemView);
        }

        public void bind(OrderDetailOtherText orderDetail) {
            this.orderDetail = orderDetail;
            bindAll();
        }

        /**
         * Each step writes only to its own views, so changing this order does not change what is
         * shown.
         */
        private void bindAll() {
            bindGoodsPrice();
            bindPayMethod();
            bindTotal();
            bindPoints();
            bindCoupon();
        }

        private void bindGoodsPrice() {
            String lgPrice = this.orderDetail.lgPrice;
            // This is an exact string test, so "0.00" counts as no freight but "0" or "0.0" would
            // still be shown as a charge; for example, lgPrice "10.00" shows the currency sign
            // followed by 10.00.
            if (!TextUtils.isEmpty(lgPrice) && !"0.00".equals(lgPrice)){
                this.freightView.setText("￥"+lgPrice);
                String lgDeduction = orderDetail.lgDeduction;
                // The freight discount row can appear only when freight is charged; in the
                // free-freight branch it is always hidden.
                if (!TextUtils.isEmpty(lgDeduction) && !"0.00".equals(lgDeduction)){
                    feeDetectionView.setVisibility(View.VISIBLE);
                    feeDetectionView.setText("运费折扣："+"-￥"+orderDetail.lgDeduction);
                } else {
                    feeDetectionView.setVisibility(View.GONE);
                }
            } else {
                freightView.setText("包邮");
                feeDetectionView.setVisibility(View.GONE);
            }
        }

        private void bindTotal() {
            // The total and final prices are shown exactly as the strings arrive, with no
            // formatting.
            this.totalGoodsView.setText("￥"+this.orderDetail.totalPrice);
            String totalDeduction = orderDetail.totalDeduction;
            // The discount row needs a non-empty amount other than "0.00"; for example, "5.00"
            // shows the discount label followed by -￥5.00.
            if (TextUtils.isEmpty(totalDeduction) || "0.00".equals(totalDeduction)) {
                couponsView.setVisibility(View.GONE);
            } else {
                couponsView.setVisibility(View.VISIBLE);
                couponsView.setText("优惠金额：" + "-￥"+totalDeduction);
            }
            this.finalPriceView.setText("￥"+this.orderDetail.finalPrice);
        }

        private void bindPoints() {
            // Whether the row is visible depends on the int points, but the amount shown comes
            // from the separate Points_value field.
            if (this.orderDetail.points == 0) {
                this.creditDetectionView.setVisibility(View.GONE);
            } else {
                this.creditDetectionView.setVisibility(View.VISIBLE);
                this.creditDetectionView.setText("积分抵扣：" + "-￥"+this.orderDetail.Points_value);
            }
        }

        private void bindCoupon() {
            String couponComment = this.orderDetail.couponComment;
            if (TextUtils.isEmpty(couponComment)) {
                this.couponTipsLayout.setVisibility(View.GONE);
            } else {
                this.couponTipsLayout.setVisibility(View.VISIBLE);
                this.couponTipsView.setText(couponComment);
            }
        }

        private void bindPayMethod() {
            String payMethod = this.orderDetail.payMethod;
            // When payMethod is empty the whole layout is hidden and payMethodText is never
            // called, so payTime is read only for orders that have a pay method.
            if (TextUtils.isEmpty(payMethod)) {
                this.methodLayout.setVisibility(View.GONE);
            } else {
                this.methodLayout.setVisibility(View.VISIBLE);
                this.payMethodView.setText(payMethodText(payMethod));
            }
        }

        /**
         * Builds a two-line text: the method label, then the pay time cut to its first 16
         * characters (for example, "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm"). payTime must
         * therefore be non-null and at least 16 characters long, or substring throws.
         */
        private String payMethodText(String payMethod) {
            String payMethodStr = "支付方式：";
            // TextUtils.equals is case-sensitive and null-tolerant, so any value other than
            // exactly "Alipay" gets the second label.
            if (TextUtils.equals("Alipay",payMethod)){
                payMethodStr += "支付宝支付";
            } else {
                payMethodStr += "微信支付";
            }
            payMethodStr += "\n"+"支付时间：" + this.orderDetail.payTime.substring(0,16);
            return payMethodStr;
        }
    }


}
