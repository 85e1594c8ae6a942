package com.prinomex.bean;

/**
 * A body that carries only the user's ID.
 */
public class ID {
	public long ID;

	public ID(long ID) {
		this.ID = ID;
	}
}
