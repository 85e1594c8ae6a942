package com.prinomex.bean;

public class ShareNewsComment {
	public long ID;
	public long News_id;
	public long Comment_id;
	public long Group_id;
}
