/*
 * Request pairing an Of_id with a group ID. ID is taken from the current user when the object is
 * created.
 */
package com.prinomex.bean;

import com.prinomex.util.UserUtil;

public class Xyq2Xxz {

	public Xyq2Xxz(long of_id, long group_id) {
		super();
		Of_id = of_id;
		Group_id = group_id;
	}

	public long Of_id;


//"Group_id": original group id
	public long Group_id;

	/**
	 * 此次操作用户的ID
	 */
	public long ID = UserUtil.getCurrentUserID();
}
