package com.prinomex.bean;

public class GoodsListBean {
	public long Goods_id;
	public String Name;
	public String Img;
	public int Amount;
}
