package com.prinomex.bean;

import com.prinomex.util.UserUtil;

public class XYQIDAndUserIDRequest {
	public long ID = UserUtil.getCurrentUserID();
	public long Of_id;

	public XYQIDAndUserIDRequest(long Of_id) {
		this.Of_id = Of_id;
	}
}
