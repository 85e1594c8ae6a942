/*
 * Shows a list of coupons. Each row has the spend limit, deduction, category, expiry, count and a
 * category icon, plus a button that opens the goods list filtered to the coupon's category.
 * setCoupons replaces the backing list and asks for a redraw. getView reuses rows through a holder
 * kept in each row's tag.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Coupon;
import com.prinomex.ui.CCXGoodsListActivity_;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    static class CouponHolder {
        TextView titleView;
        TextView categoryView;
        TextView valueView;
        TextView validTimeView;
        TextView numView;
        Button buyButton;
        ImageView categoryIcon;
    }

    private Context context;
    private List<Coupon> coupons;

    public CouponAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 until setCoupons has been given a non-null list.
        return coupons == null ? 0 : coupons.size();
    }

    public Coupon getCoupon(int position) {
        // Has no null or range check. Callers must pass positions below getCount.
        return coupons.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CouponHolder holder;

        final Coupon coupon = coupons.get(position);
        if (view == null) {
            holder = new CouponHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
            holder.titleView = view.findViewById(R.id.title);
            holder.categoryView = view.findViewById(R.id.category);
            holder.valueView = view.findViewById(R.id.value);
            holder.categoryView = view.findViewById(R.id.category);
            holder.validTimeView = view.findViewById(R.id.validTime);
            holder.numView = view.findViewById(R.id.num);
            holder.categoryIcon = view.findViewById(R.id.category_icon);
            holder.buyButton = view.findViewById(R.id.buy_buy);
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CCXGoodsListActivity_
                            .intent(context)
                            .category(((Coupon) v.getTag()).Coupon_category)
                            .start();
                }
            });
            view.setTag(holder);
        }
        // Runs for both new and recycled rows, so the code below always binds through the row's
        // own holder.
        holder = (CouponHolder) view.getTag();
        // For a Coupon_limit of 100 this gives "满100立减：", meaning a spend of 100 earns the
        // deduction shown beside it.
        holder.titleView.setText("满" + coupon.Coupon_limit + "立减：");
        holder.valueView.setText("￥" + coupon.Coupon_deduction);
        holder.categoryView.setText("适用分类:" + coupon.Coupon_category);
        holder.validTimeView.setText("有效期至:" + coupon.Coupon_validate);
        holder.categoryIcon.setImageResource(getCategoryIcon(coupon.Coupon_category));
        holder.numView.setText("x" + coupon.Amount);
        // This must happen on every bind, because the click listener reads the coupon from this
        // tag.
        holder.buyButton.setTag(coupon);
        return view;
    }

    /**
     * Maps five known category names to their icons. Any other value falls back to the default
     * drawable. Calling equals on the literal means a null category also falls back and does not
     * throw.
     */
    private int getCategoryIcon(String category) {
        if ("营养保健".equals(category)) return R.drawable.icon_category_m_healthy;
        else if ("美容护肤".equals(category)) return R.drawable.icon_category_cosmetology;
        else if ("母婴用品".equals(category)) return R.drawable.icon_category_m_b;
        else if ("居家生活".equals(category)) return R.drawable.icon_category_h_l;
        else if ("进口美食".equals(category)) return R.drawable.icon_category_g_food;
        else return R.drawable.prinomex;
    }

}
