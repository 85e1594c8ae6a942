package com.prinomex.bean;

public class AddCartGoodsRequest {
	public long ID;
	public long Goods_id;
	public int Amount;
}
