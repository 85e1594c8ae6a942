/*
 * Request body for a comment on an external URL, carrying user and group IDs.
 */
package com.prinomex.bean;

public class SubmitThirdUrlCommentRequest {
    public long ID;
    public String URL;
    public String Comment;
    public long Group_id;
}
