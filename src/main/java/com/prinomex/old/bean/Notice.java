/*
 * Serializable push message: type, time, title, text, ID, unread flag and Push_id, plus a json map
 * for extra key-value fields.
 */
package com.prinomex.old.bean;

import java.io.Serializable;
import java.util.HashMap;

public class Notice implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 消息类型
	 */
	public String Type;
	/**
	 * 推送时间
	 */
	public String Timestamp;
	/**
	 * 标题
	 */
	public String Title;
	/**
	 * 内容
	 */
	public String Description;
	/**
	 * 消息ID
	 */
	public int ID;
	/**
	 * 标识是否已读
	 */
	public String Unread;
	/**
	 * 推送ID
	 */
	public long Push_id;
	/**
	 * 扩展字段，key-value形式
	 */
	public HashMap<String, Object> json;
}
