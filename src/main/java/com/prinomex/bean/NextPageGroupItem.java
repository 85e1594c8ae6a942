package com.prinomex.bean;

import java.util.ArrayList;

public class NextPageGroupItem {
	public ArrayList<GroupItem> Group_list;
}
