package com.prinomex.bean;

import com.prinomex.util.UserUtil;

public class XYQActionRequest {
	public long ID = UserUtil.getCurrentUserID();
	public long Of_id;
	public String Action;

	public XYQActionRequest(long Of_id, String Action) {
		this.Of_id = Of_id;
		this.Action = Action;
	}
}
