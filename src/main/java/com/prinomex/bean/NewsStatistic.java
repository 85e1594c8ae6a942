/*
 * Holds the counters for one News_id: total likes, total comments and whether this user has liked
 * it.
 */
package com.prinomex.bean;

public class NewsStatistic {


    public long News_id;
    
    /**
     * 是否赞过新闻
     */
    public String User_favour;
    
    /**
     * 新闻点赞总数
     */
    public int Favour;
    
    /**
     * 新闻评论总数
     */
    public int Comment;


}
