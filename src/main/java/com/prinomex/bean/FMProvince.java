package com.prinomex.bean;

public class FMProvince {
	public long provinceCode;
	public String provinceName;
}
