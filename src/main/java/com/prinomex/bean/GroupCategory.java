/*
 * One category: its name, numeric id and GroupItem list, with getName and getId returning Name and
 * Category.
 */
package com.prinomex.bean;

import java.util.ArrayList;

public class GroupCategory {

	public String Name; // 圈子的类型名称
	public int Category; //圈子的类型ID
	public ArrayList<GroupItem> Groups; // 该类型下的圈子列表

	public String getName() {
		return Name;
	}

	public int getId() {
		return Category;
	}
}
