package com.prinomex.bean;

/**
 * A search keyword the user sent.
 */
public class Key {
	public long ID;
	public String Key;

	public Key(long ID, String key) {
		this.ID = ID;
		this.Key = key;
	}
}
