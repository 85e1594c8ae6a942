package com.prinomex.bean;

public class BlockUserBean {
	public long ID;
	public String Name;
	public int Exp;
	public String Gender;
	public String Icon;
	public String Favicon;
	public String Unread;
}
