/*
 * Plain holder for a Result string and a Des text.
 */
package com.prinomex.bean;

public class GrantFlowerResponse {

	public String Result;
	public String Des;    // 错误信息
}
