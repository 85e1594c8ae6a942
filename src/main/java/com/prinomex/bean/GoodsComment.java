package com.prinomex.bean;

import java.util.List;

public class GoodsComment {
	public List<EvaluationsBean> Evaluations;

	public static class EvaluationsBean {
		public String Name;
		public String Icon;
		public String Favicon;
		public int Score;
		public String Comment;
		public String Timestamp;
		public List<String> Pics;
	}
}
