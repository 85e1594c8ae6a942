package com.prinomex.bean;

public class HWToken {
	public long ID;
	public String Token;
}
