/*
 * A sticky Android service that, when a user is logged in at creation, schedules an inexact
 * repeating alarm that restarts this service every 30 seconds. Each alarm ends up in
 * onStartCommand, which waits at least 30 s between runs and stops early if the app-exit flag is
 * set or there is no user. For any logged-in user it refreshes app state, binds the push id and
 * starts background sync, activity tracking and config loading. For non-guardians it also posts a
 * weather request at most every 30 minutes, adjusts the step counter from sportActive, syncs
 * alarms outside urgent mode, and requests a location. EventBus handlers set sportActive from step
 * events, pass on location results, rebind the push id, and show a toast after a sport submission.
 * onDestroy undoes the EventBus and receiver registrations made in onCreate.
 */
package com.prinomex.old.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.prinomex.old.CCXApplication;
import com.prinomex.old.base.BaseService;
import com.prinomex.old.dao.FitnessLevel;
import com.prinomex.old.dao.User;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.AlarmStore;
import com.prinomex.old.manager.ReminderManager;
import com.prinomex.old.manager.AppStateManager;
import com.prinomex.old.manager.PushIdManager;
import com.prinomex.old.manager.TaskManager;
import com.prinomex.old.manager.StepCounterManager;
import com.prinomex.old.manager.ActivityTracker;
import com.prinomex.old.manager.WeatherManager;
import com.prinomex.old.manager.ConfigManager;
import com.prinomex.old.system.HomeKeyEventBroadCastReceiver;
import com.prinomex.old.system.HomeKeyManager;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.LocationHelper;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 *
 * 主服务
 *
 */
public class CCXService extends BaseService
{
    TaskManager taskManager;
    /**
     * Stays null unless a user existed when onCreate ran; alarmIntent below follows the same rule.
     */
    AlarmManager alarmManager = null;
    /**意图*/
    PendingIntent alarmIntent = null;
    private HomeKeyEventBroadCastReceiver homeKeyReceiver;
    /**
     * Set by step start and restart events, cleared by pause and stop; onStartCommand reads it to
     * decide whether to begin step counting.
     */
    private boolean sportActive = false;
    /**
     * Time of the last onStartCommand run that got past the throttle; starting at 0 lets the first
     * call through.
     */
    private long lastRunTime=0;
    /**
     * Time the weather event was last posted; starting at 0 makes the first non-guardian run post
     * one.
     */
    private long lastWeatherTime = 0;
    /**
     * Sets up the alarm store, the EventBus subscription and the home-key receiver, and starts the
     * repeating alarm only when a user exists.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must exist before any onStartCommand run, because that run calls syncAlarms on it.
        clockManager = new AlarmStore();
        // Without this registration none of the onEvent or onEventMainThread handlers below are
        // called.
        EventBus.getDefault().register(this);

        this.homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        // The system broadcasts this action when system dialogs should close, for example after
        // the home key is pressed.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        if(UserUtil.getCurrentUser()!=null){
            HomeKeyManager.setEnabled(true);
            //定时发alarm给自己
            Intent intent = new Intent(getApplicationContext(), CCXService_.class);
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so an alarm still
            // tied to it stops firing.
            alarmIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Fires first at once, then about every 30 s; the system may delay or batch inexact
            // alarms, and RTC does not wake a sleeping device.
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), 30*1000, alarmIntent);
        }
    }

    /**
     * 定时alarm触发后会跑到这里，每30秒最多执行一次
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        //获取当前时间
        long nowtime = System.currentTimeMillis();
        // Example: after a run at t=0, a call at t=10,000 ms returns with no work, and a call at
        // t=30,000 ms goes through.
        if (nowtime - lastRunTime < 30* 1000) {
            return START_STICKY;
        }
        //记录这一次的状态刷新时间
        this.lastRunTime = nowtime;

        //判断APP是否已经注销完毕，这要判断本地的存放用户数据的东西
        if (!TextUtils.isEmpty(CommonUtils.getValue("APP_HAS_EXIT", CCXApplication.getInstance()))) {
            // lastRunTime was already updated above, so this check waits another 30 s before it
            // runs again.
            logger.log("start service,寿寿的账户已经全部注销，return");
            return START_STICKY;
        }

        User ccxuser = UserUtil.getCurrentUser();
        if (ccxuser == null) {
            logger.log("当前用户" + ccxuser + ";UserUtil.isTempUser()" + (ccxuser == null));
            return START_STICKY;
        }
        logger.log("检查推送服务是否启动");
        // This step and the ones up to the config load run for guardians as well.
        AppStateManager.refresh();
        //检查推送服务是否启动
        PushIdManager.getInstance(this).bindUser(ccxuser.getID());
        //启动后台同步服务
        taskManager.start();
        //启动 下活动跟踪
        ActivityTracker.getInstance(this).start();
        ConfigManager.getInstance(this).load(this);
        logger.log("当前用户为" + ccxuser.getName());

        //监护人不需要请求这些东西
        if (UserUtil.isGuardian()) {
            // Everything below runs only when isGuardian() returns false.
            logger.log("当前用户是监护人，无需执行后续的定位逻辑");
            // Guardians return here, so they never get weather, step counting, alarm sync,
            // reminders or location requests.
            return START_STICKY;
        }
        // 1800 * 1000 ms is 30 minutes, and the test is strict: after a post at t0, the next one
        // needs a run later than t0 + 1,800,000 ms.
        if(nowtime-this.lastWeatherTime > 1800 * 1000){
            EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_REQUEST_WEATHER);
            this.lastWeatherTime = nowtime;
        }

        StepCounterManager stepCounterManager = StepCounterManager.getInstance(this);

        //计步器开着时重置一次并重新启动
        if (stepCounterManager.getState() == 2) {
            // A state of 2 is treated as running; the counter is reset and then started again.
            logger.log("计步器开着");
            stepCounterManager.reset();
            stepCounterManager.start();
        }

        //如果sportActive为true 那么启动计步
        if (sportActive && stepCounterManager.getState() != 2) {
            // A step-start event only sets mode 1, and counting begins here on the next run if the
            // state is not 2.
            stepCounterManager.setMode(1);
            stepCounterManager.begin();
        }



        //检查当前用户的闹钟设置
        //如果用户处于紧急状态，那么就不设置闹钟了
        if(!UserUtil.isUrgentMode()){
            logger.log("检查当前用户的闹钟设置");
            // Skipped while urgent mode is on, so alarms are not rearmed during an emergency.
            clockManager.syncAlarms();
        }
        ReminderManager.getInstance(this).refresh(this);
        // Called on every non-guardian run, separate from the event posted at most every 30
        // minutes above.
        WeatherManager.getInstance(this).requestWeather();
        //启动一个获取当前位置的请求
        LocationHelper.getInstance(this).start();
        // start is called before requestLocation, and the result comes back through
        // EVENT_GET_LOCATION_SUCCESS below.
        LocationHelper.getInstance(this).requestLocation();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service runs only through start intents.
        return null;
    }

    /**
     * 处理定位结果事件，紧急状态下不处理
     *
     * @param event 定位事件
     */
    public void onEventMainThread(CCXEvent.IndexFragmentEvent event)
    {

        // In urgent mode this returns before either case, so neither location event is handled.
        if(UserUtil.isUrgentMode()){
            return;
        }
        switch (event)
        {
            case EVENT_GET_LOCATION_SUCCESS: {
                // The message's obj must be a BDLocation, or the cast throws ClassCastException.
                BDLocation location = (BDLocation) event.getMessage().obj;
                LocationHelper.getInstance(this).onLocationReceived(location);
            }
            break;

            case EVENT_URGENT_MODEL_LOCATION_SUCCESS: {
                BDLocation location = (BDLocation) event.getMessage().obj;
                // The message's what field carries the id of the user whose location is reported.
                final long userId = event.getMessage().what;
                UrgentLocationManager.getInstance(this).reportLocation(userId,location);
            }
            break;

        }
    }

