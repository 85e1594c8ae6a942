/*
 * Checks, registers, deletes and logs in the device's user through REST endpoints whose URLs come
 * from SystemSettingManager, then reports each result to the activity held in rootContext. Every
 * method sets the root URL on the shared userMethod client just before its request, so the client
 * holds whichever URL was set last. Logging in stores the returned user, targets and monitors in
 * the local DAO session, replacing the earlier targets and monitors. The @Background annotations
 * ask AndroidAnnotations to run the public operations off the calling thread.
 */
package com.prinomex.base;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.bean.PushPara;
import com.prinomex.bean.Response;
import com.prinomex.dao.Monitor;
import com.prinomex.dao.Target;
import com.prinomex.dao.User;
import com.prinomex.manager.PushManager_;
import com.prinomex.manager.RequestManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.push.PushMessageProcessor;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.AppIntroActivity;
import com.prinomex.ui.GuideActivity;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean
public class DeviceUserService extends BaseManager {
    @RootContext
    Context rootContext;
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    @Bean
    RequestManager requestManager;

    /**
     * Returns 0 when no user is stored and 1 when the stored type matches the login type ("T" with
     * 1, "F" with 0). Every other case gives 2; for example, a stored "T" user asked with
     * loginType 0 gives 2.
     */
    public int getUserTypeStatus(int loginType) {
        User user = UserUtil.getCurrentUser();
        if (user == null) {
            return 0;
        }
        if (user.getType().equals("T") && loginType == 1) {
            return 1;
        }

        if (user.getType().equals("F") && loginType == 0) {
            return 1;
        }
        return 2;
    }

    @Background
    public void checkDeviceUser(String type) {
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_device_user"));
        // The device id comes from the application instance, not from rootContext.
        Response<Map<String, Object>> response = userMethod.checkDeviceUser(CCXUtil.getDeviceId(CCXApplication.getInstance()), type);
        // rootContext has to be an AppIntroActivity here or the cast throws ClassCastException.
        // The callback is skipped when isValidContext rejects the activity.
        AppIntroActivity activity = (AppIntroActivity) rootContext;
        if (CCXUtil.isValidContext(activity)) {
            activity.onLoginResponse(response, type);
        }


    }

    @Background
    public void registerDeviceUser(String type, String telephone) {
        userMethod.setRestErrorHandler(restErrorHandler);
        String channel = CCXUtil.getChannel(rootContext);
        Map<String, String> param = new HashMap<String, String>();
        Response<Map<String, Object>> responseMap;
        // The activate-temp branch runs only for type "T" on a channel equal to "old" in any case,
        // and only while OLD_USER_HAS_LOGINED is empty. It sends the caller's telephone. The other
        // branch sends the device's own phone number, plus imei, mac and androidid.
        if ("T".equals(type) && channel.toLowerCase().equals("old") && TextUtils.isEmpty(CCXUtil.getPara("OLD_USER_HAS_LOGINED", rootContext))) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_activate_temp"));
            param.put("User_id", CCXUtil.getDeviceId(rootContext));
            param.put("Phone_no", telephone);
            responseMap = userMethod.activateTemp(param);
        } else {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_device_user"));
            param.put("User_id", CCXUtil.getDeviceId(rootContext));
            param.put("Type", type);
            param.put("Phone_no", CCXUtil.getTelephone(rootContext));
            param.put("Source", CCXUtil.getChannel(rootContext));
            TelephonyManager telephonyManager = (TelephonyManager) rootContext.getSystemService(Context.TELEPHONY_SERVICE);
            param.put("imei", telephonyManager.getDeviceId());
            String macStr = CCXUtil.getLocalMacAddressFromWifiInfo(rootContext);
            // A missing MAC is sent as an empty string, so the "mac" key is always present. A MAC
            // that exists is lowercased first.
            if (!TextUtils.isEmpty(macStr)) {
                param.put("mac", macStr.toLowerCase());
            } else {
                param.put("mac", "");
            }
            param.put("androidid", Settings.System.getString(rootContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            responseMap = userMethod.createDeviceUser(param);
        }
        // Push registration and login happen only when the response data carries an ID.
        if (responseMap != null && responseMap.getData() != null && responseMap.getData().get("ID") != null) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_push_id"));
            long userId = PushMessageProcessor.toLong(responseMap.getData().get("ID"));
            long pushId = PushManager_.getInstance_(CCXApplication.getInstance()).getPushChannelId();
            Response response = userMethod.setPushPara(new PushPara(userId, PushManager_.getInstance_(CCXApplication.getInstance()).getPushUserId(), pushId));
            // With Code 0, a nonzero push channel id records a "yes" submitted flag and logs the
            // user in. A zero id records only the temp-id flag and skips login. For example, Code
            // 0 with pushId 0 stores the temp flag and no login happens.
            if (response != null && response.Code == 0 && pushId != 0) {
                CCXUtil.savePara(rootContext, "BAIDU_ID_IS_SUBMIT_SUCCESS", "yes");
                loginAndSaveUser(userId);
            } else if (response != null && response.Code == 0) {
                CCXUtil.savePara(rootContext, "BAIDU_TEMP_ID_IS_SUBMIT_SUCCESS", "yes");
            }
        }

        // rootContext has to be a BaseActivity. The result is forwarded whatever the outcome, even
        // when responseMap is null.
        BaseActivity baseActivity = ((BaseActivity) rootContext);
        if (baseActivity instanceof GuideActivity) {
            ((GuideActivity) baseActivity).onRegisterResult(responseMap, telephone);
        } else if (baseActivity instanceof AppIntroActivity) {
            ((AppIntroActivity) baseActivity).onNewUserResponse(responseMap, telephone);
        }
    }

