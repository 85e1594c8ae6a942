/*
 * Lists coupons on a selection screen and tracks which ones are chosen. getView binds each row
 * through four helpers that read the ui flags carried on each Coupon for header visibility,
 * enabled state and checkbox. The selection is a private copy of the list given to the constructor
 * and changes only through selectCoupon. That method keeps one coupon per category and toggles the
 * tapped one. Coupons are matched by their toString output, not by reference.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter2 extends BaseAdapter {

    private Context context;

    /**
     * Null until setCoupons is called, and getCount treats null as empty.
     */
    private List<Coupon> couponList;
    private ArrayList<Coupon> selectedCoupons;

    public CouponAdapter2(Context context,ArrayList<Coupon> selected) {
        this.context = context;
        if(selected!=null){
            // Copied so that toggling a coupon does not alter the caller's list.
            selectedCoupons = new ArrayList<>(selected);
        }else{
            selectedCoupons = new ArrayList<>();
        }

    }

    public void setCoupons(List<Coupon> couponList) {
        this.couponList = couponList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == couponList ? 0 : couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    public Coupon getCoupon(int position) {
        // Throws if called before setCoupons, since couponList is still null then.
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        Coupon coupon = couponList.get(position);

        if (convertView == null) {
            CouponViewHolder holder = new CouponViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_select_coupon, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.validTime = (TextView) convertView.findViewById(R.id.validTime);
            holder.checkedImage = (ImageView) convertView.findViewById(R.id.checkedImage);

            convertView.setTag(holder);
        }

        final CouponViewHolder holder = (CouponViewHolder) convertView.getTag();

        bindHeader(coupon, holder);

        bindStatus(coupon, holder);

        bindText(coupon, holder);

        bindCheckbox(coupon,holder);

        return convertView;
    }

    private void bindCheckbox(Coupon coupon,CouponViewHolder holder){
        // An unusable coupon shows an empty box even while it is still in the selection.
        if(coupon.uiCanUse && isSelected(coupon)){
            holder.checkedImage.setImageResource(R.drawable.v2_btn_checkbox_checked);
        }else{
            holder.checkedImage.setImageResource(R.drawable.v2_btn_checkbox_empty);
        }
    }

    private boolean isSelected(Coupon coupon){
        for(Coupon cp : selectedCoupons){
            // Equality is by toString, so two separate objects with the same string count as the
            // same coupon.
            if(cp.toString().equals(coupon.toString())){
                return true;
            }
        }

        return false;
    }

    public void selectCoupon(Coupon coupon){
        //同一类别中已选了另一张优惠券时，先将其删除
        for(Coupon cp : selectedCoupons){
            // The toString check skips the tapped coupon itself, so the toggle below can still
            // remove it. Example: with A of category X selected, selecting B of category X removes
            // A and then adds B.
            if(cp.Coupon_category.equals(coupon.Coupon_category)
                    && !cp.toString().equals(coupon.toString())){
                selectedCoupons.remove(cp);
                // Stopping right after the removal is required. Going on with the for-each over
                // the changed list would throw ConcurrentModificationException.
                break;
            }
        }

        //已选中则删除，否则加入
        if(!removeSelected(coupon)){
            selectedCoupons.add(coupon);
        }

        notifyDataSetChanged();
    }

    private boolean removeSelected(Coupon coupon){
        // With an empty selection there is nothing to remove, so the caller adds the coupon.
        if(selectedCoupons==null || selectedCoupons.isEmpty()){
            return false;
        }

        for(Coupon cp : selectedCoupons){
            if(coupon.toString().equals(cp.toString())){
                // Returning straight after remove avoids going on iterating over a changed list.
                selectedCoupons.remove(cp);
                return true;
            }
        }

        return false;
    }

    public ArrayList<Coupon> getSelectedCoupons() {
        // Returns the live list, not a copy, so changes made by the caller show up in later binds
        // and toggles.
        return selectedCoupons;
    }

    private void bindText(Coupon coupon, CouponViewHolder holder) {
        // Joins the coupon's limit and deduction fields into the title as they are, with no number
        // formatting.
        String title = "满￥" + coupon.Coupon_limit + "立减" + coupon.Coupon_deduction;
        holder.title.setText(title);
        holder.validTime.setText("有效期至:" + coupon.Coupon_validate);
        holder.num.setText("剩余数量:" + coupon.Amount);
    }

    private void bindHeader(Coupon coupon, CouponViewHolder holder) {

        String name = coupon.Coupon_category;

        // Only rows flagged to show the header display it. The header colour is dimmed when its
        // group has no valid coupon.
        if (coupon.uiDisplayHead) {
            holder.header.setVisibility(View.VISIBLE);

            if (coupon.uiHasValidCouponInGroup) {
                holder.header.setTextColor(context.getResources().getColor(
                        R.color.v2_color_1));
            } else {
                holder.header.setTextColor(context.getResources().getColor(
                        R.color.v2_color_1_80));
            }
        } else {
            holder.header.setVisibility(View.GONE);
        }
        holder.header.setText(name);
    }

    private void bindStatus(Coupon coupon, CouponViewHolder holder) {
        // The header's parent is taken as the row container. Its enabled state follows uiCanUse,
        // so the row's selector reflects whether the coupon can be used.
        View parent = (View) holder.header.getParent();
        // Unusable coupons get the _80 variants of each text colour.
        if (!coupon.uiCanUse) {
            holder.title.setTextColor(context.getResources().getColor(
                    R.color.v2_color_1_80));
            holder.validTime.setTextColor(context.getResources().getColor(
                    R.color.v2_color_2_80));
            holder.num.setTextColor(context.getResources().getColor(
                    R.color.v2_color_2_80));
            parent.setEnabled(false);
        } else {
            holder.title.setTextColor(context.getResources().getColor(
                    R.color.v2_color_1));
            holder.validTime.setTextColor(context.getResources().getColor(
                    R.color.v2_color_2));
            holder.num.setTextColor(context.getResources().getColor(
                    R.color.v2_color_2));
            parent.setEnabled(true);
        }
    }

    static class CouponViewHolder {
        TextView title;
        TextView header;
        TextView validTime;
        TextView num;
        ImageView checkedImage;
    }
}
