/*
 * Checks whether the device runs EMUI 5 or later and uploads the stored push token for the current
 * user. toggleSubmitPushToken builds the request from saved parameters, and submitToken sends it
 * in the background.
 */
package com.prinomex.manager;

import android.content.Context;
import android.text.TextUtils;

import com.prinomex.bean.HWToken;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean
public class HWTokenManager {
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    /**
     * Static, so one lookup serves all instances; an empty result is looked up again on the next
     * call.
     */
    private static String cachedEmuiVersion;

    @AfterInject
    void init() {
        userMethod.setRestErrorHandler(restErrorHandler);
        restErrorHandler.isBackGroundRequest = true;
    }

    /**
     * 判断是否为EMUI5及以上的华为设备
     */
    public boolean isGEEMUI5(){
        if (!CCXUtil.isEMUI())return false;
        try {
            if (TextUtils.isEmpty(cachedEmuiVersion)) {
                cachedEmuiVersion = CCXUtil.getProperty("ro.build.version.emui", "");
            }
            // Takes the part after the first underscore and its segment before the first dot. A
            // value like "prefix_5.1" yields 5, which passes. A missing underscore or a parse
            // error returns false.
            if (!TextUtils.isEmpty(cachedEmuiVersion) && cachedEmuiVersion.contains("_")) {
                String[] parts = cachedEmuiVersion.split("_");
                String version = parts[1];
                return Float.valueOf(version.split("\\.")[0]) >= 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 提交本地保存的华为推送令牌，没有则提交空令牌
     */
    public void toggleSubmitPushToken(Context context) {
        String storedToken = CCXUtil.getPara("HUAWEI_TOKEN", context);
        HWToken token = new HWToken();
        token.ID = UserUtil.getCurrentUserID();
        // A missing token is still submitted, as an empty string.
        if (!TextUtils.isEmpty(storedToken)) {
            token.Token = storedToken;
        }else
            token.Token = "";
        submitToken(token);
    }

    /**
     * 提交华为推送令牌至服务器
     */
    @Background
    public void submitToken(HWToken token) {
        String urlByKey = SystemSettingManager.getUrlByKey("Put_huawei_token");
        // No request is made when no URL is configured, and the server response is ignored.
        if (!TextUtils.isEmpty(urlByKey)) {
            userMethod.setRootUrl(urlByKey);
            userMethod.putHWToken(token);
        }
    }
}
