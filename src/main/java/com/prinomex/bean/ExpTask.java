package com.prinomex.bean;

public class ExpTask {
	public String title;
	public int score;
	public String status;
	public String responsDataTag;
}
