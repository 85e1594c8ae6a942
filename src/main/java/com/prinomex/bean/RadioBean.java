package com.prinomex.bean;

public class RadioBean {
	public long Album_id;
	public long Radio_id;
	public String Album_name;
	public String Radio_name;
}
