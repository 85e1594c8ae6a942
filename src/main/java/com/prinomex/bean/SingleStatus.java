package com.prinomex.bean;

public class SingleStatus {
	public long ID;
	public String Single;
}