    @Background
    public void deleteDeviceUser(long userId) {
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Delete_device_user"));
        Response<Map<String, Object>> response = userMethod.deleteDevice(CCXUtil.getDeviceId(CCXApplication.getInstance()), userId);
        // Same precondition as checkDeviceUser: rootContext has to be an AppIntroActivity.
        AppIntroActivity activity = (AppIntroActivity) rootContext;
        if (CCXUtil.isValidContext(activity)) {
            activity.onResetResponse(response);
        }
    }

    @Background
    public void loginInBackground(long userId) {
        loginAndSaveUser(userId);
    }

    /**
     * Shared by registerDeviceUser and loginInBackground and runs on their thread. It first asks
     * PushManager to verify the push id submission, then points the client at the login URL.
     */
    private void loginAndSaveUser(long userId) {
        PushManager_.getInstance_(CCXApplication.getInstance()).verifyPushIdIsSubmit();
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_log_in"));
        log.e("relogin");
        userMethod.setRestErrorHandler(restErrorHandler);
        CCXApplication application = CCXApplication.getInstance();
        Response<User> response = userMethod.login(userId);
        if (response != null && response.Code == 0) {
            User user = response.getData();
            // An empty icon is copied from the stored current user when that user has one.
            // Otherwise it becomes a random number from 0 to 11, stored as a string.
            if(TextUtils.isEmpty(user.getIcon())){
                if(UserUtil.getCurrentUser()!=null && !TextUtils.isEmpty(UserUtil.getCurrentUser().getIcon())){
                    user.setIcon((UserUtil.getCurrentUser().getIcon()));
                }else{
                     user.setIcon(""+new Random().nextInt(12));
                }
            }
            application.getDaoSession().getUserDao().insertOrReplace(user);
            // Both tables are cleared before the insert, so they hold only the lists from this
            // response. Each item is linked to the user before its list is inserted in one
            // transaction.
            application.getDaoSession().getTargetDao().deleteAll();
            application.getDaoSession().getMonitorDao().deleteAll();
            List<Target> targetList = user.getTarget();
            List<Monitor> monitorList = user.getMonitor();

            if (null != targetList && !targetList.isEmpty()) {
                for (Target item : targetList) {
                    item.setUser(user);
                }
                application.getDaoSession().getTargetDao().insertInTx(targetList);
            }

            if (null != monitorList && !monitorList.isEmpty()) {
                for (Monitor item : monitorList) {
                    item.setUser(user);
                }
                application.getDaoSession().getMonitorDao().insertInTx(monitorList);
            }
        }

        // onUserReady is called even when the login request failed or returned a nonzero Code.
        if (rootContext instanceof AppIntroActivity && CCXUtil.isValidContext(rootContext)) {
            ((AppIntroActivity) rootContext).onUserReady();
        }
    }
}
