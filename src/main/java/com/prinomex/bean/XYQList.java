/*
 * Feed response holding the featured list and Of_list, plus client-side fields for the insert
 * position and the last-read index.
 */
package com.prinomex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class XYQList implements Serializable{
	/**
	 * 精选列表
	 */
	public ArrayList<XYQListData> Article_list;
	public ArrayList<XYQListData> Of_list;
	public boolean isFromLocalData;

	public static final int HEAD = 0;
	public static final int END = 1;
	public int insetType = HEAD;
	public int lastReadPosition = -1;

	/**
	 * Drops Of_list entries whose Type is contained in "RV", such as "R" or "V". It then sets
	 * lastReadPosition to the remaining size, or to -1 if Of_list is null. The loop runs backwards
	 * so that removals do not shift the entries still to be checked.
	 */
	public void initLastReadPosition() {
		if (Of_list != null && !Of_list.isEmpty()) {
			for (int i = Of_list.size() -1; i >=0; i--) {
				XYQListData xyqListData = Of_list.get(i);
				if ("RV".contains(xyqListData.Type)) {
					Of_list.remove(xyqListData);
				}
			}
		}
		lastReadPosition = Of_list != null ? Of_list.size() : -1;
	}


	public void setLastReadPosition(int lastReadPosition) {
		this.lastReadPosition = lastReadPosition;
	}

}
