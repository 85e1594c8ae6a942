/*
 * Wraps a single OFID value, which is set through the constructor.
 */
package com.prinomex.bean;

public class XYQAd {
	public long OFID;


	public XYQAd(long OFID) {
		this.OFID = OFID;
    }
}
