package com.prinomex.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.prinomex.bean.AppRequest;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Reports the names of the apps the user installed (not the system's) to the server, once a day.
 */
@EBean
public class AppManager {

    @RootContext
    Context context;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @AfterInject
    void init() {
        userMethod.setRestErrorHandler(restErrorHandler);
    }

    /**
     * Submits unless the list was already submitted today or nobody is logged in.
     */
    public void toggleSubmitApps() {
        if (UserUtil.getCurrentUserID() == 0L) {
            return;
        }
        String today = CCXUtil.getFormatDate("yyyy-MM-dd");
        if (today.equals(CCXUtil.getPara("LAST_SUBMIT_APPS_DATE", context))) {
            return;
        }
        submitApps(today);
    }

    @Background
    void submitApps(String today) {
        String url = SystemSettingManager.getUrlByKey("Post_app_name");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        List<String> names = new ArrayList<String>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            names.add(String.valueOf(packageManager.getApplicationLabel(info)));
        }
        AppRequest request = new AppRequest();
        request.ID = UserUtil.getCurrentUserID();
        request.Apps = names;
        restErrorHandler.isBackGroundRequest = true;
        userMethod.setRootUrl(url);
        Response<Object> response = userMethod.submitAppName(request);
        if (response != null && response.Code == 0) {
            CCXUtil.savePara(context, "LAST_SUBMIT_APPS_DATE", today);
        }
    }
}
