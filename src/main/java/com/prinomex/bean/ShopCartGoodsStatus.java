package com.prinomex.bean;

public class ShopCartGoodsStatus {
	public long Goods_id;
	public int Amount;
	public String Selected;
}
