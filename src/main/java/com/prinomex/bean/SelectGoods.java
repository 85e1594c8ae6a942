package com.prinomex.bean;

import java.io.Serializable;

public class SelectGoods implements Serializable {

	private static final long serialVersionUID = 1L;
	public long Goods_id;
	public int Amount;
}
