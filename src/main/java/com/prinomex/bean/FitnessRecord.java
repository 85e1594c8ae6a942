/*
 * Serializable exercise session with position, start and end time strings and a type, carrying one
 * FitNessDetail in Detail and a list of them in Details.
 */
package com.prinomex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条健身记录
 */
public class FitnessRecord implements Serializable {
	private static final long serialVersionUID = 2370397866121826651L;
	
	/** 记录的ID */
	public long ID;
	public double Longitude;
	public double Latitude;
	public String Start_time;
	public String End_time;
	public String Type;
	
	public FitNessDetail Detail;
	public ArrayList<FitNessDetail> Details;
}
