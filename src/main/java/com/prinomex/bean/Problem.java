package com.prinomex.bean;

public class Problem {
	public String order_id;
	public long ID;
	public String title;
	public String gender;
	public int age;
	public String clinic_name;
	public String created_time;
	public String status;
	public String unread;
	public String need_assess;
	public boolean itemIsClicked;
}
