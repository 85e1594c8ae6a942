package com.prinomex.bean;

/**
 * One user row in a fan or follow list; the flags are "X" (yes) / "" (no) strings.
 */
public class Fan {

	public long ID;
	public String Name;
	public int Exp;
	public String Gender;
	public String Icon;
	public String Favicon;
	public String Both_attention; // 是否互相关注
	// 如果是我的粉丝列表该字段如果为X则是我的互粉，如果为空则我的主动关注，如果是别人的列表那么该字段X则是别人的互粉，空是别人主动关注
	public String ID_o_attention; //对O用户是否已关注，X是空否
	public String Unread;
}
