/*
 * Reduces a server list of news notifications to the ones not yet recorded as reached, and
 * remembers the newest K-type and J-type among those. Call getUnReadNewsNotifications first. It
 * removes already-reached entries from Notifications in place and returns new
 * ReachedNewsNotification records. It also passes each unread item to setMaxPushId. After that,
 * getTypeKPush and getTypeJPush build a PushBean from the remembered items, or return null if none
 * was found.
 */
package com.prinomex.old.bean;

import android.text.TextUtils;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.dao.ReachedNewsNotification;
import com.prinomex.old.dao.ReachedNewsNotificationDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsNotificationResult {

    private NewsNotification theLastKTypeNotification;
    private NewsNotification theLastJTypeNotification;
    
    public ArrayList<NewsNotification> Notifications;

    public List<ReachedNewsNotification> getUnReadNewsNotifications() {
        // Returns null, not an empty list, when Notifications is null or empty.
        List<ReachedNewsNotification> unReadNewsNotifications = null;
        if (this.Notifications != null && !this.Notifications.isEmpty()) {
            ReachedNewsNotificationDao reachedNewsNotificationDao = CCXApplication.getInstance().getDaoSession().getReachedNewsNotificationDao();
            unReadNewsNotifications = new ArrayList<ReachedNewsNotification>();
            // The time is read once before the loop, so every returned record carries the same
            // timestamp.
            long currentTimeStampMillis = System.currentTimeMillis();
            for (int index = 0; index >= 0 && index < this.Notifications.size(); index++) {
                // 遍历未读消息列表
                NewsNotification newsNotification = this.Notifications.get(index);
                long push_id = newsNotification.Push_id;
                // If the DAO already holds a record for this Push_id, the notification arrived
                // earlier. The records built below are only returned; they are not inserted here.
                if (reachedNewsNotificationDao.load(push_id) == null) {
                    ReachedNewsNotification reachedNewsNotification = new ReachedNewsNotification();
                    reachedNewsNotification.setPushid(push_id);
                    reachedNewsNotification.setTimestamp(currentTimeStampMillis);
                    unReadNewsNotifications.add(reachedNewsNotification);
                    // 在新闻推送未读消息列表中找出K和J类型的最新一条
                    this.setMaxPushId(newsNotification);
                } else {
                    // 如果被记录为已到达则从未读列表中移除并修改索引
                    this.Notifications.remove(newsNotification);
                    // remove shifts later items one slot left, so stepping index back makes the
                    // next pass read the item that moved into this slot. For example, after
                    // removing the item at 2, the old item 3 is read as the new item 2.
                    index--;
                }
            }
        }
        return unReadNewsNotifications;
    }
    
    /**
     * For each type, keeps the notification with the largest Push_id. On a tie the later one wins,
     * because the max then equals push_id. Types other than "K" and "J", including a null Type,
     * are ignored.
     */
    private void setMaxPushId(NewsNotification newsNotification) {
        String type = newsNotification.Type;
        boolean isKType = TextUtils.equals("K", type);
        boolean isJType = TextUtils.equals("J", type);
        long push_id = newsNotification.Push_id;
        if (isJType) {
            if (this.theLastJTypeNotification == null) {
                this.theLastJTypeNotification = newsNotification;
            } else {
                long maxPushId = Math.max(this.theLastJTypeNotification.Push_id, push_id);
                if (maxPushId == push_id) {
                    this.theLastJTypeNotification = newsNotification;
                }
            }
        } else if (isKType) {
            if (this.theLastKTypeNotification == null) {
                this.theLastKTypeNotification = newsNotification;
            } else {
                long maxPushId = Math.max(this.theLastKTypeNotification.Push_id, push_id);
                if (maxPushId == push_id) {
                    this.theLastKTypeNotification = newsNotification;
                }
            }
        }
    }
    
    /**
     * Puts the type under "T" and the Push_id under "I". Returns null when no unread K-type item
     * was found.
     */
    public PushBean getTypeKPush() {
        PushBean typeKPush = null;
        if (this.theLastKTypeNotification != null) {
            typeKPush = new PushBean();
            typeKPush.title = this.theLastKTypeNotification.Title;
            typeKPush.description = this.theLastKTypeNotification.Description;
            typeKPush.custom_content = new HashMap<String, Object>();
            typeKPush.custom_content.put("T", this.theLastKTypeNotification.Type);
            typeKPush.custom_content.put("I", this.theLastKTypeNotification.Push_id);
        }
        return typeKPush;
    }
    
    /**
     * Puts the type under both "F" and "T" and the Push_id under "I". Returns null when no unread
     * J-type item was found.
     */
    public PushBean getTypeJPush() {
        PushBean typeJPush = null;
        if (this.theLastJTypeNotification != null) {
            typeJPush = new PushBean();
            typeJPush.title = this.theLastJTypeNotification.Title;
            typeJPush.description = this.theLastJTypeNotification.Description;
            typeJPush.custom_content = new HashMap<String, Object>();
            typeJPush.custom_content.put("F", this.theLastJTypeNotification.Type);
            typeJPush.custom_content.put("I", this.theLastJTypeNotification.Push_id);
            typeJPush.custom_content.put("T", this.theLastJTypeNotification.Type);
        }
        return typeJPush;
    }
    
}
