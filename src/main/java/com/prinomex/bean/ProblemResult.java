package com.prinomex.bean;

import java.util.List;

public class ProblemResult implements java.io.Serializable {
	public List<Doctor> recommended_doctors;
	public int user_points;
}
