package com.prinomex.bean;

public class GoodsDetailImage {
	public String html;
	public boolean hasRecommendsGoods;
}
