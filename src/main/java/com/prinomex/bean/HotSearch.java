package com.prinomex.bean;

import java.util.LinkedHashMap;
import java.util.List;

public class HotSearch {
	public List<LinkedHashMap<String, String>> Hot_search;
}
