/*
 * Serializable health-status record with the same position, time and type fields as FitnessRecord,
 * but Detail here is a list of FitNessDetail.
 */
package com.prinomex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthStatusRecord implements Serializable {
	private static final long serialVersionUID = 2370397866121826651L;
	
	/** 记录的ID */
	public long ID;
	public double Longitude;
	public double Latitude;
	public String Start_time;
	public String End_time;
	public String Type;
	
	public ArrayList<FitNessDetail> Detail;
}
