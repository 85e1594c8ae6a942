/*
 * One action on a news item within a channel; Action holds one of the single-letter codes defined
 * below.
 */
package com.prinomex.bean;

public class NewsAction {
    public long News_id;
    public String Action;
    public String Channel;

    public static final String ACTION_FABULOUS = "F";
    public static final String ACTION_READ = "R";
    // 转发
    public static final String ACTION_FORWARD = "S";
}
