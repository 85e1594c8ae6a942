/*
 * Logs the current user out of the app. It cancels notifications, stops the app service, wipes
 * cached database tables and saved preference keys, and shuts down the audio player, game, news,
 * location, step and push components. It then finishes every tracked activity and opens a new
 * start screen. exitApp either removes the user fully or, when switching identity, keeps the user
 * row with its type flipped and requests system settings again. exitAppToLogin always removes the
 * user and passes a name to the intro screen. Both read the current user before the user table is
 * cleared, so that read must stay ahead of the deletes.
 */
package com.prinomex.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.prinomex.CCXApplication;
import com.prinomex.dao.DaoSession;
import com.prinomex.dao.User;
import com.prinomex.secure.DigestUtil;
import com.prinomex.service.CCXService_;
import com.prinomex.system.LocationHelper;
import com.prinomex.ui.AppIntroActivity_;
import com.prinomex.ui.SplashActivity_;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.zzhoujay.richtext.RichText;

/**
 * 退出应用
 */
public class ExitAppManager {
    /**
     * With changeUser false the user row is deleted and the push alias removed; with true the same
     * user stays stored with its type toggled and the app restarts at the splash screen.
     */
    public static void exitApp(boolean changeUser, Context context) {
        // Resets the cached user id to 0 first, before any other step of the teardown runs.
        UserUtil.cachedUserId = 0L;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        // Marks the app as exited in saved parameters and clears the temporary-user flag by
        // writing an empty string.
        CCXUtil.savePara(context, "APP_HAS_EXIT", "YES");
        CCXUtil.savePara(context, "IS_TEMP_USER", "");
        Intent intent = new Intent(context, CCXService_.class);
        // Captured before the user table is touched further down, so the destination choice
        // reflects the state at logout.
        boolean userInfoIsFilled = UserUtil.theUserInfoIsFilled();
        context.stopService(intent);
        // Read while the user row still exists, since the non-switch branch deletes all users
        // below.
        User loginUser = UserUtil.getCurrentUser();

        DaoSession daoSession = CCXApplication.getInstance().getDaoSession();

        if (!changeUser) {
            CCXUtil.savePara(context, "LAST_USER", UserUtil.getCurrentUser().getName());
            // The push alias passed here is the digest of the user ID rendered as a decimal
            // string.
            MiPushClient.unsetAlias(context, DigestUtil.digest(loginUser.getID() + ""), null);
            daoSession.getUserDao().deleteAll();

        } else {
            String type = loginUser.getType();
            // Toggles the type: "T" becomes "F", and any other value, such as "F", becomes "T";
            // insertOrReplace then overwrites the stored row with the toggled user.
            loginUser.setType((type.equals("T")) ? "F" : "T");
            daoSession.getUserDao().insertOrReplace(loginUser);
            ReLoginManager_.getInstance_(context).requestSystemSetting();
        }

        // These tables are cleared on both paths, so no location, alarm, target, monitor or news
        // rows carry over to the next session.
        daoSession.getLocationDao().deleteAll();
        daoSession.getAlarmTableDao().deleteAll();
        daoSession.getTargetDao().deleteAll();
        daoSession.getMonitorDao().deleteAll();

        daoSession.getHealthNewsDao().deleteAll();
        daoSession.getNewsChannelDao().deleteAll();
        daoSession.getNewsDao().deleteAll();
        daoSession.getReachedNewsNotificationDao().deleteAll();
        daoSession.getNewsChannelDao().deleteAll();

        // Saved keys are cleared by writing an empty string rather than by removing them.
        CCXUtil.savePara(context, "HOME_POSITION_LAT", "");
        CCXUtil.savePara(context, "HOME_POSITION_LONG", "");

        //新闻设置
        CCXUtil.savePara(context, "HAVE_A_NEW_NOTICE", "");//是否有通知公告
        CCXUtil.savePara(context, "NEWS_LAST_GET_NOTICE_TIME", "");// 获取通知最后时间
        CCXUtil.savePara(context, "NEWS_LAST_REMOVE_NOTICE_TIME", "");//移除通知最后时间
        CCXUtil.savePara(context, "NEWS_ALLOW_NOTIFYCATION", "");//是否允许通知
        CCXUtil.savePara(context, "NEWS_ALLOW_NOT_LOAD_IMAGE_NO_WIFI", "");
        CCXUtil.savePara(context, "NEWS_ALLOW_INSTALL_SHORT_CUT", "");
        CCXUtil.savePara(context, "NEWS_HAS_COME_IN_NUM0", "");
        CCXUtil.savePara(context, "NEWS_HAS_COME_IN_NUM1", "");
        CCXUtil.savePara(context, "XYQ_HAS_COME_IN_NUM", "");

        CCXUtil.savePara(context, "LAST_SUBMIT_MONITOR_LOCATION_TIME", "");

        CCXApplication.getInstance().setValue("currentUrgentTarget", "");
        // The destination defaults to the intro screen; of the checks below only changeUser
        // changes it, to the splash screen.
        Class destClass = AppIntroActivity_.class;

        Intent intentNew = new Intent(context, destClass);
        if (!changeUser && !userInfoIsFilled) { //注册只填写了手机号时，退出返回到AppInto界面
            destClass = AppIntroActivity_.class;
            intentNew = new Intent(context, destClass);
        }
        if (!changeUser && CCXUtil.getChannel(context).toLowerCase().equals("old") && userInfoIsFilled) {
            destClass = AppIntroActivity_.class;
            intentNew = new Intent(context, destClass);
        }
        if (changeUser) { //切换身份时，回到启动界面
            destClass = SplashActivity_.class;
            intentNew = new Intent(context, destClass);
        }
        // Player and rich-text cleanup errors are caught and printed so the remaining teardown
        // still runs.
        try {
            XmPlayerManager player = XmPlayerManager.getInstance(context);
            if (player.isPlaying())
                player.pause();
            player.resetPlayList();
            player.stop();
            RichText.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //关于游戏
        GameScoreManager_.getInstance_(context).destroy();
        CCXUtil.savePara(context, "BAIDU_ID_IS_SUBMIT_SUCCESS", "");

        //清空新闻设置
        NewsSettingManager_.getInstance_(context).destroy();
        //清空界面
        ActivityManager sxActivityManager = ActivityManager.getSXActivityManager();
        // Tracked activities are finished before the new one is started at the end of the method.
        sxActivityManager.finishAllActivity();
        //停止定位和计步
        LocationHelper.getInstanceAndLocate(false).destroy();
        StepsCountManager_.getInstance_(context).onDestroy();

        GamePluginManager_.getInstance_(context).destroy();

        TipsManager.clearTipsCache();

        //停止百度推送
        PushManager.stopWork(context);
        // Started last, after every service and cache has been shut down, so the new screen begins
        // with cleared state.
        context.startActivity(intentNew);

    }

    /**
     * Same teardown as the non-switch path of exitApp, but the last user name is saved first and
     * the intro screen receives name as the "name" extra.
     */
    public static void exitAppToLogin(Context context, String name) {

        CCXUtil.savePara(context, "LAST_USER", UserUtil.getCurrentUser().getName());
        UserUtil.cachedUserId = 0L;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        CCXUtil.savePara(context, "APP_HAS_EXIT", "YES");
        CCXUtil.savePara(context, "IS_TEMP_USER", "");
        Intent intent = new Intent(context, CCXService_.class);
        UserUtil.theUserInfoIsFilled();
        context.stopService(intent);
        User loginUser = UserUtil.getCurrentUser();

        DaoSession daoSession = CCXApplication.getInstance().getDaoSession();

        // Unlike exitApp, the alias removal and the user deletion here happen unconditionally.
        MiPushClient.unsetAlias(context, DigestUtil.digest(loginUser.getID() + ""), null);
        daoSession.getUserDao().deleteAll();

        daoSession.getLocationDao().deleteAll();
        daoSession.getAlarmTableDao().deleteAll();
        daoSession.getTargetDao().deleteAll();
        daoSession.getMonitorDao().deleteAll();

        daoSession.getHealthNewsDao().deleteAll();
        daoSession.getNewsChannelDao().deleteAll();
        daoSession.getNewsDao().deleteAll();
        daoSession.getNewsChannelDao().deleteAll();
        daoSession.getReachedNewsNotificationDao().deleteAll();

        CCXUtil.savePara(context, "HOME_POSITION_LAT", "");
        CCXUtil.savePara(context, "HOME_POSITION_LONG", "");
        //新闻设置
        CCXUtil.savePara(context, "HAVE_A_NEW_NOTICE", "");//是否有通知公告
        CCXUtil.savePara(context, "NEWS_LAST_GET_NOTICE_TIME", "");// 获取通知最后时间
        CCXUtil.savePara(context, "NEWS_LAST_REMOVE_NOTICE_TIME", "");//移除通知最后时间
        CCXUtil.savePara(context, "NEWS_ALLOW_NOTIFYCATION", "");//是否允许通知
        CCXUtil.savePara(context, "NEWS_ALLOW_NOT_LOAD_IMAGE_NO_WIFI", "");
        CCXUtil.savePara(context, "NEWS_ALLOW_INSTALL_SHORT_CUT", "");
        // Clears NEWS_HAS_COME_IN_NUM in addition to the news keys that exitApp clears.
        CCXUtil.savePara(context, "NEWS_HAS_COME_IN_NUM", "");
        CCXUtil.savePara(context, "NEWS_HAS_COME_IN_NUM0", "");
        CCXUtil.savePara(context, "NEWS_HAS_COME_IN_NUM1", "");
        CCXUtil.savePara(context, "XYQ_HAS_COME_IN_NUM", "");

        CCXUtil.savePara(context, "LAST_SUBMIT_MONITOR_LOCATION_TIME", "");

        CCXApplication.getInstance().setValue("currentUrgentTarget", "");

        // Always the intro screen; this path has no splash-screen branch.
        Intent intentNew = new Intent(context, AppIntroActivity_.class);
        intentNew.putExtra("name", name);
        try {
            XmPlayerManager player = XmPlayerManager.getInstance(context);
            if (player.isPlaying())
                player.pause();
            player.resetPlayList();
            player.stop();
            RichText.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //关于游戏
        GameScoreManager_.getInstance_(context).destroy();
        CCXUtil.savePara(context, "BAIDU_ID_IS_SUBMIT_SUCCESS", "");
        //清空新闻设置
        NewsSettingManager_.getInstance_(context).destroy();
        //清空界面
        ActivityManager sxActivityManager = ActivityManager.getSXActivityManager();
        sxActivityManager.finishAllActivity();
        //停止定位和计步
        LocationHelper.getInstanceAndLocate(false).destroy();
        StepsCountManager_.getInstance_(context).onDestroy();

        GamePluginManager_.getInstance_(context).destroy();


        //停止百度推送
        PushManager.stopWork(context);
        TipsManager.clearTipsCache();
        context.startActivity(intentNew);
    }
}
