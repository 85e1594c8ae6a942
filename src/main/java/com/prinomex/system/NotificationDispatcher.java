/*
 * Turns an incoming push message into one of several reactions: starting a screen directly,
 * showing an in-app message through the current BaseActivity, posting a system notification, or
 * posting EventBus events. dispatchPush reads the kind from custom_content "T" and branches on it.
 * Most branches hand an Intent and a notification id to sendOrNotify, which either starts the
 * screen or builds a notification with buildNotification. State is shared through CCXUtil
 * preferences (a per-user new-notice flag and the last news push id), the application's current
 * activity, and event constants that carry a Message set just before posting. Nothing runs without
 * a logged-in user.
 */
package com.prinomex.system;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.alarm.AlarmActivity_;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Notice;
import com.prinomex.bean.PushBean;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.push.PushMessageProcessor;
import com.prinomex.ui.AFDetailActivity;
import com.prinomex.ui.AFDetailActivity_;
import com.prinomex.ui.AQBeforeSaleActivity;
import com.prinomex.ui.AQBeforeSaleActivity_;
import com.prinomex.ui.AlbumCommentsActivity_;
import com.prinomex.ui.ArticleReplyActivity_;
import com.prinomex.ui.CommentRepliesActivity_;
import com.prinomex.ui.FMDetailActivity_;
import com.prinomex.ui.FlowerHistoryListActivity_;
import com.prinomex.ui.MainActivity_;
import com.prinomex.ui.MineActivity_;
import com.prinomex.ui.MsgListActivity;
import com.prinomex.ui.MsgListActivity_;
import com.prinomex.ui.MyMonitorActivity_;
import com.prinomex.ui.MyQuestionDetailActivity;
import com.prinomex.ui.MyQuestionDetailActivity_;
import com.prinomex.ui.NewsActivity_;
import com.prinomex.ui.NewsNoticeActivity_;
import com.prinomex.ui.NoticesActivity_;
import com.prinomex.ui.PrivateMsgActivity;
import com.prinomex.ui.SystemMsgInfo_;
import com.prinomex.ui.TargetMapActivity_;
import com.prinomex.ui.TargetNoteActivity_;
import com.prinomex.ui.ToolsOfTargetActivity_;
import com.prinomex.ui.VoiceListActivity_;
import com.prinomex.ui.WeatherActivity_;
import com.prinomex.ui.XYQListActivity_;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * Has only static methods and no fields, so all state it touches lives in preferences, in the
 * application's current activity and in the shared event constants.
 */
