package com.prinomex.bean;

public class Doctor implements java.io.Serializable {
	public String doctor_id;
	public String name;
	public String title;
	public String image;
	public String clinic_name;
	public String hospital;
	public String good_at;
	public String points;
	public int purchase_num;
}
