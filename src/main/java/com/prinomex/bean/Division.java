package com.prinomex.bean;

public class Division {
	public int Division_code;
	public String Division_name;
}
