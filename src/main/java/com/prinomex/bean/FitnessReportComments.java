/*
 * Plain holder of a date string and a description string.
 */
package com.prinomex.bean;

public class FitnessReportComments {
	public String Date;
	public String Description;
}
