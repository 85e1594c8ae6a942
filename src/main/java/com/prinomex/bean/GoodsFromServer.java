package com.prinomex.bean;

import java.io.Serializable;

public class GoodsFromServer implements Serializable {

	private static final long serialVersionUID = 1L;
	public long Goods_id;
	public String Name;
	public String Img;
	public String Model;
	public String Price;
	public String Tags;
	public String Madein;
	public String Madein_img;
	public int Amount;
}
