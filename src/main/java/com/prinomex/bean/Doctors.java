package com.prinomex.bean;

import java.util.List;

public class Doctors {
	public List<Doctor> doctors;
}
