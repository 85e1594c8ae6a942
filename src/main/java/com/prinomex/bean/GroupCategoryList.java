package com.prinomex.bean;

import java.util.ArrayList;

public class GroupCategoryList {
	public ArrayList<GroupCategory> Group_list;
}
