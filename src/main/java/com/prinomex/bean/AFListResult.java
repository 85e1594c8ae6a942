package com.prinomex.bean;

import java.util.List;

public class AFListResult {
	public List<AFDetailResult> Af_orders;
}
