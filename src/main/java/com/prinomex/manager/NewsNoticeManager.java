/*
 * Fetches pending news notifications from the server at most once every 90 minutes and turns them
 * into system notifications. toggleGet reads the stored last-fetch time, prunes old
 * reached-notification records, then starts fetchNewsNotices on a background thread. A non-empty
 * result goes to dispatchNotification on the main thread, which stores the unread entries as
 * reached and pushes up to three notifications. The last-fetch time is kept both in lastGetTime
 * and in NEWS_LAST_GET_NOTICE_TIME. It is written on an empty result and on dispatch, but not when
 * the fetch throws, so a failed fetch is retried on the next toggleGet.
 */
package com.prinomex.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.bean.NewsNotificationResult;
import com.prinomex.bean.PushBean;
import com.prinomex.bean.Response;
import com.prinomex.dao.ReachedNewsNotification;
import com.prinomex.dao.ReachedNewsNotificationDao;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.system.NotificationDispatcher;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean(scope = EBean.Scope.Singleton)
public class NewsNoticeManager {
    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler errorHandler;

    /**
     * 5,400,000 ms is 90 minutes.
     */
    private final long refreshIntervalMillis = 5400000L;//一个半小时刷一次

    private long lastGetTime;

    public void toggleGet(Context context) {
        if (!UserUtil.isTarget()) {
            return;
        }

        String lastTime = CCXUtil.getPara("NEWS_LAST_GET_NOTICE_TIME", CCXApplication.getInstance());
        // An empty stored value counts as time 0, so the first call always fetches.
        lastGetTime = TextUtils.isEmpty(lastTime) ? 0 : Long.valueOf(lastTime);
        long timeDiff = System.currentTimeMillis() - lastGetTime;

        // With a user id of 0 the interval is skipped and every call fetches. Non-target users
        // never reach this point.
        if (UserUtil.getCurrentUserID() == 0 || timeDiff >= refreshIntervalMillis) {
            toggleRemoveBeforeYesterdayData();

            fetchNewsNotices(context);
        }
    }

    @Background
    void fetchNewsNotices(Context context) {
        try {
            Response<NewsNotificationResult> ret = null;
            // The handler is attached on each fetch, because NewsNoticeManager_.init_ creates it
            // without attaching it.
            userMethod.setRestErrorHandler(errorHandler);
            String url = SystemSettingManager.getUrlByKey("Get_news_notification");

            errorHandler.isBackGroundRequest = true;//不提示啦
            userMethod.setRootUrl(url);
            ret = userMethod.getNewsNotification(UserUtil.getCurrentUserID());

            if (ret != null && ret.Code == 0 && ret.getData() != null && ret.getData().Notifications != null
                    && !ret.getData().Notifications.isEmpty()) {
                dispatchNotification(ret.getData(), context);
            } else {
                lastGetTime = System.currentTimeMillis();
                CCXUtil.savePara(CCXApplication.getInstance(), "NEWS_LAST_GET_NOTICE_TIME", lastGetTime + "");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @UiThread //主线程转发
    public void dispatchNotification(final NewsNotificationResult data, Context context) {
        // The time is stamped before the unread check, so a result with no unread items still
        // restarts the 90-minute wait.
        lastGetTime = System.currentTimeMillis();
        CCXUtil.savePara(CCXApplication.getInstance(), "NEWS_LAST_GET_NOTICE_TIME", lastGetTime + "");

        List<ReachedNewsNotification> pushBeans = data.getUnReadNewsNotifications();
        if (pushBeans == null || pushBeans.isEmpty())
            return;

        //保存已收到的推送id
        CCXApplication.getInstance().getDaoSession().getReachedNewsNotificationDao().insertOrReplaceInTx(pushBeans);

        //send k/j/m notice
        pushNotification(data.getTypeJPush(), context);
        pushNotification(data.getTypeKPush(), context);
        pushNotification(data.getTypeMPush(), context);
    }


    /**
     * Hands one bean to NotificationDispatcher as a message with what set to 0. Null beans are
     * skipped, and so is everything when the user is no longer a target.
     */
    private void pushNotification(PushBean pushBean, Context context) {
        if (pushBean != null && UserUtil.isTarget()) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = pushBean;

            NotificationDispatcher.dispatchPush(msg, context, mNotificationManager, 2, false);
        }

    }

    /**
     * True when a reached record with this id is stored.
     */
    public boolean isExist(long newsId) {
        return CCXApplication.getInstance().getDaoSession().getReachedNewsNotificationDao().load(newsId) != null;
    }


    /**
     * Stamps the record with the current time and replaces any earlier record with the same id;
     * the hourly prune in toggleRemoveBeforeYesterdayData measures age from this stamp.
     */
    public void savePushId(long newsId) {
        ReachedNewsNotification rn = new ReachedNewsNotification();
        rn.setPushid(newsId);
        rn.setTimestamp(System.currentTimeMillis());
        CCXApplication.getInstance().getDaoSession().getReachedNewsNotificationDao().insertOrReplace(rn);
    }


    //清理过期数据
    public void toggleRemoveBeforeYesterdayData() {
        // Runs at most once an hour, tracked by NEWS_LAST_REMOVE_NOTICE_TIME, and deletes reached
        // records at least 48 hours old. Example: at time T the cutoff is T - 172,800,000 ms, and
        // a record stamped exactly at the cutoff is also deleted.
        String lastTime = CCXUtil.getPara("NEWS_LAST_REMOVE_NOTICE_TIME", CCXApplication.getInstance());
        long lastGetTime = TextUtils.isEmpty(lastTime) ? 0 : Long.valueOf(lastTime);
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastGetTime;

        if (timeDiff > 60 * 60 * 1000) {
            Long timeGap = 2 * 24 * 3600 * 1000L;
            Long timeBeforeYesterday = currentTime - timeGap;

            ReachedNewsNotificationDao dao = CCXApplication.getInstance().getDaoSession().getReachedNewsNotificationDao();
            List<ReachedNewsNotification> expired = dao.queryBuilder().where(ReachedNewsNotificationDao.Properties.Timestamp.le(timeBeforeYesterday)).list();

            if (expired != null && !expired.isEmpty()) {
                dao.deleteInTx(expired);
            }

            CCXUtil.savePara(CCXApplication.getInstance(), "NEWS_LAST_REMOVE_NOTICE_TIME", currentTime + "");
        }
    }

}
