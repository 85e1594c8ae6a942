package com.prinomex.bean;

public class OrderDetailGoodsListBean implements java.io.Serializable {
	public long Goods_id;
	public String Name;
	public String Img;
	public String Price;
	public int Amount;
	public String Status;
	public String Status_desc;
	public String Refund_fee;
}
