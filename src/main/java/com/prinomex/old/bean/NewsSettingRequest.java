package com.prinomex.old.bean;

/**
 * Carries the Notification and No_pic settings for user ID.
 */
public class NewsSettingRequest {

    public String Notification;
    
    public String No_pic;

    public long ID;
}
