/*
 * Serializable coupon record that doubles as its own Comparator, so any instance can sort a coupon
 * list by Coupon_limit ascending; CouponResult.init fills the ui flags.
 */
package com.prinomex.bean;

import java.io.Serializable;
import java.util.Comparator;

public class Coupon implements Serializable, Comparator<Coupon> {

	public String Coupon_category;
	public int Amount;
	public int Coupon_deduction;
	public int Coupon_limit;
	public String Coupon_validate;
	public boolean uiDisplayHead = false;//是否显示分类的头部
	public boolean uiCanUse = false;//是否可用
	public boolean uiHasValidCouponInGroup = false;//是否有可用优惠券

	/**
	 * 按Coupon_limit升序排序
	 */
	@Override
	public int compare(Coupon one, Coupon two) {
		return one.Coupon_limit - two.Coupon_limit;
	}

	public boolean isSameCoupon(Coupon coupon) {
		// Two coupons match when category, deduction, validity and limit concatenate to the same
		// text.
		return coupon.toString().equals(this.toString());
	}

	@Override
	public String toString() {
		return Coupon_category + Coupon_deduction +
				Coupon_validate + Coupon_limit;
	}
}
