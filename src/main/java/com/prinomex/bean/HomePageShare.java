package com.prinomex.bean;

public class HomePageShare {
	public String Title;
	public String URL;
	public int Amount1;
	public String Amount1_desc;
	public int Amount2;
	public String Amount2_desc;
	public String Qrcode;
	public String Background;
}
