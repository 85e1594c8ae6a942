package com.prinomex.bean;

public class OfSettingRequest {
	public long ID;
	public String Reply_order;
	public String No_small_notify;
}
