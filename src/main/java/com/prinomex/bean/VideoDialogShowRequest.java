package com.prinomex.bean;

import com.prinomex.util.UserUtil;

/**
 * Reports that the quit dialog of this NClass was shown.
 */
public class VideoDialogShowRequest {
	public long ID = UserUtil.getCurrentUserID();
	public String NClass;

	public VideoDialogShowRequest(String nClass) {
		NClass = nClass;
	}
}
