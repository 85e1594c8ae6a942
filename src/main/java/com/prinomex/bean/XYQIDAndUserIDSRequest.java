package com.prinomex.bean;

import com.prinomex.util.UserUtil;

/**
 * Names items by Of_ids, ids as text (the callers send one).
 */
public class XYQIDAndUserIDSRequest {
	public long ID = UserUtil.getCurrentUserID();
	public String Of_ids;

	public XYQIDAndUserIDSRequest(long Of_id) {
		this.Of_ids = String.valueOf(Of_id);
	}
}
