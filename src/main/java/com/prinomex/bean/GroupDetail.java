package com.prinomex.bean;

import java.io.Serializable;

/**
 * Serializable group profile. Join is kept as a raw status string, with no isJoin helper as in
 * GroupOfList.
 */
public class GroupDetail implements Serializable {

	public String Group_icon; // 圈子头像
	public String Group_name; // 圈子名称
	public int Life; //生命值
	public int Charm; //魅力值
	public int Follow; //粉丝数
	public String Join; // 加入状态
	public long Owner_id; //圈主用户ID
	public String Owner_name; //圈主用户昵称
	public String Owner_icon; //圈主头像
	public String Owner_favicon; //圈主大头像
	public int Owner_exp; //圈主等级
	public String Desc; //圈子描述

}
