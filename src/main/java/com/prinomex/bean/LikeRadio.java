/*
 * Cached radio recommendation data that reports itself stale one day after its stored time.
 */
package com.prinomex.bean;

public class LikeRadio {
    public String Music_recomm; //音乐电台推荐内容,用户没有历史收听记录时显示这里
    public String Album_ids; //用户正在收听的专辑,程序自动读取,用逗号分隔

    public long requestTime; //json存取时的时间

    public boolean needRemove() {
        // 86400000 ms is 24 hours; an entry stored 25 hours ago returns true.
        return (System.currentTimeMillis() - requestTime) > 86400000L;
    }
}
