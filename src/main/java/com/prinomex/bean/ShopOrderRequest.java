package com.prinomex.bean;

import java.util.ArrayList;

public class ShopOrderRequest {
	public long ID;
	public ShopAddress Address;
	public ArrayList<SelectGoods> Goods_list;
	public ArrayList<Coupon> Coupons;
	public String Force_coupon;
	public String Use_points;
}
