/*
 * Serializable data holder whose Type starts as "F"; other fields keep Java defaults until set.
 */
package com.prinomex.bean;

import java.io.Serializable;

public class GrantFlowerRequest implements Serializable {

	public long ID_f;
	public long ID_t;
	public String Type = "F";
	public long Of_id;
	public long Thanks;
	public String Comment;
	public int Amount;

}
