package com.prinomex.bean;

public class FMProvince {
	public long provinceCode;
	public String provinceName;

	/** The province wheel shows each item by its text. */
	@Override
	public String toString() {
		return provinceName;
	}
}
