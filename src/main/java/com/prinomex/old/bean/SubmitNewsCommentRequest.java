/*
 * Request to post a comment on News_id for user ID. Parent_id is the comment being replied to and
 * stays 0 when it is not set.
 */
package com.prinomex.old.bean;

public class SubmitNewsCommentRequest {

    public long ID;
    
    public String Comment;
    
    public long News_id;
    
    /**
     * 父评论的id，回复新闻评论的时候传递
     */
    public long Parent_id;
}
