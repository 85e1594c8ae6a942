package com.prinomex.bean;

/**
 * One conversation row. Unread arrives as a string, not a number.
 */
public class ChatListItem {
    public long ID;//	用户ID
    public String Name;//	用户姓名
    public String Icon;//	用户头像 - 默认
    public int Exp;
    public String Favicon;//	用户头像 - 全年
    public String Message;//	留言内容
    public String Timestamp;//	留言时间
    public String Unread;//	未读消息计数
}
