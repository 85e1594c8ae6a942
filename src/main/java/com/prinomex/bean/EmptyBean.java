/*
 * Holds a tips text; Fans.getUiList adds one as an empty-state row.
 */
package com.prinomex.bean;

public class EmptyBean {
	public String tips;

	public EmptyBean(String tips) {
		this.tips = tips;
	}
}
