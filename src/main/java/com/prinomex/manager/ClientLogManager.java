/*
 * Builds crash and error log records and sends them to a server URL read from settings.
 * addLogToServer fills a CrashLog from the current user, channel, device and message, stores it
 * locally unless it is real-time, then calls uploadLog, which runs in the background. A real-time
 * log is sent alone; otherwise every stored log is sent and then deleted once the server answers
 * with code 0.
 */
package com.prinomex.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.bean.Response;
import com.prinomex.dao.CrashLog;
import com.prinomex.dao.User;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean(scope = EBean.Scope.Singleton)
public class ClientLogManager {

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @AfterInject
    void initRestService() {
        // Marks the error handler as serving background requests before it is attached to the REST
        // client.
        restErrorHandler.isBackGroundRequest = true;
        userMethod.setRestErrorHandler(restErrorHandler);
    }

    public void addLogToServer(StringBuffer errLog, Context context, String type, boolean isRealTime) {
        try {
            CrashLog log = new CrashLog();
            // The ID starts at 0 and is replaced by the current user's id only when a user is
            // logged in.
            log.setID(0L);
            User user = UserUtil.getCurrentUser();
            String username = "";
            if (user != null) {
                username = user.getName();
            }
            String channelID = CCXUtil.getPara("CHANNEL_ID", context);
            // An empty channel gives 0; a non-numeric value throws, and the catch below prints it,
            // so nothing is stored or sent.
            log.setChannel_id((!TextUtils.isEmpty(channelID)) ? Long.valueOf(channelID).longValue() : 0L);
            log.setUser_id(CCXUtil.getPara("USER_ID", context));
            log.setDevice(Build.BRAND + Build.MODEL);
            log.setMessage(errLog.toString() + " 用户：" + username);
            log.setPid(android.os.Process.myPid());
            // The type maps to a tag: E to dump, R to radio_error, S to secure_error, P to
            // pay_error; any other type leaves the tag unset.
            if (type.equals("E")) {
                log.setTag("dump");
            } else if (type.equals("R")) {
                log.setTag("radio_error");
            } else if (type.equals("S")) {
                log.setTag("secure_error");
            } else if (type.equals("P")) {
                log.setTag("pay_error");
            }
            log.setTimestamp(CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss"));
            log.setType(type);
            if (user != null) {
                log.setID(UserUtil.getCurrentUserID());
            }
            if (!isRealTime) {
                // Stored logs stay until a later upload succeeds, so failed sends are retried
                // along with the next stored log.
                CCXApplication.getInstance().getDaoSession().getCrashLogDao().insert(log);
            }
            uploadLog(context, isRealTime, log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Background
    void uploadLog(Context context, boolean isRealTime, CrashLog log) {
        try {
            String url = SystemSettingManager.getUrlByKey("Post_client_log");
            if (!TextUtils.isEmpty(url)) {
                if (CCXUtil.isNetworkAvailable(context)) {
                    // Each upload sets the REST client's root URL to the configured setting.
                    userMethod.setRootUrl(url);// 真实日志地址
                    List<CrashLog> list = null;
                    Map<String, List<CrashLog>> logMap = new HashMap<String, List<CrashLog>>();

                    if (isRealTime) {
                        list = new ArrayList<CrashLog>();
                        list.add(log);
                    } else {
                        list = CCXApplication.getInstance().getDaoSession().getCrashLogDao().loadAll();
                    }
                    // The logs are sent under the key "Logs".
                    logMap.put("Logs", list);
                    Response clientResponse = userMethod.postClientLog(logMap);
                    // Only a stored batch is deleted, and only the logs that were loaded and sent.
                    if (clientResponse != null && clientResponse.Code == 0 && !isRealTime) {
                        CCXApplication.getInstance().getDaoSession().getCrashLogDao().deleteInTx(list);
                    }
                }
            }
        } catch (OutOfMemoryError e) {// 如果内存溢出则删除
            // If loading or sending runs out of memory, the stored logs are dropped so the next
            // attempt starts with none.
            if (!isRealTime) {
                CCXApplication.getInstance().getDaoSession().getCrashLogDao().deleteAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
