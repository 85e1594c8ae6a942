/*
 * Header row above a group of order goods, carrying the carrier, ship code, status and tracking
 * entries.
 */
package com.prinomex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderGoodsHead implements Serializable {
	public String Lg_name;
	public String Lg_tel;
	public String Ship_code;
	public String Status;
	public String Status_desc;
	public ArrayList<OrderDetailResult.DeliverListBean.DeliveryInfoBean> Delivery_info;
	public String lastLogisticalInfo;
	public boolean notShowDes;

	public String getLastLogisticalInfo(){
		// Uses the Context of the first tracking entry, falling back to Status_desc when the list
		// is null or empty.
		return Delivery_info != null && !Delivery_info.isEmpty() ? Delivery_info.get(0).Context : Status_desc;
	}

}
