/*
 * Group page data: header fields, a pinned Top post and the Of_list feed, which mergeOfList
 * extends page by page.
 */
package com.prinomex.bean;

import java.util.ArrayList;

public class GroupOfList {
	public String Name;  // 圈子名称
	public String Icon;  // 圈子头像
	public int Follow;  // 粉丝数
	public int Charm;  // 魅力值
	public String Join; // 加入状态，"X"视为已加入
	public long Group_id;
	public String Link_share;

	/**
	 * 置顶
	 */
	public XYQListData Top;
	public ArrayList<XYQListData> Of_list;

	public boolean needShowTop = true;

	public GroupItem groupItem;

	public boolean isJoin() {
		return "X".equals(Join);
	}

	public void mergeOfList(GroupOfList groupOfList) {
		if (groupOfList == null) return;
		ArrayList<XYQListData> targetList = groupOfList.Of_list;
		if (Of_list == null) {
			// Adopts the incoming list itself, not a copy, when nothing is loaded yet.
			Of_list = targetList;
			return;
		}
		if (targetList == null) return;
		if (!Of_list.isEmpty() && !targetList.isEmpty()) {
			// An empty XYQListData goes between two non-empty pages; since it precedes the new
			// page, the last element stays a real post for getLastGroupOfId.
			Of_list.add(new XYQListData());
		}
		Of_list.addAll(targetList);
	}

	public static long getLastGroupOfId(GroupOfList groupOfList) {
		if (groupOfList == null) return 0;
		ArrayList<XYQListData> list = groupOfList.Of_list;
		if (list == null || list.isEmpty()) return 0;
		return list.get(list.size() - 1).Of_id;
	}

	public GroupOfList init(long groupId) {
		groupItem = new GroupItem();
		groupItem.Name = Name;
		groupItem.Charm = Charm;
		groupItem.Follow = Follow;
		// Uses the groupId argument, not the Group_id field; init returns this so it can be
		// chained.
		groupItem.Group_id = groupId;
		groupItem.Icon = Icon;
		groupItem.isJoin = isJoin();
		if (Top != null) {
			Top.isTop = true;
		}
		return this;
	}
}
