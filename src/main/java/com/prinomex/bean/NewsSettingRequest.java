package com.prinomex.bean;

/**
 * Carries the Notification, No_pic and Big_word settings for user ID.
 */
public class NewsSettingRequest {

    public String Notification;
    
    public String No_pic;

    public String Big_word;

    public long ID;
}
