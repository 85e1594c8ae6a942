/*
 * Starts the Baidu push service and sends the push user ID and channel ID to the server, recording
 * success in stored parameters. verifyPushIdIsSubmit checks the saved flags and the submitting
 * guard, then calls submitPushPara, which the subclass runs on a background thread. submitPushPara
 * clears the guard in its finally block on every exit. The flags BAIDU_ID_IS_SUBMIT_SUCCESS and
 * BAIDU_TEMP_ID_IS_SUBMIT_SUCCESS decide whether later checks skip the submission.
 */
package com.prinomex.manager;

import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.bean.PushPara;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 推送管理类，负责启动推送以及推送ID的获取和提交
 */
@EBean(scope = EBean.Scope.Singleton)
public class PushManager {

    @RestService
    UserMethod userRestService;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    private CCXApplication application;

    /**
     * Keeps a second submission from starting while one is queued or running. It is set in
     * verifyPushIdIsSubmit before queuing and cleared when submitPushPara finishes.
     */
    private volatile boolean submitting = false;

    /**
     * Needs both injected fields, so it must run after they are assigned. The subclass calls it at
     * the end of initDependencies.
     */
    @AfterInject
    public void init() {
        application = CCXApplication.getInstance();
        userRestService.setRestErrorHandler(restErrorHandler);
    }

    /**
     * Any Throwable is caught, so a missing or failing push library only prints a stack trace. An
     * empty API key skips starting the service.
     */
    public static void verifyPushIsStart() {
        try {
            if(TextUtils.isEmpty(SystemSettingManager.getPushApiKey()))
            {
                return;
            }
            com.baidu.android.pushservice.PushManager.startWork(CCXApplication.getInstance(),
                    0, SystemSettingManager.getPushApiKey());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否百度推送已经提交了
     */
    public void verifyPushIdIsSubmit() {
        if(null == UserUtil.getCurrentUser())
        {
            return;
        }

        // A user with a stored USER_ID is skipped only once the channel-bound flag is set. A TEMP
        // user is also skipped once the temporary flag is set.
        if(hasSubmitPushId() ||
                (isTempUserId() && hasSubmitTempPushId()))
        {
            return;
        }

        // Checking and setting the flag under the lock lets only one of several simultaneous
        // callers continue.
        synchronized (this) {
            if(submitting) return;
            submitting = true;
        }

        submitPushPara();
    }

    @Background
    public void submitPushPara()  {
        try
        {
            String putPushIdUrl = SystemSettingManager.getUrlByKey("Put_push_id");
            if(TextUtils.isEmpty(putPushIdUrl))
            {
                return;
            }

            if(UserUtil.getCurrentUser()==null) {
                //不提交没有登录用户的推送ID
                return;
            }

            if(CCXUtil.isNetworkAvailable(CCXApplication.getInstance()))
            {
                // Set when the network is available. Offline calls return without submitting.
                submitting = true;
                userRestService.setRootUrl(putPushIdUrl);
                restErrorHandler.isBackGroundRequest = true;
                long pushChannelId = getPushChannelId();
                PushPara pushPara = new PushPara(UserUtil.getCurrentUserID(),getPushUserId(),pushChannelId);
                Response result = userRestService.setPushPara(pushPara);
                // Code 0 with a nonzero channel ID records a full submit. Code 0 with channel ID 0
                // records only the temporary flag. A null result or any other code records
                // nothing, so a later check tries again.
                if(result!=null && result.Code==0 && pushChannelId!=0) {
                    CCXUtil.savePara(application, "BAIDU_ID_IS_SUBMIT_SUCCESS", "yes");
                }else if(result!=null && result.Code==0)
                {
                    CCXUtil.savePara(application, "BAIDU_TEMP_ID_IS_SUBMIT_SUCCESS", "yes");
                }
                submitting = false;
            }
        }
        catch (Exception ex)
        {
            submitting = false;
        }
        finally
        {
            // Runs on every exit, including the early returns and the exceptions caught above, so
            // the guard is never left set.
            submitting = false;
        }
    }

    /**
     * 获取推送User ID
     */
    public String getPushUserId()
    {
        String currentUserId = CCXUtil.getPara("USER_ID", application);
        // Example: with no stored USER_ID, the ID becomes TEMP followed by the device ID, which
        // isTempUserId recognises by its prefix.
        if(TextUtils.isEmpty(currentUserId))
        {
            //暂时没有登录过的用户，生成临时ID替代
            currentUserId = "TEMP" + CCXUtil.getDeviceId(application);
        }
        return currentUserId;
    }

    private boolean isTempUserId()
    {
        return getPushUserId().startsWith("TEMP");
    }

    /**
     * 获取百度推送的channelID
     */
   public long getPushChannelId()
    {
        String channelID = CCXUtil.getPara("CHANNEL_ID", application);
        if(TextUtils.isEmpty(channelID)) return 0;
        // A non-numeric stored value makes Long.valueOf throw NumberFormatException. Inside
        // submitPushPara that is caught, and nothing is submitted.
        return Long.valueOf(channelID);
    }

    public boolean hasSubmitPushId()
    {
        String isSubmit = CCXUtil.getPara("BAIDU_ID_IS_SUBMIT_SUCCESS", application);
        return "yes".equals(isSubmit);
    }

    public boolean hasSubmitTempPushId()
    {
        String isSubmit = CCXUtil.getPara("BAIDU_TEMP_ID_IS_SUBMIT_SUCCESS", application);
        return "yes".equals(isSubmit);
    }
}
