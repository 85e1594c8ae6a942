/*
 * Reply to a message: the message's sysno, the reply type, the content and the position at the
 * time of replying.
 */
package com.prinomex.old.bean;

public class Reply {
    /**
     * 消息的ID
     */
    public int sysno;
    /**
     * 回复类型
     */
    public int type;
    /**
     * 回复内容
     */
    public String content;
    /**
     * 回复时的实时位置
     */
    public double latitude;
    public double longitude;
}
