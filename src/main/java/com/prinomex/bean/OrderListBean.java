package com.prinomex.bean;

import java.util.List;

public class OrderListBean {
	public long Order_id;
	public String Status;
	public String Status_desc;
	public String Creation_time;
	public String Final_price;
	public String Refund_fee;
	public List<GoodsListBean> Goods_list;
}
