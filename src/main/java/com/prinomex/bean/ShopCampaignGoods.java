package com.prinomex.bean;

public class ShopCampaignGoods {
	public long Goods_id;
	public String Name;
	public String Img;
	public String Model;
	public String Price;
	public String Weight;
	public int Stock;
	public String Stock_des;
	public int Amount;
	/**
	 * The amount the stepper shows before it is saved to Amount.
	 */
	public int UIAmount;
}
