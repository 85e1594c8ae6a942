/*
 * A singleton that stores usage records and posts them to server endpoints looked up from
 * SystemSettingManager. addLog saves page-visit records in the local database, and toggleSubmit
 * sends them as one batch, at most once every five minutes for a logged-in user; the rows are
 * deleted only after the server answers with Code 0. Radio playback start and end events are gated
 * by playState, so a start is reported only from the stopped state and an end only from the
 * playing state. Each event is filled in with album or radio details through the Ximalaya SDK
 * before submitFMLog posts it. The methods marked @Background run through UserLogManager_ on the
 * serial "userMethod" executor, so REST calls that share userMethod never run at the same time.
 */
package com.prinomex.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.bean.ID;
import com.prinomex.bean.RadioFavorRequest;
import com.prinomex.bean.Response;
import com.prinomex.bean.UserLogs;
import com.prinomex.dao.UserLog;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MyLogger;
import com.prinomex.util.UserUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

/**
 * 负责用户在线时长相关操作，更新的时候如果当前用户没有登录则会使用设备id作为用户id进行数据
 * 提交；如果用户登录后则会把未提交的数据使用新登录的用户id发往服务器进行保存。
 */
@EBean(scope = EBean.Scope.Singleton)
public class UserLogManager {
    private final long submitInterval = 300000;//五分钟
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    private long lastSubmitTime;//上次提交时间
    private int playState = 1;//1=未开始或已暂停，2=播放中
    /**
     * Set on the calling thread and cleared in submit's finally block on the background thread, so
     * it is volatile to make the change visible across those threads.
     */
    private volatile boolean isSubmitting;//是否正在提交用户日志

    /**
     * Each record is saved under the current user id; a value of 0 means no user is logged in, and
     * queryLogs also collects those rows.
     */
    public static void addLog(String page, String start, String end) {
        UserLog userLog = new UserLog();
        userLog.setID(UserUtil.getCurrentUserID());
        userLog.setEnd(end);
        userLog.setStart(start);
        userLog.setPage(page);

        CCXApplication.getInstance().getDaoSession().getUserLogDao().insert(userLog);
    }

    /**
     * 对用户的访问、更新操作。非强制提交方式按一定时间间隔提交。未登录用户则需要强制提交。
     *
     * @param isForceSubmit 强制提交
     */
    public void toggleSubmit(boolean isForceSubmit) {
        // The last submit time is stored with CCXUtil.savePara, so the throttle survives a
        // restart. An empty value counts as 0, which makes the elapsed time far exceed 300000 ms,
        // so the first check always passes.
        String lastSubmitTimeStr = CCXUtil.getPara("LAST_SUBMIT_USER_LOG_TIME", CCXApplication.getInstance());

        lastSubmitTime = TextUtils.isEmpty(lastSubmitTimeStr) ? 0 : Long.valueOf(lastSubmitTimeStr);

        long intervalTime = System.currentTimeMillis() - lastSubmitTime;
        if (UserUtil.getCurrentUserID() == 0L || intervalTime >= submitInterval || isForceSubmit) {//未登录用户或者时间间隔超过或强制提交
            if (CCXUtil.isNetworkAvailable(CCXApplication.getInstance())) {//网络可用
                // isSubmitting is set before submit and cleared only after the request ends, so
                // calls made while a batch is in flight return without querying.
                if (isSubmitting) {
                    return;
                }
                List<UserLog> logs = queryLogs();
                if (logs == null || logs.isEmpty()) {
                    return;
                }
                UserLogs submitLog = new UserLogs();
                // The batch carries both the current user id and the device id, along with the
                // device brand and model joined together.
                submitLog.ID = UserUtil.getCurrentUserID();
                submitLog.User_id = CCXUtil.getDeviceId(CCXApplication.getInstance());
                submitLog.Logs = logs;
                submitLog.Device = Build.BRAND + Build.MODEL;
                isSubmitting = true;
                submit(submitLog);
            }
        }
    }

    @Background(serial = "userMethod")
    void submit(UserLogs logs) {
        try {
            userMethod.setRestErrorHandler(restErrorHandler);
            restErrorHandler.isBackGroundRequest = true;
            String path = SystemSettingManager.getUrlByKey("Post_user_log");
            if (TextUtils.isEmpty(path))
                return;

            userMethod.setRootUrl(path);
            // On API levels below 14, the rest template is switched to the Apache HttpComponents
            // request factory.
            if (Build.VERSION.SDK_INT < 14 && userMethod.getRestTemplate() != null) {
                userMethod.getRestTemplate().setRequestFactory(new HttpComponentsClientHttpRequestFactory());
            }

            Response response = userMethod.postUserLog(logs);
            if (response != null) {
                if (response.Code == 0) {
                    lastSubmitTime = System.currentTimeMillis();
                    CCXUtil.savePara(CCXApplication.getInstance(), "LAST_SUBMIT_USER_LOG_TIME", "" + lastSubmitTime);

                    //更新本地数据库
                    CCXApplication.getInstance().getDaoSession().getUserLogDao().deleteInTx(logs.Logs);
                }
            }
        } catch (Exception e) {
            MyLogger.getLogger(UserLogManager.this.getClass().getName()).e(e.getMessage());
        } finally {
            isSubmitting = false;
        }
    }

