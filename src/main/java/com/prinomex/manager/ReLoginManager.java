/*
 * Re-logs in the stored user in the background when the app is in the foreground, the network is
 * up and at least an hour has passed since the last re-login, then refreshes that user's local
 * data. The chain is toggleRequest, then requestSystemSetting on a worker thread, then
 * onSystemSettingResponse on the main thread, then reLogin and requestAlarms on a worker thread,
 * then onAlarmsResponse on the main thread, then requestMonitorSettings on a worker thread, and
 * finally onHomeAndTimeResponse on the main thread. Each step reads its endpoint from the settings
 * map fetched in the first step, or from SystemSettingManager when that map is null. Every step
 * shares one REST client whose root URL is reassigned before each call. The requesting flag is set
 * at the start of the chain and cleared at several failure points and at its end, and
 * toggleRequest uses it to avoid starting a second chain.
 */
package com.prinomex.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseManager;
import com.prinomex.bean.HomeAndTime;
import com.prinomex.bean.PostAlarm;
import com.prinomex.bean.Response;
import com.prinomex.dao.Monitor;
import com.prinomex.dao.Target;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.DesCipher;
import com.prinomex.ui.AppIntroActivity_;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean
public class ReLoginManager extends BaseManager {

    /**
     * Used for preference reads and writes, network and foreground checks, and starting the intro
     * screen after a rejected login.
     */
    @RootContext
    Context context;

    /**
     * One REST client is shared by every step of the chain. Its root URL is overwritten before
     * each call, so a call made on it goes to whichever URL was set last.
     */
    @RestService
    UserMethod userMethod;

    /**
     * Before each chain step, isBackGroundRequest is set to true on this handler.
     */
    @Bean
    CCXRestErrorHandler restErrorHandler;

    /**
     * Receives the raw system-setting response before this class reads it.
     */
    @Bean
    QuitAppActionManager quitAppActionManager;

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private final long reLoginIntervalMs = 60 * 60 * 1000L;

    /**
     * Set to true when the settings request starts. While it is true, toggleRequest starts
     * nothing. Only the steps of the chain clear it.
     */
    private boolean requesting = false;

    /**
     * Runs after injection, so the client has the error handler before any request is made.
     */
    @AfterInject
    void setupRestErrorHandler()
    {
        userMethod.setRestErrorHandler(restErrorHandler);
    }
    //region relogin
    @Background
    public void requestSystemSetting() {
        log.d("开始请求系统地址清单接口");
        requesting=true;
        userMethod.setRestErrorHandler(restErrorHandler);
        restErrorHandler.isBackGroundRequest = true;
        userMethod.setRootUrl(SystemSettingManager.getSystemSettingUrl());

        Response<Map<String, String>> systemSetting =
                userMethod.getSystemSetting(CCXUtil.getChannel(context), CCXUtil.getVersionCode(context), UserUtil.getCurrentUserID(), CCXUtil.getDeviceId(context));
        quitAppActionManager.toggleRequestBackAction(systemSetting);
        onSystemSettingResponse(systemSetting);
    }

    @UiThread
    void onSystemSettingResponse(Response<Map<String, String>> response)
    {
        if (response == null || response.getData()==null||response.getData().size()==0) {
            requesting=false;
        } else {
            SystemSettingManager.updateSystemSetting(response.getData());
            reLogin(response.getData());
        }

    }
    /**
     * Returns false when the app is in the background, when there is no network, or when the
     * stored LAST_RE_LOGIN_TIME is less than an hour old. When no time is stored, it returns true.
     * Example: a stored 1,000,000 with a current time of 2,000,000 gives a difference of
     * 1,000,000, which is below 3,600,000, so the result is false.
     */
    private boolean needReLogin(){
        log.d("开始验证是否需要登录");
        if(CCXUtil.isApplicationBroughtToBackground(context)){
            log.d("程序已经压入后台，无需登录");
            return false;
        }
        if(!CCXUtil.isNetworkAvailable(context)){
            log.d("当前没有网络，无需登录");
            return false;
        }
        String lastReLoginTime = CCXUtil.getPara("LAST_RE_LOGIN_TIME",context);
        if(!TextUtils.isEmpty(lastReLoginTime)){
            log.d("检查最后一次登录的时间和当前时间的间隔");
            // The stored time must be a decimal long, because Long.valueOf throws
            // NumberFormatException on anything else, and that exception propagates out of
            // toggleRequest.
            long  timeDiff = System.currentTimeMillis()-Long.valueOf(lastReLoginTime);
            log.d(timeDiff+"");
            if(timeDiff<reLoginIntervalMs){
                log.d("时间间隔未超过设定的阀值，无需登录");
                return false;
            }else{
                log.d("时间间隔已经超过设定的阀值，需要重新登录");
            }
        }
        return true;
    }
    /**
     * Entry point. needReLogin is evaluated first, so its checks and logging run even while a
     * chain is already in progress.
     */
    public void toggleRequest()
    {
        if(needReLogin()&&!requesting){
            requestSystemSetting();
        }
    }

