package com.prinomex.bean;

import java.util.List;

public class AFGoodsResult {
	public List<OrderDetailGoodsListBean> Af_goods;
}
