/*
 * Fetches a quit-time notice from the server, caches it under CACHE_QUIT_ACTION_KEY and shows it
 * in a dialog when the user leaves. toggleRequestBackAction chooses the URL and runs
 * fetchAndCacheQuitNotify, which stores either a BackActionResponse or an empty string. needDialog
 * and showDialog read that cache, and showDialog reports the shown notice through postQuitNotify.
 */
package com.prinomex.manager;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.BackActionResponse;
import com.prinomex.bean.Response;
import com.prinomex.bean.VideoDialogShowRequest;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.FullScreenActivity_;
import com.prinomex.ui.XYQListActivity_;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.CacheUtil;
import com.prinomex.util.UserUtil;
import com.tencent.smtt.sdk.TbsVideo;

import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean
public class QuitAppActionManager {

    @RestService
    UserMethod userRestService;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    /**
     * Runs after both fields are injected, and marks every request from this class as a background
     * request on the error handler.
     */
    @AfterInject
    void afterInject() {
        userRestService.setRestErrorHandler(restErrorHandler);
        restErrorHandler.isBackGroundRequest = true;
    }

    public void toggleRequestBackAction(Response<Map<String, String>> models) {
        String getUrl;
        String desc;
        // Server values are used only when the map has the fetch URL key. Otherwise both values
        // come from SystemSettingManager, even if the map held Quit_guide.
        if (models != null && models.Data != null && models.Data.containsKey("Get_quit_notify")) {
            Map<String, String> data = models.Data;
            getUrl = data.get("Get_quit_notify");
            desc = data.get("Quit_guide");
        }
        else{
            getUrl = SystemSettingManager.getUrlByKey("Get_quit_notify");
            desc = SystemSettingManager.getUrlByKey("Quit_guide");
        }

        // An empty guide text turns the feature off: it caches an empty string, which needDialog
        // and showDialog treat as no dialog.
        if (!TextUtils.isEmpty(desc)) {
            //请求网络做缓存
            if (Looper.myLooper() == Looper.getMainLooper()) {
                final String url = getUrl;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchAndCacheQuitNotify(url);
                    }
                }).start();
            }
            else {
                fetchAndCacheQuitNotify(getUrl);
            }
        }
        else{
            CacheUtil.saveDataToCache(CCXApplication.getInstance(), "CACHE_QUIT_ACTION_KEY","");
        }
    }

    @Background
    void postQuitNotify(String nclass)
    {
        String postQuitNotifyUrl = SystemSettingManager.getUrlByKey("Post_quit_notify");

        if(!TextUtils.isEmpty(postQuitNotifyUrl))
        {
            userRestService.setRootUrl(postQuitNotifyUrl);

            userRestService.sendVideoReadStatus(new VideoDialogShowRequest(nclass));
        }
    }

    private void fetchAndCacheQuitNotify(String url){
        // Without a logged-in user, nothing is fetched and the cache keeps its earlier content.
        if (UserUtil.getCurrentUser() == null)
            return;

        userRestService.setRootUrl(url);
        Response<BackActionResponse> result = userRestService.getQuitNotify(UserUtil.getCurrentUserID());
        // A notice is cached only when it has a non-empty description. Otherwise an empty string
        // replaces it, so an old notice is not shown.
        if (result != null && result.Data != null && !TextUtils.isEmpty(result.Data.toString())
                && !TextUtils.isEmpty(result.Data.Desc)) {
            CacheUtil.saveDataToCache(CCXApplication.getInstance(), "CACHE_QUIT_ACTION_KEY", result.Data);
        }
        else {
            CacheUtil.saveDataToCache(CCXApplication.getInstance(), "CACHE_QUIT_ACTION_KEY", "");
        }
    }

    public boolean needDialog() {
        Object obj = CacheUtil.getDataFromCache(CCXApplication.getInstance(), "CACHE_QUIT_ACTION_KEY");
        // True only when the guide setting is non-empty and the cache holds a non-String object,
        // such as a fetched BackActionResponse.
        if(!TextUtils.isEmpty(SystemSettingManager.getUrlByKey("Quit_guide")) &&
                CacheUtil.getDataFromCache(CCXApplication.getInstance(), "CACHE_QUIT_ACTION_KEY") != null
                && !(obj instanceof String)) {
            return true;
        }
        return false;
    }

    public void showDialog(final BaseActivity activity) {
        Object cache = CacheUtil.getDataFromCache(CCXApplication.getInstance(), "CACHE_QUIT_ACTION_KEY");
        if(cache == null || TextUtils.isEmpty(cache.toString())) {
            return;
        }
        // This class stores only BackActionResponse objects or empty strings under this key, and
        // empty strings return above.
        final BackActionResponse response = (BackActionResponse)cache;
        String title = response.Title;
        String content = response.Desc;
        // Video notices ("V") need Wi-Fi both to be shown and to start playback.
        if("V".equals(response.Type) && !CCXUtil.isWifi(activity)) {
            return;
        }
        // The first listener finishes the activity. The second plays the video for type V, opens
        // the list screen for type O, and does nothing for any other type.
        CCXDialog dialog = new CCXDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("V".equals(response.Type)) {
                    if (TbsVideo.canUseTbsPlayer(activity) && CCXUtil.isWifi(activity)) {
                        FullScreenActivity_.intent(activity).videoUrl(response.URL).start();
                    }
                }
                else if("O".equals(response.Type)) {
                    XYQListActivity_.builder(activity).start();
                }
            }
        }, title, R.drawable.icon_text_no, R.drawable.icon_text_agree, content, false);
        dialog.show();

        // Reports the notice class as soon as the dialog opens, whichever button is pressed later.
        postQuitNotify(response.NClass);
    }
}
