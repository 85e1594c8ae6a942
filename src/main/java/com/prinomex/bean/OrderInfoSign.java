package com.prinomex.bean;

public class OrderInfoSign {
	public String Order_info_ali;
	public WxPayRequestData WeChat;
	public String Comment;
}
