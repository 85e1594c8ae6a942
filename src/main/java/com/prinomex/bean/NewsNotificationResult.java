/*
 * Polled notification list that is checked against the local ReachedNewsNotificationDao to
 * separate notifications not yet seen from those already recorded. getUnReadNewsNotifications
 * removes the seen ones from Notifications in place and returns fresh ReachedNewsNotification
 * entities for the rest; it does not store them itself. While it does this, it records the unread
 * notification with the highest Push_id for each type J, K and M. The getTypeKPush, getTypeMPush
 * and getTypeJPush methods read those records, so they return null until
 * getUnReadNewsNotifications has run and found an unread notification of that type.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.dao.ReachedNewsNotification;
import com.prinomex.dao.ReachedNewsNotificationDao;
import com.prinomex.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页轮训获取未读通知数对象(包含通知列表)
 */
public class NewsNotificationResult {

    /**
     * 1234  ---------- 未读推送历史记录,从上次登录该设备开始计算
     * Description: 通知标题
     * Title: 通知信息
     * Push_id: 该条信息在服务器中的序号,该序号唯一,用于区别推送是否已经发送,通常不用管这一字段
     * Type: 由于不同的推送需要服务器和IM端同时处理，所以这里需要标记处理类型;K:用户自定义推送类型,由IM处理;J:系统通知,由IM和服务器处理;M:系统消息,服务器处理
     * Function: [Type=K/J]K/J类型的数据,这里会给出该推送的定义
     * Data_id: [Type=M时有数据]Type = M时发送的两位房间号（会带进im做化学反应）,其余为0
     */
    public ArrayList<NewsNotification> Notifications;
    /**
     * Each holds the unread notification of its type with the largest Push_id seen so far, and is
     * null until one is found.
     */
    private NewsNotification theLastKTypeNotification,theLastJTypeNotification,theLastMTypeNotification;

    public List<ReachedNewsNotification> getUnReadNewsNotifications() {
        if (Notifications == null || Notifications.isEmpty()) {
            return null;
        }
        ReachedNewsNotificationDao reachedNewsNotificationDao = CCXApplication.getInstance().getDaoSession().getReachedNewsNotificationDao();
        ArrayList<ReachedNewsNotification> unReadList = new ArrayList<>();
        // A single timestamp is shared by every entity built during one call.
        long timestamp = System.currentTimeMillis();
        // The index only moves forward when an item is kept. After a removal, i-- followed by i++
        // leaves i unchanged, so the element that shifted into slot i is checked next. For [A new,
        // B seen, C new], A is kept at 0, B is removed at 1, then C is checked at 1 and the loop
        // ends.
        for (int i = 0; i < Notifications.size();) {
            if (i < 0) {
                break;
            }

            final NewsNotification newsNotification = Notifications.get(i);
            long pushId = newsNotification.Push_id;
            // A primary-key lookup by Push_id; null means this push has not yet been recorded as
            // reached.
            if (reachedNewsNotificationDao.load(pushId) == null) {
                ReachedNewsNotification unReadNewsNotification = new ReachedNewsNotification();
                unReadNewsNotification.setPushid(pushId);
                unReadNewsNotification.setTimestamp(timestamp);
                unReadList.add(unReadNewsNotification);
                // Only unread notifications can become the per-type latest one.
                setMaxPushId(newsNotification);
            } else {
                // remove(Object) drops the first equal element; NewsNotification declares no
                // equals, so that is this same instance.
                Notifications.remove(newsNotification);
                i--;
            }
            i++;
        }

        return unReadList;
    }

    private void setMaxPushId(NewsNotification newsNotification) {
        // Types other than J, K and M are ignored. Math.max(old, new) == new means new >= old, so
        // on a tie the later notification wins. K pushes 5, 9 and 7 leave 9 as the latest.
        String typeStr = newsNotification.Type;
        boolean isJ = TextUtils.equals("J",typeStr);
        boolean isK = TextUtils.equals("K",typeStr);
        boolean isM = TextUtils.equals("M",typeStr);
        long newPushId = newsNotification.Push_id;

        if(isJ){
            if(theLastJTypeNotification == null){
                theLastJTypeNotification = newsNotification;
            }else if(Math.max(theLastJTypeNotification.Push_id,newPushId) == newPushId){
                theLastJTypeNotification = newsNotification;
            }
        }else if(isK){
            if(theLastKTypeNotification == null){
                theLastKTypeNotification = newsNotification;
            }else if(Math.max(theLastKTypeNotification.Push_id,newPushId) == newPushId){
                theLastKTypeNotification = newsNotification;
            }
        }else if(isM){
            if(theLastMTypeNotification == null){
                theLastMTypeNotification = newsNotification;
            }else if(Math.max(theLastMTypeNotification.Push_id,newPushId) == newPushId){
                theLastMTypeNotification = newsNotification;
            }
        }

    }

    /**
     * The push carries custom_content keys T (type) and I (Push_id); the result is null when no
     * unread K notification was found.
     */
    public PushBean getTypeKPush(){
        PushBean kPushBean = null;
        if (theLastKTypeNotification != null) {
            kPushBean = new PushBean();
            kPushBean.title = theLastKTypeNotification.Title;
            kPushBean.description = theLastKTypeNotification.Description;
            kPushBean.custom_content = new HashMap<>();
            kPushBean.custom_content.put("T", theLastKTypeNotification.Type);
            kPushBean.custom_content.put("I", theLastKTypeNotification.Push_id);
        }
        return kPushBean;
    }

    public PushBean getTypeMPush(){
        PushBean pushBean = null;
        if (theLastMTypeNotification != null) {
            pushBean = new PushBean();
            pushBean.title = theLastMTypeNotification.Title;
            pushBean.description = theLastMTypeNotification.Description;
            pushBean.custom_content = new HashMap<>();
            pushBean.custom_content.put("P", theLastMTypeNotification.Data_id);
            pushBean.custom_content.put("I", theLastMTypeNotification.Push_id);
            pushBean.custom_content.put("U", UserUtil.getCurrentUserID());
            pushBean.custom_content.put("T", theLastMTypeNotification.Type);
        }
        return pushBean;
    }

    public PushBean getTypeJPush(){
        PushBean pushBean = null;
        if (theLastJTypeNotification != null) {
            pushBean = new PushBean();
            pushBean.title = theLastJTypeNotification.Title;
            pushBean.description = theLastJTypeNotification.Description;
            pushBean.custom_content = new HashMap<>();
            pushBean.custom_content.put("F", theLastJTypeNotification.Function);
            pushBean.custom_content.put("I", theLastJTypeNotification.Push_id);
            pushBean.custom_content.put("T", theLastJTypeNotification.Type);
        }
        return pushBean;
    }
}
