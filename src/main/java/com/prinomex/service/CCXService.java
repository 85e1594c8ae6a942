/*
 * Background service that keeps a logged-in user's periodic work running and reacts to app events.
 * onCreate registers with EventBus and a receiver for ACTION_CLOSE_SYSTEM_DIALOGS. Then, only when
 * a user exists, it starts location and sets a 30-second repeating alarm that restarts this
 * service. onStartCommand therefore acts as a throttled tick: push, re-login, log and score
 * submits run for every user, and weather, alarms, news, fitness, location, level and FM work run
 * only for users that UserUtil.isTarget accepts. The EventBus handlers route location, step,
 * sport-completion and general events to managers, and onDestroy undoes the registrations.
 */
package com.prinomex.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.prinomex.CCXApplication;
import com.prinomex.base.BaseActivity;
import com.prinomex.base.BaseService;
import com.prinomex.dao.FitnessLevel;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.AlarmManager;
import com.prinomex.manager.FMManager;
import com.prinomex.manager.FitnessRecordManager_;
import com.prinomex.manager.GameScoreManager_;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.NewsNoticeManager_;
import com.prinomex.manager.PushManager;
import com.prinomex.manager.PushManager_;
import com.prinomex.manager.ReLoginManager;
import com.prinomex.manager.StepsCountManager_;
import com.prinomex.manager.UserLogManager_;
import com.prinomex.system.HomeKeyEventBroadCastReceiver;
import com.prinomex.system.LocationHelper;
import com.prinomex.system.SingletonCrashHandler;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.LocationUtil_;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class CCXService extends BaseService {

    /**
     * Registered in onCreate, then unregistered and nulled in onDestroy; the null check there
     * keeps it from being unregistered twice.
     */
    private HomeKeyEventBroadCastReceiver homeKeyReceiver;
    private AlarmManager alarmManager;
    /**
     * Both stay null when onCreate finds no user, because the alarm is only set up after that
     * check.
     */
    private android.app.AlarmManager am = null;
    private PendingIntent pendingIntent = null;
    /**
     * Set by the step events in onEvent(SportEvent): true on start and restart, false on pause and
     * stop.
     */
    private boolean stepsRunning = false;

    /**
     * Millisecond timestamps of the last handled start command and the last weather request. Both
     * start at 0, so the first tick passes the throttle and requests weather.
     */
    private long lastStartTime = 0;
    private long lastWeatherRequestTime = 0;

    @Bean
    ReLoginManager reLoginManager;

    @Bean
    FMManager fmManager;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate() {
        super.onCreate();
        alarmManager = new AlarmManager();
        EventBus.getDefault().register(this);
        homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);

        // Without a user the service stays alive and registered, but no alarm is set and the FM
        // player is not initialised.
        if (UserUtil.getCurrentUser() == null) {
            return;
        }
        LocationHelper.getInstanceAndLocate(true);

        // Targets the generated CCXService_ so each alarm delivery arrives as another
        // onStartCommand. FLAG_CANCEL_CURRENT replaces any pending intent left from an earlier
        // onCreate.
        Intent intent = new Intent(getApplicationContext(), CCXService_.class);
        am = (android.app.AlarmManager) getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC does not wake the device. The first tick is due at once and later ones about every
        // 30 s, and the system may shift deliveries.
        am.setInexactRepeating(android.app.AlarmManager.RTC, System.currentTimeMillis(), 30 * 1000, pendingIntent);

        fmManager.toggleInitFMPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long startTime = System.currentTimeMillis();
        // Drops any start within 30 000 ms of the last handled one. For example, if a start was
        // handled at t=0, one at t=25 s returns at once and one at t=31 s runs. START_STICKY asks
        // the system to recreate the service after it is killed.
        if (startTime - lastStartTime < 30 * 1000) {
            return Service.START_STICKY;
        }
        lastStartTime = startTime;

        // Any non-empty stored "APP_HAS_EXIT" value ends the tick before any user work.
        String isExit = CCXUtil.getPara("APP_HAS_EXIT", CCXApplication.getInstance());
        if (!TextUtils.isEmpty(isExit)) {
            logger.d("start service,示例应用的账户已经全部注销，return");
            return Service.START_STICKY;
        }
        User user = UserUtil.getCurrentUser();

        if (user == null) {
            logger.d("当前用户" + user + ";UserUtil.isTempUser() null");
            return Service.START_STICKY;
        }

        logger.d("检查推送服务是否启动");

        PushManager.verifyPushIsStart();
        reLoginManager.toggleRequest();
        UserLogManager_.getInstance_(CCXApplication.getInstance()).toggleSubmit(true);
        // 游戏信息上报
        GameScoreManager_.getInstance_(this).toggleSubmit(this);

        logger.d("当前用户为" + user.getName());

        // Everything below runs only for users that isTarget accepts; other users stop after the
        // shared submits above.
        if (!UserUtil.isTarget()) {
            logger.d("当前用户是监护人，无需执行后续的老人功能逻辑");
            return Service.START_STICKY;
        }

        // Posts the weather request at most once per hour (3 600 000 ms). For example, with the
        // last request at t=0, ticks up to t=60 min are skipped and the first later tick posts.
        if (startTime - lastWeatherRequestTime > 60 * 60 * 1000) {

            EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_REQUEST_WEATHER);
            lastWeatherRequestTime = startTime;
        }

        if (!UserUtil.isTempUser()) {
            logger.d("检查当前用户的闹钟设置");
            alarmManager.listenAlarm();
        }
        NewsNoticeManager_.getInstance_(this).toggleGet(this);
        FitnessRecordManager_.getInstance_(this).toggleSubmit();
        LocationUtil_.getInstance_(this).initLastTime();
        LocationUtil_.getInstance_(this).toggleLocation();
        LevelManager_.getInstance_(this).requestWhenIsNull();
        fmManager.togglePauseFM();
        return Service.START_STICKY;
    }

    /**
     * EventBus delivers this on the main thread. The message's obj carries the BDLocation, and for
     * urgent tracking its what carries the tracked target id.
     */
    public void onEventMainThread(CCXEvent.IndexFragmentEvent event) {
        // 临时用户不处理位置事件
        if (UserUtil.isTempUser()) {
            return;
        }

        switch (event) {
            case EVENT_GET_LOCATION_SUCCESS: // 获取位置信息成功
                BDLocation location = (BDLocation) event.getMessage().obj;
                LocationUtil_.getInstance_(this).toggleSubmit(location);
                break;
            case EVENT_URGENT_MODEL_LOCATION_SUCCESS: // 紧急追踪上报
                BDLocation urgentLocation = (BDLocation) event.getMessage().obj;
                long trackTargetId = event.getMessage().what;
                UrgentTrackServiceProvider.getInstance(this).reportLocation(trackTargetId, urgentLocation);
                break;
            default:
                break;
        }
    }

    /**
     * Both this handler and onEventMainThread(SportEvent) receive each SportEvent. This one runs
     * on the posting thread and drives the step counter; the other shows completion toasts.
     */
    public void onEvent(CCXEvent.SportEvent event) {
        switch (event) {
            case EVENT_STEP_START:
                stepsRunning = true;
                StepsCountManager_.getInstance_(this).start(1);
                break;
            case EVENT_STEP_PAUSE:
                stepsRunning = false;
                StepsCountManager_.getInstance_(this).onPause();
                break;
            case EVENT_STEP_RESTART:
                stepsRunning = true;
                StepsCountManager_.getInstance_(this).onRestart();
                break;
            case EVENT_STEP_STOP:
                stepsRunning = false;
                StepsCountManager_.getInstance_(this).onDestroy();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the posting thread, and event kinds not listed here are ignored.
     * NOT_ALLOW_OPEN_FM_RADIO removes the foreground notification, while ALLOW re-initialises the
     * player.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {

        if (event == CCXEvent.GeneralEvent.EVENT_GET_PUSH_ID_SUCCESS) {
            PushManager_.getInstance_(this).verifyPushIdIsSubmit();
        } else if (event == CCXEvent.GeneralEvent.EVENT_WIFI_TO_MOBILE_NETWORK) {
            fmManager.toggleFMPlayerTips();
        } else if (event == CCXEvent.GeneralEvent.EVENT_NOT_ALLOW_OPEN_FM_RADIO) {
            stopForeground(true);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ALLOW_OPEN_FM_RADIO) {
            fmManager.toggleInitFMPlayer();
        } else if (event == CCXEvent.GeneralEvent.EVENT_SUBMIT_EXCEPTION_LOG) {
            Exception ex = (Exception) event.getMessage().obj;
            SingletonCrashHandler.getInstance(this).handleException(ex, false);
        } else if (event == CCXEvent.GeneralEvent.EVENT_NEED_MODIFY_IMAGE_ORIENTATION) {
            BaseActivity activity = CCXApplication.getInstance().getCurrentContext();
            // Touches the tip view only when a current activity exists and has not been destroyed.
            if (activity != null && !activity.isActivityIsDestroyed()) {
                activity.tipsView.setText("系统为您自动纠正所选图片方向");
            }
        }
    }

    public void onEventMainThread(CCXEvent.SportEvent event) {
        switch (event) {
            case EVENT_COMPLETE_SPORT_SUBMIT: {
                FitnessLevel fitnessLevel = (FitnessLevel) event.getMessage().obj;
                // what values 1 to 4 select their own labels, and any other value keeps the
                // default label. A score of 0 gives a plain "submitted" toast; otherwise the toast
                // names the experience points gained.
                int sportType = event.getMessage().what;
                String tips = "公园晨练";
                if (sportType == 1) {
                    tips = "散步跑步";
                } else if (sportType == 2) {
                    tips = "跳广场舞";
                } else if (sportType == 3) {
                    tips = "今日签到";
                } else if (sportType == 4) {
                    tips = "主动记录身体不适";
                }

                if (fitnessLevel.getScore() == 0) {
                    ToastMaster.makeText(this, tips + "数据已经提交成功！", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                } else {
                    ToastMaster.makeText(this, tips + "为您增加了" + fitnessLevel.getScore() + "点经验", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases FM first, and unregisters from EventBus only if registered so that a repeat
        // call does not throw. super.onDestroy runs last.
        fmManager.destroy();
        logger.d("CCXService is destroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Returns null, so the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
