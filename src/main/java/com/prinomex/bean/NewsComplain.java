package com.prinomex.bean;

/**
 * 香友圈与信息举报参数对象
 */
public class NewsComplain {
    /**
     * 文章留言:C/D/W
     */
    public String Type;
    /**
     * ID of the reporting user, kept apart from the reported item IDs.
     */
    public long ID;//用户ID
    public long News_id;// 信息ID
    public long Of_id;//文章ID、论坛ID、热点评论ID,按照type来传递
    public long Group_id;//论坛ID，新闻和文章不需传此字段
    public String Comment;//举报理由,D:没有理由
}
