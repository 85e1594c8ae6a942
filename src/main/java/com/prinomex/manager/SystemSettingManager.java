/*
 * Serves server-provided settings, stored as name/URL rows in the local database, with built-in
 * fallbacks when a name is absent. Reads go through getUrlByKey under a shared read lock, while
 * updateSystemSetting replaces the whole table under the write lock, so getUrlByKey never sees a
 * half-replaced set. The other methods read specific entries: a comma-separated domain list for
 * host checks, a JSON start-page schedule, a push key, the settings endpoint and its root, a game
 * switch and the terms page.
 */
package com.prinomex.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.base.BaseManager;
import com.prinomex.dao.SystemSetting;
import com.prinomex.dao.SystemSettingDao;
import com.prinomex.push.PushUtils;
import com.prinomex.util.CCXUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class SystemSettingManager extends BaseManager {

    /**
     * REST API地址; the system property rest.root.url points it at another server
     */
    public static String restRootUrl = System.getProperty("rest.root.url", "http://203.0.113.10:8080/App/Rest/");

    /**
     * 服务条款地址
     */
    private static String appTermsUrl = "http://app.example/app_terms.htm";

    /**
     * 查询系统设置信息地址
     */
    private static String systemSettingUrl = restRootUrl + "System_setting";

    /**
     * Read once when the class initializes; returned when no Push_apikey setting is stored.
     */
    private static String defaultPushApiKey = PushUtils.getMetaData(CCXApplication.getInstance(), "api_key");

    private static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Returns the URL of the first row named key, or "" when there is none. The query waits while
     * an update holds the write lock.
     */
    public static String getUrlByKey(String key) {
        lock.readLock().lock();
        List<SystemSetting> settings;
        try {
            QueryBuilder<SystemSetting> query = CCXApplication.getInstance().getDaoSession().getSystemSettingDao().queryBuilder();
            query.where(SystemSettingDao.Properties.InterfaceName.eq(key));
            settings = query.build().list();
        } finally {
            lock.readLock().unlock();
        }
        if (settings == null || settings.isEmpty()) {
            return "";
        }
        return settings.get(0).getInterfaceUrl();
    }

    /**
     * 是否已同步服务器参数
     */
    public static boolean isSync() {
        return CCXApplication.getInstance().getDaoSession().getSystemSettingDao().count() > 0;
    }

    public static boolean isWhiteList(String url) {
        if (TextUtils.isEmpty(url)) return false;

        String whiteListStr = getUrlByKey("White_domain");
        if (TextUtils.isEmpty(whiteListStr)) {
            return true;
        }
        // Host comparison ignores case, because extractHost lowercases and matchesDomain
        // lowercases each entry.
        String host = extractHost(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String[] whiteList = whiteListStr.split(",");
        for (String domain : whiteList) {
            if (matchesDomain(host, domain)) {
                return true;
            }
        }

        return false;
    }

    private static String extractHost(String url) {
        String trimmed = url.trim();
        String host = Uri.parse(trimmed).getHost();
        if (host == null) {
            host = Uri.parse("http://" + trimmed).getHost();
        }
        return host == null ? null : host.toLowerCase();
    }

    /**
     * A leading dot is ignored, and the entry matches itself or any subdomain: "news.example.com"
     * matches "example.com", but "badexample.com" does not. Blank entries never match.
     */
    private static boolean matchesDomain(String host, String domain) {
        if (domain == null) return false;
        String d = domain.trim().toLowerCase();
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) return false;
        return host.equals(d) || host.endsWith("." + d);
    }

    /**
     * 返回当前时间所在时段的启动页配置
     */
    public static JSONObject getStartPage() {
        // Expects a JSON array of objects with Start and End times and returns the first whose
        // range contains the current HH:mm. Returns null when none match, the setting is empty or
        // parsing fails.
        String startPageConf = getUrlByKey("Start_page_conf");
        if (!TextUtils.isEmpty(startPageConf)) {
            try {
                JSONArray jsonArr = new JSONArray(startPageConf);
                String current = CCXUtil.getFormatDate("HH:mm");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.optJSONObject(i);
                    if (CCXUtil.between(current, jsonObj.optString("Start"), jsonObj.optString("End"))) {
                        return jsonObj;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getPushApiKey() {
        String pushApiKey = getUrlByKey("Push_apikey");
        if (TextUtils.isEmpty(pushApiKey)) {
            return defaultPushApiKey;
        } else {
            return pushApiKey;
        }
    }

    public static String getSystemSettingUrl() {
        String url = getUrlByKey("Get_system_setting");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return systemSettingUrl;
    }

    /**
     * Removes "System_setting" from the settings URL, so the built-in default yields restRootUrl.
     */
    public static String getRootUrl() {
        return getSystemSettingUrl().replace("System_setting", "");
    }

    public static boolean isNeedCloseGame() {
        String isClose = getUrlByKey("NEED_CLOSE_GAME");
        if (TextUtils.isEmpty(isClose)) {
            return false;
        }

        // Only "y", in either case, enables the switch.
        return isClose.toLowerCase().equals("y");
    }

    public static String getAppTerms() {
        String url = getUrlByKey("App_terms");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return appTermsUrl;
    }

    /**
     * Null or empty input leaves stored settings untouched. Otherwise all rows are deleted and the
     * map's entries inserted in one transaction, so the table ends up holding exactly the map.
     * Exceptions are printed, and the lock is released afterwards.
     */
    public static void updateSystemSetting(Map<String, String> systemSettingMap) {
        if (systemSettingMap == null || systemSettingMap.isEmpty()) {
            return;
        }
        lock.writeLock().lock();
        try {
            long count = CCXApplication.getInstance().getDaoSession().getSystemSettingDao().count();
            List<SystemSetting> list = new ArrayList<>();
            for (String key : systemSettingMap.keySet()) {
                SystemSetting setting = new SystemSetting();
                setting.setInterfaceName(key);
                setting.setInterfaceUrl(systemSettingMap.get(key));
                list.add(setting);
            }

            if (count > 0) {
                CCXApplication.getInstance().getDaoSession().getSystemSettingDao().deleteAll();
            }
            CCXApplication.getInstance().getDaoSession().getSystemSettingDao().insertOrReplaceInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lock.writeLock().unlock();

    }


}
