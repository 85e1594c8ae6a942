/*
 * Request carrying an action code and a target. The constructor encrypts Of_id as its decimal
 * string through SecureUtils and fills ID with the current user.
 */
package com.prinomex.bean;

import com.prinomex.secure.SecureUtils;
import com.prinomex.util.UserUtil;

public class XYQRemoveActionRequest {

	public static final String ACTION_ATTENTION = "I";
	public long ID;
	public String Of_id;
	public String Action;

	public XYQRemoveActionRequest(long Of_id, String Action) {
		super();
		this.Of_id = SecureUtils.encrypt(String.valueOf(Of_id));
		this.ID = UserUtil.getCurrentUserID();
		this.Action = Action;
	}
}
