package com.prinomex.bean;

/**
 * One user row in a fan or follow list; the flags are "T"/"F" strings.
 */
public class Fan {

	public long ID;
	public String Name;
	public int Exp;
	public String Gender;
	public String Icon;
	public String Favicon;
	public String Both_attention; // 是否互相关注
	// 如果是我的粉丝列表该字段如果为T则是我的互粉，如果为F则我的主动关注，如果是别人的列表那么该字段T则是别人的互粉，F是别人主动关注
	public String ID_o_attention; //对O用户是否已关注，T是F否
	public String Unread;
}
