/*
 * Per-ID message setting holding two string flags, Only_friends and No_low_chat.
 */
package com.prinomex.bean;

public class MsgSetting {
    public long ID;
    public String Only_friends;
    public String No_low_chat;
}
