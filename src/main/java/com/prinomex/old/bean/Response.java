package com.prinomex.old.bean;

/**
 * Generic reply envelope: Code, Error and Notice describe the outcome, and Data holds the payload
 * of type T.
 */
public class Response<T> {
	public int Code;
	public String Error;
	public String Notice;
	
	public T Data;
}
