package com.prinomex.bean;

import com.prinomex.util.UserUtil;

/**
 * Follows ("F") or stops following ("D") the user ID_o.
 */
public class XYQAttentionRequest {
	public long ID = UserUtil.getCurrentUserID();
	public long ID_o;
	public String Action;

	public XYQAttentionRequest(long ID_o, String Action) {
		this.ID_o = ID_o;
		this.Action = Action;
	}
}
