package com.prinomex.bean;

import java.util.List;

public class AQBeforeSaleResult {
	public List<PsOrdersBean> Ps_orders;

	public static class PsOrdersBean {
		public String Name;
		public String Question;
		public String Answer;
		public String Purchase;
		public String Timestamp;
		public List<String> Pics;
	}
}
