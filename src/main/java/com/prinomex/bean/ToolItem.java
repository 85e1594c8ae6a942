/*
 * Serializable tool entry that carries a name, an image, a type and its channels.
 */
package com.prinomex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ToolItem implements Serializable, Comparable<ToolItem> {
	public String Channel;
	public int Seq;// 应该放的位置
	public String Name;
	public String Img;
	public String Type;
	public ArrayList<Channel> Channels;

	/**
	 * Orders by Seq ascending, so sorting puts lower Seq first. Equal Seq values compare as 0.
	 */
	@Override
	public int compareTo(ToolItem o) {
		return Seq - o.Seq;
	}
}
