/*
 * Flat view model filled by GoodsDetail.getGoodsDetailText; several fields are renamed copies,
 * such as spec from Model and origin from Madein.
 */
package com.prinomex.bean;

public class GoodsDetailText {
	public String goodsName;
	public String productTextDes;
	public String price;
	public String stock;
	public String spec;
	public String deliveryTimes;
	public String origin;
	public String freight;
	public String delivery;
	public String coupon;
	public String placeOfDispatch;
	public String status;
	public String Weight;
	public String Campaign_type;
	public int Campaign_id;
	public String Campaign_desc;
	public int stockNum;
}
