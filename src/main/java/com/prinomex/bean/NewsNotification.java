package com.prinomex.bean;

import java.io.Serializable;

public class NewsNotification implements Serializable{

    public String Description;//"每日新闻"(通知标题) --- 通知标题
    public String Title;//"有订阅的新闻发布条,点击可读" --- 通知消息
    /**
     * Push_id is the key NewsNotificationResult looks up in ReachedNewsNotificationDao to skip
     * notifications already seen.
     */
    public long Push_id;//21234 --- 该条信息在服务器中的序号,该序号唯一,用于区别推送是否已经发送,通常不用管这一字段
    // K,J,M
    public String Type;//K --- 由于不同的推送需要服务器和IM端同时处理，所以这里需要标记处理类型;K:用户自定义推送类型,由IM处理;J:系统通知,由IM和服务器处理;M:系统消息,服务器处理
    public long Data_id;//D --- Type = M时发送的两位房间号（会带进im做化学反应）,其余为D
    public String Function;////D --- K/J类型的数据,这里会给出该推送的定义
}
