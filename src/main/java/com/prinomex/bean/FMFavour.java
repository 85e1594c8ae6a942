/*
 * Plain holder for a radio entry: type, name, image and numeric id.
 */
package com.prinomex.bean;

public class FMFavour {
	public String type;
	public String radioName;
	public String radioImg;
	public long radioId;
}
