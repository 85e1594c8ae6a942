package com.prinomex.bean;

public class AlbumCategory {
	public long id;
	public String name;
	public String smallUrl;
	public String middleUrl;
}