    @Background
    public void reLogin(Map<String,String> settings) {
        log.d("");
        User user = UserUtil.getCurrentUser();
        if (user == null) return;
        String url = settings==null? SystemSettingManager.getUrlByKey("Get_log_in"):settings.get("Get_log_in");
        userMethod.setRootUrl(url);
        restErrorHandler.isBackGroundRequest = true;
        log.e("relogin");

        userMethod.setRestErrorHandler(restErrorHandler);

        String pass = "";
        // The stored password is kept encrypted. If decryption throws, the exception is printed
        // and the login goes ahead with the initial value of pass.
        try {
            pass = DesCipher.decrypt(user.getPassword(), "CHANGEME");
        } catch (Exception e) {
            e.printStackTrace();
        }

        CCXApplication ccxApplication = CCXApplication.getInstance();
        Response<User> response;

        // A filled-in profile logs in with name and decrypted password. Otherwise the login uses
        // only the stored user ID.
        if (UserUtil.theUserInfoIsFilled()) {
            response = userMethod.login(user.getName(), pass);
        } else {
            response = userMethod.login(user.getID());
        }

        // A null response, a non-zero Code or missing data counts as a failure. The error is
        // handled on the main thread and the chain ends.
        if (response == null || response.Code != 0 || response.getData() == null) {
            handleLoginError(response);
            requesting=false;
            return;
        }

        // The server's user object replaces user on the next lines. The local ID and the
        // still-encrypted password are kept here and written back before the update, so the same
        // database row is updated and the stored password stays encrypted.
        long userId = user.getID();
        String password = user.getPassword();

        user = response.getData();
        boolean hasNotice = false;
        if (!TextUtils.isEmpty(user.getUnread())) {  //有未读消息
            hasNotice = true;
        } else {
            hasNotice = false;
        }
        // The key joins the returned user's ID to the name. For example, ID 42 gives
        // "42HAVE_A_NEW_NOTICE". The value is "yes" when there are unread items.
        CCXUtil.savePara(context, user.getID() + "HAVE_A_NEW_NOTICE", hasNotice ? "yes" : "");
        if (hasNotice) {
            CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_NOTICE_TAG_CHANGED;
            EventBus.getDefault().post(event);
        }

        user.setID(userId);
        user.setPassword(password);

        // Both the Target and Monitor tables are emptied, not only the rows of this user. The
        // lists from the response are then re-inserted, so the local tables mirror what the server
        // returned.
        ccxApplication.getDaoSession().getUserDao().update(user);
        ccxApplication.getDaoSession().getTargetDao().deleteAll();

        ccxApplication.getDaoSession().getMonitorDao().deleteAll();

        List<Target> targetList = user.getTarget();
        List<Monitor> monitorList = user.getMonitor();
        if (targetList != null) {
            // Each entity is linked to the refreshed user before insertion.
            for (Target target : targetList) {
                target.setUser(user);
            }
        }

        if (monitorList != null) {
            for (Monitor monitor : monitorList) {
                monitor.setUser(user);
            }
        }

        ccxApplication.getDaoSession().getTargetDao().insertOrReplaceInTx(targetList);//更新数据库
        ccxApplication.getDaoSession().getMonitorDao().insertOrReplaceInTx(monitorList);//更新数据库
        // The timestamp is written only after a successful login and database refresh. It is the
        // value needReLogin compares against on later calls.
        CCXUtil.savePara(context, "LAST_RE_LOGIN_TIME", String.valueOf(System.currentTimeMillis()));
        //登录后请求闹钟及家居和时间设置
        if ("".equals(user.getType()) && !UserUtil.isTempUser()) {
            requestAlarms(user,settings);
        }else{
            requesting = false;
        }
    }

