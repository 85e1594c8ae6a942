package com.prinomex.bean;

public class ShareAlbumComment {
	public long ID;
	public long Album_id;
	public long Comment_id;
	public String Title;
	public String Image;
	public long Group_id;
}
