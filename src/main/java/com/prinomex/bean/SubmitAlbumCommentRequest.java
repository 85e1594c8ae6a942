/*
 * Request body for commenting on an album. Group_id is filled when the object is created, from the
 * activities that are open at that moment.
 */
package com.prinomex.bean;

public class SubmitAlbumCommentRequest {
    public long Album_id;
    public String Comment;
    public long Group_id = XYQCommentRequest.needGroupIdPara();
    public long ID;
    public String Image;
    public long Parent_id;
    public String Title;
    public String Album_title;
}
