package com.prinomex.bean;

public class AFCommentRequest {
	public long ID;
	public String Type;
	public String Content;
	public long Af_id;
}
