/*
 * Comment request whose Group_id is computed by needGroupIdPara at creation time.
 */
package com.prinomex.bean;

import android.app.Activity;

import com.prinomex.manager.ActivityManager;
import com.prinomex.ui.XXZListActivity;
import com.prinomex.ui.XYQHomeActivity;

public class XYQCommentRequest {

	public long ID;

	public long Of_id;
	public long Parent_id;

	public String Comment;


	public long Group_id = needGroupIdPara();

	public int Version;



	/**
	 * Walks the activity stack in its iteration order. Each XXZListActivity sets groupId to its
	 * own ID and each XYQHomeActivity sets it to 0, so the last matching activity decides. With
	 * neither present, the result is 0.
	 */
	public static long needGroupIdPara() {
		long groupId = 0;
		for (Activity activity : ActivityManager.getSXActivityManager().getActivityStack()) {
			if (activity instanceof XXZListActivity) {
				groupId = ((XXZListActivity) activity).getGroupId();
			}
			// a later XYQ home page resets the group
			if (activity instanceof XYQHomeActivity) {
				groupId = 0;
			}
		}
		return groupId;
	}
}
