/*
 * Builds and refreshes the foreground notification for the radio and audio player, drawing a
 * custom RemoteViews layout whose resources are looked up by name. One instance bound to the
 * application context is shared through getInstance. initNotification first prepares the broadcast
 * PendingIntent for the play/pause button and then builds the notification. updateModelDetail and
 * updateToPause each rebuild the layout, fill it from the current track in XmPlayerManager or from
 * stored or default text, and call startForeground with id 20 unless the user's display setting
 * turns it off.
 */
package com.prinomex.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.prinomex.service.CCXService;
import com.prinomex.system.PlayerReceiver;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.NotificationUtils;
import com.prinomex.util.UserUtil;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.appnotification.NotificationColorUtils;

public class CCXFMNotificationCreator {

    /**
     * Shared instance, created once under the class lock.
     */
    private static CCXFMNotificationCreator instance;
    private Context context;
    private Resources resources;
    /**
     * contentViews is the layout attached by createNotification, while statusViews holds the one
     * rebuilt by each update call.
     */
    private RemoteViews contentViews;
    private RemoteViews statusViews;

    private String defaultTitle = "寸草心电台";
    private String defaultSubtitle = "随时随地，想听就听";

    /**
     * Set by setStartOrPausePendingIntent; until then buildRemoteViews leaves the play/pause
     * button without a click action.
     */
    private PendingIntent startPausePendingIntent;

