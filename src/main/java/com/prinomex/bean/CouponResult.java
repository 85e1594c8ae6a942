/*
 * Reorders Coupons for display: init groups them by category, sorts each group by limit, marks
 * group heads, and puts groups holding a usable coupon first. Usability comes from isCouponCanUse
 * comparing the category's price with each coupon's limit.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CouponResult {

	private LinkedHashMap<String, List<Coupon>> group;
	private List<String> couponStatus;
	public ArrayList<Coupon> Coupons;

	public void init(Map<String, String> categoryPriceMap) {
		if (Coupons == null || Coupons.isEmpty()) return;
		group = new LinkedHashMap<>();
		couponStatus = new ArrayList<>();
		for (Coupon coupon : Coupons) {
			String key = coupon.Coupon_category;
			List<Coupon> list;
			if (group.containsKey(key)) {
				list = group.get(key);
			} else {
				list = new ArrayList<>();
				group.put(key, list);
			}
			coupon.uiCanUse = isCouponCanUse(coupon, categoryPriceMap);
			// couponStatus keeps categories in the order their first usable coupon appears.
			if (coupon.uiCanUse && !couponStatus.contains(key)) {
				couponStatus.add(key);
			}
			list.add(coupon);
		}
		for (List<Coupon> list : group.values()) {
			// list.get(0) serves only as the Comparator; no group is empty, since each key gets a
			// coupon when created.
			Collections.sort(list, list.get(0));
			list.get(0).uiDisplayHead = true;
		}
		ArrayList<Coupon> arrayList = new ArrayList<>();
		for (String key : couponStatus) {
			List<Coupon> list = group.get(key);
			list.get(0).uiHasValidCouponInGroup = true;
			arrayList.addAll(list);
			// Removing usable groups leaves group holding only the rest, appended next in
			// first-seen order.
			group.remove(key);
		}
		if (group.size() > 0) {
			Collection<List<Coupon>> values = group.values();
			for (List<Coupon> list : values) {
				arrayList.addAll(list);
			}
		}
		Coupons = arrayList;
	}

	private boolean isCouponCanUse(Coupon coupon, Map<String, String> categoryPriceMap) {
		if (categoryPriceMap == null) return false;
		String amountS = categoryPriceMap.get(coupon.Coupon_category);
		if (!TextUtils.isEmpty(amountS)) {
			// Only the integer part counts: price "99.50" becomes 99, so a limit of 99 is usable
			// and 100 is not; a missing price or null map means unusable.
			amountS = amountS.split("\\.")[0];
		}

		return !TextUtils.isEmpty(amountS) &&
				Integer.valueOf(amountS) >= coupon.Coupon_limit;
	}

}
