/*
 * Derives display flags for one feed row from the hosting activity, the row's Detail group IDs,
 * the screen width and its anonymity markers.
 */
package com.prinomex.bean;

import com.prinomex.base.BaseActivity;
import com.prinomex.ui.RecycleListActivity;
import com.prinomex.ui.XYQHomeActivity;
import com.prinomex.util.CCXUtil;

public class XYQUIHelper {

	public long groupId;
	public long targetGroupId;
	public boolean isXYQHomeUi;
	public boolean isRecyclerUi;
	public boolean isFromGroupInXYQ;
	public boolean isFromOtherGroupInGroup;
	public boolean isOnlyInGroup;
	public boolean isFromXYQInGroup;
	public boolean isOnlyInXYQ;

	public boolean isAnonymous;

	public boolean isLess720Width;

	public XYQUIHelper(BaseActivity activity, XYQListData data) {
		isXYQHomeUi = activity instanceof XYQHomeActivity;
		isRecyclerUi = activity instanceof RecycleListActivity;
		// data.Detail must be non-null here.
		groupId = data.Detail.Group_id;
		targetGroupId = data.Detail.Target_group;

		int screenWidth = CCXUtil.getScreenWidth(activity);
		isLess720Width = screenWidth <  720;
		// For non-negative IDs, exactly one of these five flags holds. With groupId/targetGroupId
		// of 5/0 it is isFromGroupInXYQ, 5/7 isFromOtherGroupInGroup, 5/5 isOnlyInGroup, 0/7
		// isFromXYQInGroup, and 0/0 isOnlyInXYQ.
		isFromGroupInXYQ = groupId > 0 && targetGroupId == 0;
		isFromOtherGroupInGroup = groupId != targetGroupId && groupId > 0 && targetGroupId > 0;
		isOnlyInGroup = groupId == targetGroupId && groupId > 0;
		isFromXYQInGroup = groupId == 0 && targetGroupId > 0;
		isOnlyInXYQ = groupId == targetGroupId && groupId == 0;

		// Anonymous when flagged locally or when ID falls in the 302–312 range.
		isAnonymous = data.isAnonymous || data.isAnonymousId();


	}
}
