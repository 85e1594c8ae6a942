package com.prinomex.bean;

public class DeleteCommentRequest {
	public long ID;
	public String Comment_id;
}
