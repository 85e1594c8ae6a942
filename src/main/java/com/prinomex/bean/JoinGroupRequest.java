package com.prinomex.bean;

import com.prinomex.util.UserUtil;

public class JoinGroupRequest {
	public long ID = UserUtil.getCurrentUserID();
	public long Group_id;
	/**
	 * "X" joins the group, "" leaves it.
	 */
	public String Join;

	public JoinGroupRequest(long groupId, boolean isJoin) {
		Group_id = groupId;
		Join = isJoin ? "X" : "";
	}
}