    /**
     * Resources come from the application context that getInstance passes in.
     */
    private CCXFMNotificationCreator(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    /**
     * 初始化Notification
     *
     * @param context 上下文
     * @param activityClass 点击Notification之后启动的页面
     */
    public <T> Notification initNotification(Context context, Class<T> activityClass) {
        //初始化点击播放按钮的PendingIntent
        setStartOrPausePendingIntent();
        // The PendingIntent is set on this object and the notification is built by the shared
        // instance; both are the same object when this one came from getInstance.
        return getInstance(context).createNotification(context, activityClass);
    }

    public static CCXFMNotificationCreator getInstance(Context context) {
        if (instance == null) {
            synchronized (CCXFMNotificationCreator.class) {
                if (instance == null) {
                    // The application context is held so the long-lived instance does not keep an
                    // Activity alive.
                    instance = new CCXFMNotificationCreator(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 构造PendingIntent对象
     */
    public void setStartOrPausePendingIntent() {
        Intent broadIntent = new Intent("com.prinomex.android.ACTION_CONTROL_START_PAUSE");
        broadIntent.setClass(context, PlayerReceiver.class);
        // Request code 0 with no flags, so a matching existing broadcast PendingIntent is reused
        // as it is.
        startPausePendingIntent = PendingIntent.getBroadcast(context, 0, broadIntent, 0);
    }

    /**
     * 创建通知
     * activityClass  点击通知之后跳转的页面
     */
    public <T> Notification createNotification(Context context, Class<T> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent, so tapping the
        // notification opens activityClass.
        PendingIntent pendingIntentGoPlayerActivity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntentGoPlayerActivity)
                .setContentTitle(defaultTitle)
                .setContentText(defaultSubtitle)
                .setSmallIcon(
                        // 设置小图标 icon在系统的notification区域位置是有规定的，因此icon必须不能是白色的全透明背景的
                        // 否则在系统的下拉状态栏无法显示
                        getResourceId(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "notification_icon" : "prinomex", "drawable"));

        Notification notification = builder.build();
        contentViews = buildRemoteViews(context);
        // The custom layout replaces the content view the builder made; the builder's title and
        // text stay set on the notification.
        notification.contentView = contentViews;
        applyTextColors(contentViews);
        return notification;
    }

    /**
     * 初始化remoteViews
     */
    private RemoteViews buildRemoteViews(Context context) {
        // Each call makes a new layout showing the play icon, and wires the button to the
        // play/pause broadcast when that intent exists.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getResourceId("view_notify_play", "layout"));

        remoteViews.setImageViewResource(getResourceId("img_notifyPlayOrPause", "id"),
                getResourceId(getPlayPauseIconName(false), "drawable"));

        if (startPausePendingIntent != null) {
            remoteViews.setOnClickPendingIntent(getResourceId("img_notifyPlayOrPause", "id"), startPausePendingIntent);
        }

        return remoteViews;
    }

    /**
     * 通过名称获取资源Id
     */
    private int getResourceId(String name, String type) {
        // Returns 0 when this package has no resource of that name and type.
        return resources.getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 在收到播放通知之后更新页面内容 和 通知栏上状态
     *
     * @param mNotificationManager NotificationManger实例
     * @param notification         Notification实例
     * @param mCurrentProgress     进度
     * @param mService             服务端实例
     */
    public void updateModelDetail(NotificationManager mNotificationManager, Notification notification, int mCurrentProgress, CCXService mService) {
        if (notification == null)
            return;
        // Any exception in this method is printed, and the notification is then not posted.
        try {
            // A fresh layout each time, so no text or icon from an earlier update carries over.
            statusViews = buildRemoteViews(context);
            notification.contentView = statusViews;

            int currentIndex = XmPlayerManager.getInstance(context).getCurrentIndex(); //当前播放的位置
            Track track = XmPlayerManager.getInstance(context).getTrack(currentIndex); //获取当前的声音
            boolean mIsPlaying = XmPlayerManager.getInstance(context).isPlaying(); //获取播放状态

            // Track details are used only when there is a track and a NotificationManager;
            // otherwise the default title and subtitle are shown.
            if (track != null && statusViews != null && mNotificationManager != null) {
                String kind = track.getKind();
                String customTitle = null;
                String customIntro = "寸草心";
                // Live radio shows the station name as title and the program as subtitle, a plain
                // track shows its title and album title, and any other kind leaves the title null
                // and the subtitle "寸草心".
                if (kind.equals("radio") || kind.equals("schedule")) {//直播类型
                    String radioName = track.getRadioName();
                    String programName = track.getTrackTitle();
                    customTitle = TextUtils.isEmpty(radioName) ? "" : radioName;
                    customIntro = TextUtils.isEmpty(programName) ? "寸草心" : programName;
                } else if (kind.equals("track")) {//音频类型
                    String trackName = track.getTrackTitle();
                    String albumName = track.getAlbum().getAlbumTitle();
                    customTitle = TextUtils.isEmpty(trackName) ? "" : trackName;
                    customIntro = TextUtils.isEmpty(albumName) ? "寸草心" : albumName;
                }

                applyTextColors(statusViews);

                statusViews.setTextViewText(getResourceId("txt_notifyMusicName", "id"), customTitle); //当前播放的
                statusViews.setTextViewText(getResourceId("txt_notifyNickName", "id"), customIntro);
                statusViews.setInt(getResourceId("img_notifyIcon", "id"), "setImageResource", getResourceId("prinomex", "drawable"));
                statusViews.setImageViewResource(getResourceId("img_notifyPlayOrPause", "id"),
                        getResourceId(getPlayPauseIconName(mIsPlaying), "drawable"));

                // With display turned off the layout is filled, but the service is not made
                // foreground.
                if (!isDisplayNotifyEnabled()) return;

                // Id 20 is shared with updateToPause, so either call replaces the same
                // notification.
                mService.startForeground(20, notification);
            } else {
                if (statusViews != null) {
                    statusViews.setTextViewText(getResourceId("txt_notifyMusicName", "id"), defaultTitle);
                    statusViews.setTextViewText(getResourceId("txt_notifyNickName", "id"), defaultSubtitle);
                    statusViews.setImageViewResource(getResourceId("img_notifyPlayOrPause", "id"),
                            getResourceId(getPlayPauseIconName(mIsPlaying), "drawable"));
                    statusViews.setInt(getResourceId("img_notifyIcon", "id"), "setImageResource", getResourceId("prinomex", "drawable"));
                }

                if (!isDisplayNotifyEnabled()) return;

                mService.startForeground(20, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 在停止以后调用更新通知栏状态栏
     */
    public void updateToPause(Notification notification, CCXService mService) {
        if (notification == null)
            return;
        try {
            statusViews = buildRemoteViews(context);
            notification.contentView = statusViews;
            int currentIndex = XmPlayerManager.getInstance(context).getCurrentIndex(); //当前播放的位置
            Track track = XmPlayerManager.getInstance(context).getTrack(currentIndex); //获取当前的声音

            if (track != null && statusViews != null) {
                // Paused text comes from the last stored radio name and program rather than from
                // the track, with defaults when they are empty.
                String storedRadioName = CCXUtil.getPara("FM_LAST_RADIO_NAME", mService);
                String storedProgram = CCXUtil.getPara("FM_LAST_RADIO_PROGRAM", mService);

                String programName = TextUtils.isEmpty(storedProgram) ? "寸草心" : storedProgram;
                String radioName = TextUtils.isEmpty(storedRadioName) ? defaultTitle : storedRadioName;

                applyTextColors(statusViews);

                statusViews.setTextViewText(getResourceId("txt_notifyMusicName", "id"), radioName);
                statusViews.setTextViewText(getResourceId("txt_notifyNickName", "id"), programName);
                statusViews.setInt(getResourceId("img_notifyIcon", "id"), "setImageResource", getResourceId("prinomex", "drawable"));
                statusViews.setImageViewResource(getResourceId("img_notifyPlayOrPause", "id"),
                        getResourceId(getPlayPauseIconName(false), "drawable"));

                if (!isDisplayNotifyEnabled()) return;

                mService.startForeground(20, notification);
            } else {
                if (statusViews != null) {
                    statusViews.setTextViewText(getResourceId("txt_notifyMusicName", "id"), defaultTitle);
                    statusViews.setTextViewText(getResourceId("txt_notifyNickName", "id"), defaultSubtitle);
                    statusViews.setImageViewResource(getResourceId("img_notifyPlayOrPause", "id"),
                            getResourceId(getPlayPauseIconName(false), "drawable"));
                    statusViews.setInt(getResourceId("img_notifyIcon", "id"), "setImageResource", getResourceId("prinomex", "drawable"));
                }

                if (!isDisplayNotifyEnabled()) return;

                mService.startForeground(20, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //是否显示通知
    private boolean isDisplayNotifyEnabled() {
        // The notification shows only while no value is stored under FM_DISPLAY_NOTIFY plus the
        // current user id; any stored value turns it off.
        return TextUtils.isEmpty(CCXUtil.getPara("FM_DISPLAY_NOTIFY" + UserUtil.getCurrentUserID(), context));
    }

    private String getPlayPauseIconName(boolean isPlaying) {
        // The icon set is chosen to match a dark or light notification background; for example,
        // playing on a dark background gives the dark pause icon.
        boolean isDark = NotificationUtils.isDarkNotification(context);
        String playOrPauseIconName;
        if (isPlaying) {
            if (isDark) {
                playOrPauseIconName = "notify_btn_dark_pause2_normal_xml";
            } else {
                playOrPauseIconName = "notify_btn_light_pause2_normal_xml";
            }
        } else {
            if (isDark) {
                playOrPauseIconName = "notify_btn_dark_play2_normal_xml";
            } else {
                playOrPauseIconName = "notify_btn_light_play2_normal_xml";
            }
        }
        return playOrPauseIconName;
    }

    private void applyTextColors(RemoteViews statusViews) {
        // The title and subtitle views take the system notification text colors.
        NotificationColorUtils.setTitleTextColor(context, statusViews, getResourceId("txt_notifyMusicName", "id"));
        NotificationColorUtils.setContentTextColor(context, statusViews, getResourceId("txt_notifyNickName", "id"));
    }

}
