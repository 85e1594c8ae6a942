package com.prinomex.bean;

public class RemainPoints {
	public int user_points;
	public int free_times;
}
