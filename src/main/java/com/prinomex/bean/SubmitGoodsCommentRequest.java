package com.prinomex.bean;

import java.util.List;

public class SubmitGoodsCommentRequest {
	public long ID;
	public long Order_id;
	public long Goods_id;
	public int Score;
	public String Comment;
	public List<String> Pics;
}
