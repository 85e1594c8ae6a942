/*
 * Request body for commenting on a news item. Group_id is computed from the open activities when
 * the object is created.
 */
package com.prinomex.bean;

public class SubmitNewsCommentRequest {
    public long ID;
    public long Of_id;
    public String Comment;
    public long Parent_id;
    public long News_id;
    public long Group_id = XYQCommentRequest.needGroupIdPara();
    public int Version;
}
