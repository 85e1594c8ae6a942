package com.prinomex.bean;

import java.util.List;

public class WaitCommentGoodsResult {
	public List<EvaluateGoodsBean> Evaluate_goods;

	public static class EvaluateGoodsBean {
		public int Goods_id;
		public long Order_id;
		public String Name;
		public String Img;
	}
}
