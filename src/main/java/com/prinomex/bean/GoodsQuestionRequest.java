package com.prinomex.bean;

public class GoodsQuestionRequest {
	public long ID;
	public long Goods_id;
	public String Question;
}
