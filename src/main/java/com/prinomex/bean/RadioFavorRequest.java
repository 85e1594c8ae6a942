package com.prinomex.bean;

public class RadioFavorRequest {
	public long ID;
	public String action;
	public String type;
	public long radioId;
	public String radioName;
	public String radioImg;
	public long albumId;
	public String albumName;
	public long categoryId;
	public String tag;
}
