package com.prinomex.bean;

import java.io.Serializable;

/**
 * Serializable. To_thanks uses the numeric codes 1 and 2 rather than a boolean.
 */
public class FlowerHistoryData implements Serializable {
	public long ID;
	public String Timestamp;   //必须
	public String Name;       //送花人 必须
	public String Favicon;     //送花人头像
	public int Exp;          //送花人经验值
	public String Gender;     //送花人性别
	public String Province;     //送花人所在省份，没有不返回
	public long GF_ID;    // 昨日花榜/今日花榜的用户ID 必须
	public String Icon; // 昨日花榜/今日花榜的头像 必须
	public int Amount;  // 用花数量
	public String Comment; // 送花话语
	public String Unread; // 已读未读标识
	public String Type; //送花类型
	public int To_thanks; // 1表示收到谢花 ，2表示未收到
	public int By_thanks;  // 送花人已收到谢花
	public String My_province;
}
