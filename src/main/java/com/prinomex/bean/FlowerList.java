package com.prinomex.bean;

import java.util.List;

public class FlowerList {
	public List<FlowerHistoryData> List;
}
