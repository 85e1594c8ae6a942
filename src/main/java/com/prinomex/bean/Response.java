/*
 * Generic server reply wrapper: a status Code, several message strings and a typed Data payload.
 */
package com.prinomex.bean;

public class Response<T> {
	public int Code;
	public String Error;
	public String Notice;
	public String Des;
	public String Name;
	
	public T Data;

	public T getData() {
		return Data;
	}
}
