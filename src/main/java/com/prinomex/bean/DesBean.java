/*
 * Holder for a single Des text.
 */
package com.prinomex.bean;

public class DesBean {
	public String Des;
}
