/*
 * Serializable group entry whose getters read differently named fields: getUrl returns Icon,
 * getPerson Follow, getIndex Charm; GroupOfList.init fills isJoin.
 */
package com.prinomex.bean;

import java.io.Serializable;

public class GroupItem implements Serializable {

	public long Group_id;
	public String Icon;
	public String Name;
	public int Follow;
	public int Charm;
	public int Category;
	public boolean isJoin;

	public String getName() {
		return Name;
	}

	public String getUrl() {
		return Icon;
	}

	public int getPerson() {
		return Follow;
	}

	public int getIndex() {
		return Charm;
	}

	public long getId() {
		return Group_id;
	}
}
