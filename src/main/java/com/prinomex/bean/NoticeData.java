/*
 * Wraps one page of push Notice messages together with the total message count.
 */
package com.prinomex.bean;

import java.util.List;

public class NoticeData {
	/**
	 * 消息总数
	 */
	public int Amount;
	/**
	 * 推送消息列表
	 */
	public List<Notice> Messages;
}
