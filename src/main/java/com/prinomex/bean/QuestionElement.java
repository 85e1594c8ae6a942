/*
 * Base type for the chat elements that ProblemDetails builds. It holds a timestamp, a chat id, and
 * one of the STATUS_ constants for the element's state.
 */
package com.prinomex.bean;

public class QuestionElement {

    public static final int STATUS_COMPLETE = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SEND_FAIL = 2;
    public static final int STATUS_LOADING = 3;
    public static final int STATUS_AD = 4;

    public String timestamp;// 时间
    public long chatId;
    public int status;//当前数据的状态码 ,  0 完成  1 发送中  2 发送失败  3加载更多 4 医生介绍卡片（感谢你向xxx进行提问）
}
