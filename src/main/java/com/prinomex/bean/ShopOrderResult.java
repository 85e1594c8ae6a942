package com.prinomex.bean;

import java.io.Serializable;

public class ShopOrderResult implements Serializable {

	private static final long serialVersionUID = 1L;
	public long Order_id;
	public String Name;
	public String Final_price;
	public String Order_info_ali;
}
