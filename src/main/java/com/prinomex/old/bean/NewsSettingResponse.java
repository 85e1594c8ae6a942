package com.prinomex.old.bean;

import com.prinomex.old.dao.NewsChannel;

import java.util.List;

/**
 * Channel lists plus the same two setting strings as the request.
 */
public class NewsSettingResponse {

    public List<NewsChannel> Channel_list;

    public List<NewsChannel> Channel_favour;

    public String Notification;

    public String No_pic;

}