    /**
     * Runs on the posting thread and only updates sportActive and the counter's mode or state.
     * Step counting itself begins in onStartCommand.
     */
    public void onEvent(CCXEvent.SportEvent event)
    {
        switch (event)
        {
            case EVENT_STEP_START:
                sportActive = true;
                StepCounterManager.getInstance(this).setMode(1);//设置模式为运动模式
                break;
            case EVENT_STEP_PAUSE:
                sportActive = false;
                StepCounterManager.getInstance(this).pause();
                break;
            case EVENT_STEP_RESTART:
                sportActive = true;
                StepCounterManager.getInstance(this).resume();
                break;
            case EVENT_STEP_STOP:
                sportActive = false;
                StepCounterManager.getInstance(this).stop();
                break;
            default:
                break;
        }
    }

    public void onEvent(CCXEvent.GeneralEvent event)
    {
        switch (event) {
            case EVENT_GET_PUSH_ID_SUCCESS:
                // Binds again with the current user id once a push id is available, on top of the
                // bind done on each run.
                PushIdManager.getInstance(this).bindUser(UserUtil.getUserId());
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread because it shows a toast; EventBus delivers each SportEvent to both
     * this handler and onEvent above.
     */
    public void onEventMainThread(CCXEvent.SportEvent event)
    {
        switch (event)
        {
            case EVENT_COMPLETE_SPORT_SUBMIT:
                FitnessLevel experience = (FitnessLevel) event.getMessage().obj;//经验数据
                int type = event.getMessage().what;
                // Default label for any type not between 1 and 4, including 0.
                String typeStr = "公园晨练";
                if (type == 1) {
                    typeStr = "散步跑步";
                } else if (type == 2) {
                    typeStr = "跳广场舞";
                } else if (type == 3) {
                    typeStr = "今日签到";
                } else if (type == 4) {
                    typeStr = "主动记录身体不适";
                }
                // A score of 0 shows only a submitted message; for example, type 1 with score 5
                // shows the walking/running label and 5 experience points.
                if (experience.getScore().intValue() == 0) {
                    ToastUtil.show(this, typeStr + "数据已经提交成功！", Toast.LENGTH_LONG);
                } else {
                    ToastUtil.show(this, typeStr + "为您增加了" + experience.getScore() + "点经验", Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        logger.log("CCXService is destroy");
        // The isRegistered guard means unregister is only called on a registered subscriber.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        if (homeKeyReceiver != null)
        {
            unregisterReceiver(homeKeyReceiver);
            // Clearing the field stops a second onDestroy from unregistering again, which would
            // throw IllegalArgumentException.
            homeKeyReceiver = null;
        }
        super.onDestroy();
    }
    /**
     * Created in onCreate and used by onStartCommand to sync the user's alarms.
     */
    private AlarmStore clockManager;
}
