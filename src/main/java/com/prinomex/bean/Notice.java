/*
 * Serializable notice entry with type, text, unread marker, time, ids and a free-form map,
 * versioned with a fixed serialVersionUID of 1.
 */
package com.prinomex.bean;

import java.io.Serializable;
import java.util.HashMap;

public class Notice implements Serializable {
    /**
     * 消息类型,K:文章留言回复,W:新闻信息互动回复,S:系统消息
     */
    public String Type;
    public String Description;
    public String Unread;
    public String Title;
    public String Timestamp;
    public int ID;
    public long Push_id;
    /**
     * Serializing a Notice succeeds only if every value in this map is itself serializable.
     */
    public HashMap<String, Object> json;

    private static final long serialVersionUID = 1L;


}
