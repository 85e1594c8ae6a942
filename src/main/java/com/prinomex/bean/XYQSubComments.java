/*
 * Holds the comments and sub-comments for one parent. getParentComment returns the first entry in
 * Comments whose Comment_id equals Parent_id. It returns null if nothing matches or if Comments is
 * null or empty.
 */
package com.prinomex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class XYQSubComments implements Serializable{

	public long Parent_id;
	public ArrayList<NewsComments> Comments;
	public ArrayList<NewsComments> Sub_comments;


	public NewsComments getParentComment() {
		if (Comments != null && !Comments.isEmpty()) {
			for (NewsComments newsComments : Comments) {
				if (newsComments.Comment_id == Parent_id) {
					return newsComments;
				}
			}
		}
		return null;
	}
}