    private List<UserLog> queryLogs() {
        // Returns rows for the current user together with rows stored under ID 0, so records made
        // while logged out are sent in the logged-in user's batch.
        return CCXApplication.getInstance().getDaoSession().getUserLogDao().queryRawCreate("where ID =? or ID =?", UserUtil.getCurrentUserID(), 0).list();
    }

    //---------------------------听电台------------------------------

    public void submitFMLogOnPlay(Context context) {
        // The state is set to playing before the sound is resolved, so a repeated play callback
        // sends nothing. A "track" sound is reported through an album lookup, and any other kind
        // of sound uses the radio fields of the track at the current index.
        if (playState == 2)
            return;

        playState = 2;
        XmPlayerManager xmPlayerManager = XmPlayerManager
                .getInstance(context);
        PlayableModel playableModel = xmPlayerManager.getCurrSound();
        final RadioFavorRequest request = new RadioFavorRequest();
        request.action = "S";
        request.ID = UserUtil.getCurrentUserID();

        if (playableModel != null && playableModel.getKind().equals("track")) {
            //获取当前正在播放的声音的节目信息
            Track track = xmPlayerManager.getTrack(xmPlayerManager.getCurrentIndex());
            submitTrackLog(track, request);
        } else if (playableModel != null) {
            Track track = xmPlayerManager.getTrack(xmPlayerManager.getCurrentIndex());
            if (track == null)
                return;
            request.radioId = track.getRadioId();
            request.radioName = track.getRadioName();
            request.type = "R";
            submitFMLog(request);
        }

    }

    /**
     * Returns without sending anything when there is no track or album. Otherwise it fetches the
     * album by id and uses the first album returned. If the lookup fails, the empty onError means
     * no log is sent.
     */
    private void submitTrackLog(final Track track, final RadioFavorRequest request) {
        if (track == null) {
            return;
        }
        SubordinatedAlbum album = track.getAlbum();
        if (album == null) {
            return;
        }

        final long albumId = album.getAlbumId();

        final String albumIdStr = String.valueOf(albumId);
        //获取专辑信息
        Map<String, String> params = new HashMap<>();
        params.put("ids", albumIdStr);
        CommonRequest.getBatch(params, new IDataCallBack<BatchAlbumList>() {
            @Override
            public void onSuccess(BatchAlbumList batchAlbumList) {
                if (batchAlbumList != null && batchAlbumList.getAlbums() != null && !batchAlbumList.getAlbums().isEmpty()) {
                    Album trackAlbum = batchAlbumList.getAlbums().get(0);
                    request.radioName = track.getTrackTitle();
                    request.radioId = track.getDataId();
                    request.albumId = albumId;
                    request.albumName = trackAlbum.getAlbumTitle();
                    request.tag = track.getTrackTags();
                    request.type = "A";
                    request.categoryId = trackAlbum.getCategoryId();
                    submitFMLog(request);
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Falls back to the sound now playing when pausePlayable is null. playState returns to 1 only
     * once a sound is known, so with no sound at all the state stays at playing.
     */
    public void submitFMLogOnPause(Context context, PlayableModel pausePlayable) {
        if (playState == 1)//未开始下无暂停状态
            return;

        XmPlayerManager xmPlayerManager = XmPlayerManager
                .getInstance(context);

        PlayableModel currSound = xmPlayerManager.getCurrSound();
        if (pausePlayable == null) {
            pausePlayable = currSound;
        }

        if (pausePlayable == null)
            return;
        playState = 1;
        final RadioFavorRequest request = new RadioFavorRequest();
        request.action = "E";
        request.ID = UserUtil.getCurrentUserID();
        final String kind = pausePlayable.getKind();
        if ("track".equals(kind)) {
            Track track = (Track) pausePlayable;
            submitTrackLog(track, request);
        } else {
            Track track = xmPlayerManager.getTrack(xmPlayerManager.getCurrentIndex());
            if (track == null)
                return;
            request.radioId = track.getRadioId();
            request.radioName = track.getRadioName();
            request.type = "R";
            submitFMLog(request);
        }
    }

    /**
     * Reports only the end of pausePlayable; when it is null, nothing is sent.
     */
    public void submitFMLogWhenSwitch(Context context, PlayableModel pausePlayable, PlayableModel startPlayable) {
        //提交暂停日志
        if (pausePlayable != null) {
            submitFMLogOnPause(context, pausePlayable);
        }
    }

    @Background(serial = "userMethod")
    void submitFMLog(RadioFavorRequest request) {
        userMethod.setRestErrorHandler(restErrorHandler);
        restErrorHandler.isBackGroundRequest = true;
        String path = SystemSettingManager.getUrlByKey("Post_radio_log");
        if (TextUtils.isEmpty(path))
            return;
        userMethod.setRootUrl(path);
        userMethod.postFMLog(request);
    }

    @Background(serial = "userMethod")
    public void submitClickAlipay() {
        userMethod.setRestErrorHandler(restErrorHandler);
        restErrorHandler.isBackGroundRequest = true;

        String path = SystemSettingManager.getUrlByKey("Post_alipay_log");
        userMethod.setRootUrl(path);
        userMethod.postAlipayLog(new ID(UserUtil.getCurrentUserID()));
    }
}
