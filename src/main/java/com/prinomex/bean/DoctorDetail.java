package com.prinomex.bean;

import java.io.Serializable;

public class DoctorDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	public String doctor_id;
	public String name;
	public String title;
	public String image;
	public String clinic_name;
	public String hospital;
	public String hospital_grade;
	public String good_at;
	public String description;
	public String points;
	public int purchase_num;
	public int recommend_rate;
}
