package com.prinomex.bean;

import java.util.List;

public class ProblemResult {
	public List<Doctor> recommended_doctors;
	public int user_points;
}
