/*
 * Temporary contact keyed by phone number and ID_f. Source defaults to "Temp".
 */
package com.prinomex.bean;

/**
 * 临时联系人
 * 
 */
public class TempUser {

	public String Phone_no;
	public long ID_f;
	public String Source="Temp";
}
