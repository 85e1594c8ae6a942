package com.prinomex.bean;

import java.util.List;

public class GoodsFilterResult {
	public List<String> Classes;
	public List<String> Country;
}