    @UiThread
    protected void handleLoginError(Response<User> response) {

        CCXApplication ccxApplication = CCXApplication.getInstance();

        if (response != null) {
            if (response.Code == 201) {
                ccxApplication.getDaoSession().getUserDao().deleteAll();
                ccxApplication.getDaoSession().deleteAll(Target.class);
                UserUtil.clear();
                ToastMaster.makeText(context, R.string.tips_to_login, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                ActivityManager.getSXActivityManager().finishAllActivity();
                Intent intent = new Intent(context, AppIntroActivity_.class);
                // Needed because the context may not be an Activity, and starting an activity from
                // such a context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            ExceptionUtil.handleExceptionCode(response);
        }
    }
    //endregion

    //region 家居和时间设置

    @Background
    void requestMonitorSettings(User user) {
        log.d("service，开始请求监护人时间和家庭位置设置");

        Response<HomeAndTime> response = userMethod.getHomeAndTime(user.getID());

        onHomeAndTimeResponse(response, user);

    }

    @UiThread
    void onHomeAndTimeResponse(Response<HomeAndTime> response, User user) {
        requesting = false;
        if (response == null || response.Code != 0 || response.getData() == null) {
            log.d("service，监护人时间和家庭响应请求发生异常");
            if (response != null) {
                ExceptionUtil.handleExceptionCode(response);
            }
            return;
        }

        if (TextUtils.isEmpty(response.getData().Sleep_end)) {
            log.d("service，没有设置被监护人信息！");
            return;
        }

        log.d("service，监护人时间和家庭响应请求结束");

        CCXUtil.savePara(context, "START_TIME", response.getData().Sleep_end);//休眠结束时间作为开始时间保存

        // This mirrors the line above: the sleep start is saved as END_TIME, so the stored window
        // runs from sleep end to sleep start.
        CCXUtil.savePara(context, "END_TIME", response.getData().Sleep_start);

        // Latitude and longitude are saved as their string forms, made by concatenation.
        CCXUtil.savePara(context, "HOME_POSITION_LAT", response.getData().Home_latitude + "");

        CCXUtil.savePara(context, "HOME_POSITION_LONG", response.getData().Home_longitude + "");
    }

    /**
     * This method is private and has no threading annotation, so it runs synchronously on
     * reLogin's worker thread. No network or a null response ends the chain. A response with Code
     * 0 has its alarms written to the database here, before the main-thread callback runs.
     */
    private void requestAlarms(User user,Map<String,String> settings) {
        log.d("");

        if (!CCXUtil.isNetworkAvailable(CCXApplication.getInstance())){
            requesting = false;
            return;
        }
        String url = settings==null? SystemSettingManager.getUrlByKey("Get_alarm"):settings.get("Get_alarm");
        userMethod.setRootUrl(url);
        restErrorHandler.isBackGroundRequest = true;

        Response<List<PostAlarm>> alarms = userMethod.getAlarms(user.getID(),0L);
        if(alarms==null){
            requesting = false;
            return;
        }
        if (alarms.Code == 0) {
            AlarmManager.saveAlarmToDbFromServer(alarms.getData(), user.getID());
        }

        onAlarmsResponse(alarms, user,settings);
    }

    @UiThread
    protected void onAlarmsResponse(Response<List<PostAlarm>> response, User user,Map<String,String> settings) {
        if (response == null || response.Code != 0) {
            log.d("");
            requesting = false;

            if (response != null) {
                ExceptionUtil.handleExceptionCode(response);
            }
        } else {
            log.d("");

            //request target settings
            String url = settings==null? SystemSettingManager.getUrlByKey("Get_target_setting"):settings.get("Get_target_setting");
            userMethod.setRootUrl(url);
            restErrorHandler.isBackGroundRequest = true;

            requestMonitorSettings(user);
        }
    }
    //endregion
}
