/*
 * Parameters for editing one comment, identified by content type, comment id and target ID.
 */
package com.prinomex.bean;

/**
 * 我的互动Modify_Comment参数对象
 */
public class ModifyComment {
    public String type; //O:新闻,F:讨论组,A:文章,W:封面故事
    public String Comment_id;
    public long ID;// 文章ID或者新闻ID或者封面故事ID
    public String Comment; // 评论内容
}
