package com.prinomex.bean;

import com.prinomex.dao.NewsChannel;

import java.util.List;

/**
 * Channel lists (news and WeChat) plus the same setting strings as the request.
 */
public class NewsSettingResponse {

    public List<NewsChannel> Channel_list;

    public List<NewsChannel> Channel_favour;

    public List<NewsChannel> WeChat_list;

    public List<NewsChannel> WeChat_favour;

    public String Notification;

    public String No_pic;

    public String Big_word;

}
