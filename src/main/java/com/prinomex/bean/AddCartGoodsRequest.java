package com.prinomex.bean;

public class AddCartGoodsRequest {
	public long ID;
	public long Goods_id;
	/** Left out (null) by the goods detail, which adds one; the campaign stepper sends the new amount, 0 to take the goods out. */
	public Integer Amount;
}