public class NotificationDispatcher {
    /**
     * msg.obj must be a PushBean, or the cast below throws. msg.what is kept as the default
     * notification id for "J" sub types. processState and toAPP are passed on to sendOrNotify, and
     * several branches also use toAPP to open their screen at once.
     */
    public static void dispatchPush(Message msg, Context context, NotificationManager notificationManager, int processState, boolean toAPP) {
        User user = UserUtil.getCurrentUser();
        // Without a logged-in user the push is dropped whole: nothing is stored, shown or posted.
        if (user == null) {
            return;
        }

        int target = msg.what;
        PushBean baiduPushObj = (PushBean) msg.obj;
        // A null kind makes the contains call on the next branch throw, so every push is expected
        // to carry "T".
        String type = (String) baiduPushObj.custom_content.get("T");
        // 公共消息
        if ("ABCDEFG".contains(type)) {
            Intent intent = new Intent(context, NoticesActivity_.class);
            sendOrNotify(baiduPushObj, intent, context, notificationManager, 0, processState, toAPP);
            // The key is the user id followed by "HAVE_A_NEW_NOTICE", so each account keeps its
            // own flag; the "W" and "J" branches write the same key.
            CCXUtil.savePara(context, user.getID() + "HAVE_A_NEW_NOTICE", "yes");
            EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_NOTICE_TAG_CHANGED);
        } else if ("K".equals(type)) { // 病友回复。
            Intent intent = new Intent(context, NewsNoticeActivity_.class);
            // The news notice is updated before sendOrNotify and before EVENT_NEW_NOTICE, so a
            // screen started or refreshed by either sees it.
            UserUtil.updateNewsNotice("X");
            sendOrNotify(baiduPushObj, intent, context, notificationManager, 1, processState, toAPP);
            EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_NEW_NOTICE);
        }
        // 电台回复（文章）。
        else if ("T".equals(type)) {
            Intent intent = new Intent(context, ArticleReplyActivity_.class);
            sendOrNotify(baiduPushObj, intent, context, notificationManager, 24, processState, toAPP);
        }
        // 电台回复（电台）
        else if ("S".equals(type)) {
            Intent intent = new Intent(context, CommentRepliesActivity_.class);
            sendOrNotify(baiduPushObj, intent, context, notificationManager, 25, processState, toAPP);
        }
        // 语音消息
        else if ("O".equals(type)) {
            long albumId = PushMessageProcessor.toLong(baiduPushObj.custom_content.get("AI"));
            // With toAPP the voice list opens at once and sendOrNotify is skipped; otherwise toAPP
            // is passed as false, so the result is always a notification under id 21.
            if (toAPP) {
                VoiceListActivity_.createIntentBuilder(context).id(albumId).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            } else {
                Intent intent = new Intent(context, VoiceListActivity_.class);
                intent.putExtra("id", albumId);
                sendOrNotify(baiduPushObj, intent, context, notificationManager, 21, processState, false);
            }
        } else if ("Y".equals(type)) { // 用户反馈回复的消息提示。
            // For this kind the description carries the sub type and the title carries the text.
            // No system notification is posted here; the only output is an in-app message on the
            // current activity.
            String fType = baiduPushObj.description;
            String content = baiduPushObj.title;
            Intent intent = null;
            if ("P".equals(fType)) { // 留言评论。
                long albumId = PushMessageProcessor.toLong(baiduPushObj.custom_content.get("AI"));
                intent = new Intent(context, AlbumCommentsActivity_.class);
                intent.putExtra("albumId", albumId);
            } else if ("Q".equals(fType)) { // 议论
                long afID = PushMessageProcessor.toLong(baiduPushObj.custom_content.get("AF"));
                intent = new Intent(context, AFDetailActivity_.class);
                intent.putExtra("afID", afID);
            } else if ("R".equals(fType)) { // 售前问答
                long goodsID = PushMessageProcessor.toLong(baiduPushObj.custom_content.get("GI"));
                intent = new Intent(context, AQBeforeSaleActivity_.class);
                intent.putExtra("goodsId", goodsID);
            } else if ("S".equals(fType)) { // 电台回复中的话题。
                intent = new Intent(context, CommentRepliesActivity_.class);
            } else if ("T".equals(fType)) { // 电台回复中心中的话题。
                intent = new Intent(context, ArticleReplyActivity_.class);
            } else if ("U".equals(fType)) { // 鲜花
                intent = new Intent(context, FlowerHistoryListActivity_.class);
                intent.putExtra("isGetFlowerList", true);
            }

            // A sub type outside P, Q, R, S, T and U leaves intent null, and an empty title also
            // suppresses the message.
            if (!TextUtils.isEmpty(content) && intent != null) {
                showInCurrentActivity(content, intent);
            }

        }
        // 语音留言回复
        else if ("P".equals(type)) {
            long msgId = PushMessageProcessor.toLong(baiduPushObj.custom_content.get("AI"));
            // Same pattern as the voice branch: a direct start with toAPP, otherwise always a
            // notification under id 22.
            if (toAPP) {
                AlbumCommentsActivity_.intent(context).albumId(msgId).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            } else {
                Intent intent = new Intent(context, AlbumCommentsActivity_.class);
                intent.putExtra("albumId", msgId);
                sendOrNotify(baiduPushObj, intent, context, notificationManager, 22, processState, false);
            }
        } else if ("U".equals(type)) { // 收到鲜花通知。
            // Same pattern again, with the flower list opened in its received-flowers mode and
            // notification id 28.
            if (toAPP) {
                FlowerHistoryListActivity_.createIntentBuilder(context).isGetFlowerList(true).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            } else {
                Intent intent = new Intent(context, FlowerHistoryListActivity_.class);
                intent.putExtra("isGetFlowerList", true);
                sendOrNotify(baiduPushObj, intent, context, notificationManager, 28, processState, false);
            }
        }
        // M 医生回复状态已经变了
        // N 有了新的医生回复
        else if ("M".equals(type) || "N".equals(type)) {
            // Read before the toAPP check but only used when toAPP is false.
            BaseActivity topAct = CCXApplication.getInstance().getCurrentContext();
            int orderID = PushMessageProcessor.toInt(baiduPushObj.custom_content.get("P"));
            // With toAPP the screen opens and the method returns, so EVENT_NEW_DOCTOR_REPLIES is
            // not posted in that case.
            if (toAPP) {
                MyQuestionDetailActivity_.createIntentBuilder(context).orderId("" + orderID).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                return;
            }
            // True only when a live MyQuestionDetailActivity is showing this same order. In that
            // case neither a notification nor an in-app message is produced, only the event
            // further down.
            boolean isInCurAct = false;
            if (topAct != null && topAct instanceof MyQuestionDetailActivity) {
                MyQuestionDetailActivity curAct = (MyQuestionDetailActivity) topAct;
                if (!curAct.isActivityIsDestroyed() && curAct.isCurrentOrder("" + orderID)) {
                    isInCurAct = true;
                }
            }
            // "M" posts a system notification whose id is the order id, so repeated pushes for one
            // order replace a single notification. "N" only shows an in-app message on the current
            // activity.
            if (type.equals("M") && !isInCurAct) {
                Intent intent = new Intent(context, MyQuestionDetailActivity_.class);
                intent.putExtra("orderId", orderID + "");
                sendOrNotify(baiduPushObj, intent, context, notificationManager,
                        orderID, processState, false);
            } else if (type.equals("N") && !isInCurAct) {
                Intent intent = new Intent(context, MyQuestionDetailActivity_.class);
                intent.putExtra("orderId", orderID + "");
                BaseActivity curActivity = CCXApplication.getInstance().getCurrentContext();
                if (curActivity != null && !curActivity.isActivityIsDestroyed()) {
                    curActivity.showAppMsg(baiduPushObj.title, intent);
                }
            }
            // Posted for both M and N whenever toAPP is false, even when the order's screen is
            // open. what carries the order id so subscribers can tell which order changed. The
            // Message is attached to the shared event constant first, so subscribers read it from
            // the event.
            Message replyMsg = Message.obtain();
            replyMsg.what = orderID;
            CCXEvent.GeneralEvent.EVENT_NEW_DOCTOR_REPLIES.setMessage(replyMsg);
            EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_NEW_DOCTOR_REPLIES);

        }
        // AF状态已经变了
        else if ("Q".equals(type)) {
            long afID = PushMessageProcessor.toLong(baiduPushObj.custom_content.get("AF"));
            boolean isInCurAf = false;
            // With toAPP the detail screen opens directly. Otherwise, if the live current screen
            // already shows this AF id, it is started again instead of notifying. The notification
            // id is afID narrowed to an int inside sendOrNotify.
            if (toAPP) {
                AFDetailActivity_.intent(context).afID(afID).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            } else {
                BaseActivity baseActivity = CCXApplication.getInstance().getCurrentContext();
                if (baseActivity != null && baseActivity instanceof AFDetailActivity) {
                    AFDetailActivity afDetailActivity = (AFDetailActivity) baseActivity;
                    if (!afDetailActivity.isActivityIsDestroyed() && afDetailActivity.isCurrentAf(afID)) {
                        isInCurAf = true;
                    }
                }
                if (!isInCurAf) {
                    Intent intent = new Intent(context, AFDetailActivity_.class);
                    intent.putExtra("afID", afID);
                    sendOrNotify(baiduPushObj, intent, context, notificationManager,
                            afID, processState, false);
                } else {
                    AFDetailActivity_.intent(context).afID(afID).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                }
            }
            // Posted on every path of this branch, including the toAPP one.
            EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_NEED_REFRESH_AF_STATUS);
        }
        // 售前问答
        else if ("R".equals(type)) {
            long goodsId = PushMessageProcessor.toLong(baiduPushObj.custom_content.get("GI"));
            boolean isSaleAct = false;
            // Follows the "Q" pattern with the goods id from "GI", but no event is posted
            // afterwards.
            if (toAPP) {
                AQBeforeSaleActivity_.intent(context).goodsId(goodsId).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            } else {
                BaseActivity baseActivity = CCXApplication.getInstance().getCurrentContext();
                if (baseActivity != null && baseActivity instanceof AQBeforeSaleActivity) {
                    AQBeforeSaleActivity saleActivity = (AQBeforeSaleActivity) baseActivity;
                    if (!saleActivity.isActivityIsDestroyed()
                            && saleActivity.isSameGoods(goodsId)) {
                        isSaleAct = true;
                    }
                }
                if (!isSaleAct) {
                    Intent intent = new Intent(context, AQBeforeSaleActivity_.class);
                    intent.putExtra("goodsId", goodsId);
                    sendOrNotify(baiduPushObj, intent, context, notificationManager,
                            goodsId, processState, false);
                } else {
                    AQBeforeSaleActivity_.intent(context).goodsId(goodsId).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                }
            }
        }
        // 新的私信从对方走，需要刷新私信界面
        else if ("X".equals(type)) {
            BaseActivity baseActivity = CCXApplication.getInstance().getCurrentContext();
            // Only a live PrivateMsgActivity talking to the sender in "IF" gets the refresh event.
            // In every other case this kind is dropped without notification or flag.
            boolean isPrivateActive = (baseActivity != null && baseActivity instanceof PrivateMsgActivity);
            if (isPrivateActive) {
                PrivateMsgActivity privateMsgActivity = (PrivateMsgActivity) baseActivity;
                long uid = PushMessageProcessor.toLong(baiduPushObj.custom_content.get("IF"));
                if (!privateMsgActivity.isActivityIsDestroyed() && privateMsgActivity.isTargetUser(uid)) {
                    Message replyMsg = Message.obtain();
                    replyMsg.obj = uid;
                    CCXEvent.GeneralEvent.EVENT_NEW_PRIVATE_MSG_REPLIES.setMessage(replyMsg);
                    EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_NEW_PRIVATE_MSG_REPLIES);
                }
            }
        }
        // 新的私信回复，需要刷新消息列表界面。
        else if ("W".equals(type)) {
            long sendId = PushMessageProcessor.toLong(baiduPushObj.custom_content.get("IF"));
            BaseActivity baseActivity = CCXApplication.getInstance().getCurrentContext();
            // These three flags all look at the same current activity. isPaused applies to an
            // activity of any type and is used after the message-list case has returned.
            boolean isPaused = (baseActivity != null && baseActivity.isActivityIsPause());
            boolean isActMsgList = (baseActivity != null && baseActivity instanceof MsgListActivity);
            boolean isActPrivate = (baseActivity != null && baseActivity instanceof PrivateMsgActivity);
            // MsgList
            if (isActMsgList) {
                MsgListActivity msgListActivity = (MsgListActivity) baseActivity;
                boolean isDestroy = msgListActivity.isActivityIsDestroyed();
                if (!isDestroy && !msgListActivity.isActivityIsPause()) {
                    Vibrator vibrator = (Vibrator) CCXApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500L);
                    Message replyMsg = Message.obtain();
                    replyMsg.obj = sendId;
                    CCXEvent.GeneralEvent.EVENT_NEW_PRIVATE_MSG_REPLIES.setMessage(replyMsg);
                    EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_NEW_PRIVATE_MSG_REPLIES);
                } else if (!isDestroy) {
                    sendOrNotify(baiduPushObj, new Intent(context, MsgListActivity_.class), context, notificationManager, sendId, processState, false);
                    EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_MSG_HAS_SEND);
                }
                return;
            }
            // 0 means no live private-message screen, 1 means a live one for another user, and 2
            // means a live one for this sender.
            int processWay = 0;
            if (isActPrivate) {
                PrivateMsgActivity privateMsgActivity = (PrivateMsgActivity) baseActivity;
                if (!privateMsgActivity.isActivityIsDestroyed() && privateMsgActivity.isTargetUser(sendId)) {
                    processWay = 2;
                } else if (!privateMsgActivity.isActivityIsDestroyed()) {
                    processWay = 1;
                }
            }

            // Traces: a resumed screen of another type gives isPaused false and processWay 0, so
            // the device vibrates and an in-app message is shown. A resumed private screen for
            // another user gives 1, so a notification is posted instead. Any paused activity also
            // leads to a notification.
            if (processWay != 2) {
                Intent intent = new Intent(context, MsgListActivity_.class);
                if (!isPaused && processWay != 1) {
                    Vibrator vibrator = (Vibrator) CCXApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500L);
                    showInCurrentActivity(baiduPushObj.title, intent);
                } else {
                    sendOrNotify(baiduPushObj, intent, context, notificationManager, sendId, processState, false);
                    EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_MSG_HAS_SEND);
                }
                // Set for processWay 0 and 1 only. When the sender's own conversation is open, it
                // just refreshes and no flag is set.
                CCXUtil.savePara(context, user.getID() + "HAVE_A_NEW_NOTICE", "yes");
                EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_NOTICE_TAG_CHANGED);
            } else {
                Message replyMsg = Message.obtain();
                replyMsg.obj = sendId;
                CCXEvent.GeneralEvent.EVENT_NEW_PRIVATE_MSG_REPLIES.setMessage(replyMsg);
                EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_NEW_PRIVATE_MSG_REPLIES);
            }

        }//只有病人才
        else if ("J".equals(type)) {
            // The sub type comes from custom_content "F".
            String subType = (String) baiduPushObj.custom_content.get("F");
            // Sub types found in "ABCDEFGJKL" are ignored unless UserUtil.isTarget() is true, and
            // "H" is ignored when it is true. A null or empty sub type passes both checks and then
            // reaches the final else, which returns.
            if (!TextUtils.isEmpty(subType) && "ABCDEFGJKL".contains(subType) && !UserUtil.isTarget()) {
                return;
            }
            if (!TextUtils.isEmpty(subType) && subType.equals("H") && UserUtil.isTarget()) {
                return;
            }
            Intent intent = null;
            // Notification id; sub types without their own id keep the message's "what".
            int notifyId = target;
            if ("I".equals(subType)) {
                intent = new Intent(context, NoticesActivity_.class);
                notifyId = 0;
            } else if ("A".equals(subType)) {
                intent = new Intent(context, WeatherActivity_.class);
                notifyId = 2;
            } else if ("B".equals(subType)) {
                // "B" sets no id of its own and keeps msg.what.
                intent = new Intent(context, TargetNoteActivity_.class);
            } else if ("C".equals(subType)) {
                // C, J, K and L all share id 8 and differ only in the "type" extra. Id 8 is the
                // one sendOrNotify filters by news push id.
                intent = new Intent(context, NewsActivity_.class);
                intent.putExtra("type", 3);
                notifyId = 8;
            } else if ("D".equals(subType)) {
                intent = new Intent(context, TargetMapActivity_.class);
                notifyId = 4;
            } else if ("E".equals(subType)) {
                intent = new Intent(context, MyMonitorActivity_.class);
                notifyId = 5;
            } else if ("F".equals(subType)) {
                intent = new Intent(context, AlarmActivity_.class);
                notifyId = 6;
            } else if ("G".equals(subType)) {
                intent = new Intent(context, ToolsOfTargetActivity_.class);
                notifyId = 7;
            } else if ("H".equals(subType)) {
                intent = new Intent(context, MainActivity_.class);
                notifyId = 10;
                // "ID" must be a Double. A missing value throws when unboxed, and a value of
                // another type throws ClassCastException. The fraction is dropped by the cast to
                // long.
                double dUserId = (Double) baiduPushObj.custom_content.get("ID");
                long userId = (long) dUserId;
                intent.putExtra("targetId", userId);
            } else if ("J".equals(subType)) {
                intent = new Intent(context, NewsActivity_.class);
                intent.putExtra("type", 0);
                notifyId = 8;
            } else if ("K".equals(subType)) {
                intent = new Intent(context, NewsActivity_.class);
                intent.putExtra("type", 1);
                notifyId = 8;
            } else if ("L".equals(subType)) {
                intent = new Intent(context, NewsActivity_.class);
                intent.putExtra("type", 2);
                notifyId = 8;
            } else if ("O".equals(subType)) {
                intent = new Intent(context, FMDetailActivity_.class);
                // Same Double rule for "R". A missing "RN" throws on toString.
                double dFMId = (Double) baiduPushObj.custom_content.get("R");
                long fmId = (long) dFMId;
                intent.putExtra("radioId", fmId);
                String fmTitle = baiduPushObj.custom_content.get("RN").toString();
                intent.putExtra("title", fmTitle);
                notifyId = 9;
            } else if ("M".equals(subType)) {
                intent = new Intent(context, XYQListActivity_.class);
                notifyId = 26;
            } else if ("N".equals(subType)) {
                intent = new Intent(context, MineActivity_.class);
                notifyId = 27;
            } else {
                // Unknown sub types return before the flag, the event or any notification.
                return;
            }

            // The flag and the tag event come before sendOrNotify, so they are recorded even when
            // the news filter later suppresses the notification.
            CCXUtil.savePara(context, user.getID() + "HAVE_A_NEW_NOTICE", "yes");
            EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_NOTICE_TAG_CHANGED);
            sendOrNotify(baiduPushObj, intent, context, notificationManager,
                    notifyId, processState, toAPP);
        }

    }

    /**
     * notifyId is a long so that ids such as afID, goodsId and sendId can be passed. It is
     * narrowed by intValue to its low 32 bits, so ids differing only above bit 31 share one
     * notification slot.
     */
    private static void sendOrNotify(PushBean baiduPushObj,
                                     Intent intent,
                                     Context context,
                                     NotificationManager notificationManager,
                                     long notifyId, int processState, boolean toAPP) {

        String title = baiduPushObj.title;
        String msg = baiduPushObj.description;
        // A direct start needs both processState 1 or 3 and toAPP. Any other processState falls
        // through to a notification even when toAPP is true.
        if (processState == 1 ||
                processState == 3) {
            if (toAPP) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }

        }

        if (notifyId != 8) {
            notificationManager.notify(Long.valueOf(notifyId).intValue(), buildNotification(title, msg, intent));
        } else {
            long sendId = PushMessageProcessor.toLong(baiduPushObj.custom_content.get("I"));
            String currentMaxNewsId = CCXUtil.getPara("LAST_NEWS_NOTIFICATION_PUSH_ID", context);
            boolean needPush = false;
            if (TextUtils.isEmpty(currentMaxNewsId)) {
                needPush = true;
            } else {
                if (TextUtils.isEmpty(currentMaxNewsId) || sendId > Long.valueOf(currentMaxNewsId)) {
                    needPush = true;
                }
            }
            if (needPush) {
                notificationManager.notify(Long.valueOf(notifyId).intValue(), buildNotification(title, msg, intent));
                // Stored only after a notification is posted, so suppressed pushes never lower the
                // stored id.
                CCXUtil.savePara(context, "LAST_NEWS_NOTIFICATION_PUSH_ID", sendId + "");
            }
        }
    }

    /**
     * Drops the message when there is no current activity or it is destroyed. A paused activity
     * still receives it.
     */
    private static void showInCurrentActivity(String content, Intent intent) {
        BaseActivity act = CCXApplication.getInstance().getCurrentContext();
        if (act != null && !act.isActivityIsDestroyed()) {
            act.showAppMsg(content, intent);
        }
    }

    /**
     * Uses the fixed id 11, so each system notice replaces the previous one. The intent carries a
     * Notice stamped with the current time in "yyyy-MM-dd HH:mm:ss".
     */
    public static void showSystemNotice(String title, String message) {
        Notification notice = new Notification();
        notice.icon = R.drawable.prinomex;
        Intent intent = new Intent(CCXApplication.getInstance(), SystemMsgInfo_.class);
        Notice systemMsg = new Notice();
        systemMsg.Description = message;
        systemMsg.Title = title;
        systemMsg.Timestamp = CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss");
        intent.putExtra("notice", systemMsg);
        // setFlags replaces all flags. CLEAR_TOP with SINGLE_TOP reuses an existing SystemMsgInfo
        // instance at the top instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationManager mNotificationManager = (NotificationManager) CCXApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(11, buildNotification(title, message, intent));
    }

    private static Notification buildNotification(String title, String msg, Intent intent) {
        // The request code comes from the current milliseconds cast to int, so successive calls
        // normally get distinct PendingIntents. FLAG_UPDATE_CURRENT then cannot overwrite the
        // extras of a notification already on screen.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(CCXApplication.getInstance(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(CCXApplication.getInstance())
                        .setContentTitle(title)
                        .setContentText(Html.fromHtml(msg))
                        .setContentIntent(resultPendingIntent)
                        .setTicker(Html.fromHtml(msg))
                        .setSmallIcon(R.drawable.prinomex)
                        .setAutoCancel(true);
        // Sound and vibration are added only from 08:00 through 22:30. 07:59 fails (hour 7), 08:00
        // passes, 22:30 passes, 22:31 fails, and 23:00 fails. Outside that window the notification
        // is still posted, but silently.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        if ((hour < 22 && hour > 7) || (hour == 22 && minute <= 30)) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
        return mBuilder.build();
    }
}
