/*
 * Drives FM radio and audio-track playback through the XmPlayerManager SDK player and keeps a
 * foreground notification in step with it. toggleInitFMPlayer must run first: it creates the audio
 * and notification managers, builds the notification that updateNotification later edits, and
 * registers playerStatusListener. That listener saves last-played details, refreshes the
 * notification, retries after errors and submits play logs. Recommendations come from the REST
 * userMethod, whose root URL is switched before each call, followed by CommonRequest batch
 * queries, with a small static cache of related-album ids per radio. Playback entry points choose
 * between playing, pausing and asking for confirmation from download state and network type.
 */
package com.prinomex.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.LikeRadio;
import com.prinomex.bean.Response;
import com.prinomex.event.CCXEvent;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.service.CCXService;
import com.prinomex.system.NotificationDispatcher;
import com.prinomex.ui.FMDetailActivity_;
import com.prinomex.ui.TingActivity_;
import com.prinomex.ui.VoiceDetailActivity_;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.AudioUtils;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MIUIUtils;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * FM电台及音频播放逻辑
 */
@EBean
public class FMManager extends BaseBusinessManager {

    /**
     * Static, so every FMManager instance shares it; LinkedHashMap keeps insertion order, which
     * requestLikeFromServer uses to evict the oldest radio first.
     */
    private static LinkedHashMap<Long, LikeRadio> likeRadioCache = new LinkedHashMap<>();//缓存相关电台的数据

    @RootContext
    Context context;
    @RestService
    UserMethod userMethod;
    /**
     * Assigned only by toggleInitFMPlayer, as are the two fields below. The listener's volume
     * check uses it, and the listener is registered only after this is set.
     */
    private AudioManager audioManager;
    /**
     * Null before toggleInitFMPlayer and after destroy. updateNotification does nothing while it
     * is null, and a non-null value tells toggleInitFMPlayer that setup has already been done.
     */
    private Notification notification;
    private NotificationManager notificationManager;

    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {

        // Counts consecutive player errors; onPlayStart resets it to zero and onError retries only
        // while fewer than two have been counted.
        private AtomicInteger errorCount = new AtomicInteger();

        @Override
        public void onPlayStart() {
            PlayableModel currSound = XmPlayerManager.getInstance(context).getCurrSound();
            // A start with no current sound returns early, so the error count is not reset and
            // nothing is saved.
            if (currSound == null) {
                return;
            }
            errorCount.set(0);
            String kind = currSound.getKind();
            long time = System.currentTimeMillis();
            // The kind picks which FM_LAST_* keys are written; the two *_TIME values are later
            // compared by getLastPlayedType to choose the detail screen.
            if ("track".equals(kind)) {
                MobclickAgent.onEvent(context, "event_target_fm_play_album_success_times");
                Track track = (Track) currSound;
                CCXUtil.savePara(context, "FM_LAST_TRACK_ID", String.valueOf(track.getDataId()), true);
                CCXUtil.savePara(context, "FM_LAST_TRACK_NAME", track.getTrackTitle(), true);
                CCXUtil.savePara(context, "FM_LAST_ALBUM_NAME", track.getAlbum().getAlbumTitle(), true);
                CCXUtil.savePara(context, "FM_LAST_TRACK_TIME", String.valueOf(time), true);
            } else {
                MobclickAgent.onEvent(context, "event_target_fm_play_success_times");
                // Any kind other than "track" is treated as a radio schedule.
                Schedule schedule = (Schedule) currSound;
                CCXUtil.savePara(context, "FM_LAST_RADIO_ID", String.valueOf(schedule.getRadioId()), true);
                CCXUtil.savePara(context, "FM_LAST_RADIO_NAME", schedule.getRadioName(), true);
                Program relatedProgram = schedule.getRelatedProgram();
                // The program name is saved only when a related program exists; otherwise the
                // previous FM_LAST_RADIO_PROGRAM value stays.
                if (relatedProgram != null) {
                    CCXUtil.savePara(context, "FM_LAST_RADIO_PROGRAM", relatedProgram.getProgramName(), true);
                }
                CCXUtil.savePara(context, "FM_LAST_RADIO_TIME", String.valueOf(time), true);
            }
            if (isVolumeLow()) {
                ToastMaster.makeText(context, R.string.fm_small_volume_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                // Setting the stream to its own current level leaves the volume unchanged, but
                // FLAG_SHOW_UI makes the system volume panel appear next to the tip.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
            }
            // Pauses the app's own music and sound effects so they do not play over the stream.
            AudioUtils.getInstance().pauseMusic();
            AudioUtils.getInstance().pauseSound();
            // false refreshes the notification with the current model's details instead of
            // switching it to the paused form.
            updateNotification(false);
            // 提交后台日志
            UserLogManager_.getInstance_(context).submitFMLogOnPlay(context);
        }

        @Override
        public void onBufferingStart() {}

        @Override
        public void onPlayPause() {
            updateNotification(false);
            // 提交后台日志
            UserLogManager_.getInstance_(context).submitFMLogOnPause(context, null);
        }

        @Override
        public void onPlayStop() {}

        @Override
        public void onSoundPrepared() {}

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            // Offline: a fully downloaded next item keeps playing and skips everything else here,
            // including the switch log; any other item is paused because it cannot stream.
            if (!CCXUtil.isNetworkAvailable(context)) {
                if (curModel != null) {
                    DownloadState downloadStatus = XmDownloadManager.getInstance().getSingleTrackDownloadStatus(curModel.getDataId());
                    if (downloadStatus == DownloadState.FINISHED) {
                        return;
                    }
                }
                XmPlayerManager.getInstance(context).pause();
            } else {
                // A null new model means nothing is loaded any more, so the notification is
                // refreshed.
                if (curModel == null) {
                    updateNotification(false);
                }
                // 提交后台日志
                UserLogManager_.getInstance_(context).submitFMLogWhenSwitch(context, lastModel, curModel);
            }
        }

        @Override
        public void onBufferingStop() {}

        @Override
        public void onBufferProgress(int i) {}

        @Override
        public void onPlayProgress(int i, int i1) {}

        @Override
        public boolean onError(XmPlayerException e) {
            e.printStackTrace();
            // Pause first, then retry after 500 ms. With getAndIncrement, the errors counted as 0
            // and 1 schedule a retry; the third and later ones do not, until onPlayStart resets
            // the count. The Handler binds to the looper of the thread that delivers this
            // callback.
            XmPlayerManager.getInstance(context).pause();
            if (errorCount.getAndIncrement() < 2) {
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                resumeOrShowError();
                            }
                        },
                        500);
            }
            return false;
        }

        @Override
        public void onSoundPlayComplete() {}
    };

    /**
     * restErrorHandler must already be assigned when this runs; FMManager_.init_ sets it before
     * calling here.
     */
    @AfterInject
    void setupRestErrorHandler() {
        userMethod.setRestErrorHandler(restErrorHandler);
    }

    @Bean
    CCXRestErrorHandler restErrorHandler;

    /**
     * Runs from the delayed retry in onError. With a network it simply restarts the player.
     * Without one it records an error event, shows a system notice and switches the notification
     * to its paused form through updateNotification(true).
     */
    private void resumeOrShowError() {
        PlayableModel currSound = XmPlayerManager.getInstance(context).getCurrSound();
        boolean networkAvailable = CCXUtil.isNetworkAvailable(context);
        if (networkAvailable) {
            XmPlayerManager.getInstance(context).play();
        } else {
            MobclickAgent.onEvent(context, "event_target_fm_play_error_times");
            //先显示通知
            int radioStopped = R.string.fm_no_wifi_or_killed;
            if (currSound != null) {
                String kind = currSound.getKind();
                if ("schedule".equals(kind) || "radio".equals(kind)) {
                    radioStopped = R.string.fm_radio_stopped;
                }
            }
            NotificationDispatcher
                    .showSystemNotice(context.getString(radioStopped), context.getString(R.string.fm_replay));
            updateNotification(true);
        }
    }

    /**
     * FMManager_ runs this on the UI thread. The callback receives onSuccess only for a non-empty
     * album list; an empty list, a null result or an SDK error produces no callback at all.
     */
    @UiThread
    void requestAlbumBatch(String albumIds, final IDataCallBack<BatchAlbumList> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", albumIds);
        CommonRequest.getBatch(map, new IDataCallBack<BatchAlbumList>() {
            @Override
            public void onSuccess(BatchAlbumList batchAlbumList) {
                if (batchAlbumList != null && batchAlbumList.getAlbums() != null
                        && !batchAlbumList.getAlbums().isEmpty()) {
                    callback.onSuccess(batchAlbumList);
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * Runs on a background thread, so the blocking REST call below is allowed; results reach the
     * callback through requestAlbumBatch on the UI thread.
     */
    @Background
    public void requestLikeFromServer(long radioId, IDataCallBack<BatchAlbumList> callback) {
        boolean exists = likeRadioCache.containsKey(radioId);
        LikeRadio likeRadio = likeRadioCache.get(radioId);
        // There are three cases. An absent radio falls through to the fetch. A cached entry whose
        // needRemove() is false is served from its Album_ids with no REST call. A cached entry
        // whose needRemove() is true is removed and then fetched again.
        if (!exists || !likeRadio.needRemove()) {
            if (exists) {
                requestAlbumBatch(likeRadio.Album_ids, callback);
                return;
            }
        } else {
            likeRadioCache.remove(radioId);
        }
        // userMethod serves several endpoints, so its root URL must be set right before each call.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_radio_recomm"));

        Response<LikeRadio> likeRadioResp = userMethod.getLikeRadio(radioId, UserUtil.getCurrentUserID());
        // A response without album ids is neither cached nor passed on, and the callback is not
        // called.
        if (likeRadioResp != null && likeRadioResp.Data != null
                && !TextUtils.isEmpty(likeRadioResp.Data.Album_ids)) {
            // At five entries, size() > 4 evicts the oldest insertion; the put that follows brings
            // the count back to five, so the cache never grows beyond that.
            if (likeRadioCache.size() > 4) {
                //移除首个元素
                likeRadioCache.remove(likeRadioCache.keySet().iterator().next());
            }
            //缓存相关专辑
            likeRadioResp.Data.requestTime = System.currentTimeMillis();
            // The fetch time is stamped on the entry just before it is cached.
            likeRadioCache.put(radioId, likeRadioResp.Data);
            requestAlbumBatch(likeRadioResp.Data.Album_ids, callback);
        }
    }

    /**
     * Turns an ids string into tracks. A null or empty result becomes onError with code 0, and SDK
     * errors are passed through unchanged.
     */
    public void requestVoiceByIds(String ids, final IDataCallBack<List<Track>> callback) {
        Map<String, String> maps = new HashMap<>();
        maps.put("ids", ids);
        CommonRequest.getBatchTracks(maps, new IDataCallBack<BatchTrackList>() {

            @Override
            public void onSuccess(BatchTrackList batchTrackList) {
                if (batchTrackList != null && batchTrackList.getTracks() != null
                        && !batchTrackList.getTracks().isEmpty()) {
                    callback.onSuccess(batchTrackList.getTracks());
                } else {
                    callback.onError(0, "系统异常");
                }
            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }
        });
    }


    /**
     * Blocking REST call on a background thread; the response goes to the callback through the
     * base class's notifyResponse.
     */
    @Background
    public void requestRecommendMusic(IDataCallBack<LikeRadio> callback) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_music_recomm"));
        Response<LikeRadio> response = userMethod.getRecommendMusic(UserUtil.getCurrentUserID());
        notifyResponse(callback, response);
    }

    /**
     * Two-step chain: the server recommendation supplies a Music_recomm ids string, which
     * requestVoiceByIds turns into tracks. A missing or empty ids string ends in onError with code
     * 999, and errors from either step reach the same callback.
     */
    public void getXMYLMusicFromServer(final IDataCallBack<List<Track>> callback) {
        requestRecommendMusic(new IDataCallBack<LikeRadio>() {

            @Override
            public void onSuccess(LikeRadio likeRadio) {
                if (likeRadio != null && !TextUtils.isEmpty(likeRadio.Music_recomm)) {
                    requestVoiceByIds(likeRadio.Music_recomm, callback);
                } else {
                    callback.onError(999, "系统异常");
                }
            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }
        });
    }

    public void getSearchTrack(String keyWord, final IDataCallBack<List<Track>> callback, int offset) {
        int count = 20;
        // Converts an item offset into a 1-based page of 20. Offset 0 gives page 1, offset 20
        // gives page 2, and offset 25 also gives page 2 because of integer division.
        int page = offset / count + 1;

        Map<String, String> params = new HashMap<String, String>();
        params.put("q", keyWord);
        // Every search uses category_id 2; empty results are reported as onError with code 0.
        params.put("category_id", "2" + "");
        params.put("page", page + "");
        params.put("count", count + "");

        CommonRequest.getSearchedTracks(params, new IDataCallBack<SearchTrackList>() {

            @Override
            public void onSuccess(SearchTrackList searchTrackList) {
                if (searchTrackList != null && searchTrackList.getTracks() != null
                        && !searchTrackList.getTracks().isEmpty()) {
                    callback.onSuccess(searchTrackList.getTracks());
                } else {
                    callback.onError(0, "系统异常");
                }
            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }
        });
    }

    //与用户资讯中的顺序一致
    private String getLastPlayedType(Context context) {
        // An unset time counts as 0. The track type wins only when its time is strictly later, so
        // a tie or no history at all gives "schedule".
        String str = CCXUtil.getPara("FM_LAST_RADIO_TIME", context, true);
        long radio = Long.valueOf(str.equals("") ? "0" : str);
        str = CCXUtil.getPara("FM_LAST_TRACK_TIME", context, true);
        long track = Long.valueOf(str.equals("") ? "0" : str);
        if (track > radio) {
            return "track";
        }
        return "schedule";
    }

    /**
     * 初始化FM电台播放器
     */
    public void toggleInitFMPlayer() {

        // The first call, when no notification exists yet and UserUtil.isTarget() is true, does
        // the full setup. Later calls only re-enter the foreground state when notifications are
        // allowed. Any exception, including a root context that is not a CCXService, is printed
        // and swallowed.
        try {
            if (notification == null && UserUtil.isTarget()) {
                String radioName = CCXUtil.getPara("FM_LAST_RADIO_NAME", context);
                // An empty saved radio name means nothing was ever played, so the notification
                // opens TingActivity_ instead of a detail screen.
                boolean neverPlayTing = TextUtils.isEmpty(radioName);
                audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                notificationManager = (NotificationManager) context.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                XmPlayerManager playerManager = XmPlayerManager.getInstance(context);
                notification = CCXFMNotificationCreator.getInstance(context).initNotification(context,
                        neverPlayTing ? TingActivity_.class : getDetailActivityClass());
                playerManager.init();
                // The listener is registered only after audioManager is assigned, because its
                // volume check needs it.
                playerManager.addPlayerStatusListener(playerStatusListener);

                // Notification id 20 must match the id that updateNotification passes when it
                // edits this notification.
                if (shouldShowNotification()) {
                    ((CCXService) context).startForeground(20, notification);
                }
            }
            else if (notification != null && shouldShowNotification()) {
                ((CCXService) context).startForeground(20, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Notifications show unless a per-user FM_DISPLAY_NOTIFY value is stored; any non-empty value
     * hides them.
     */
    private boolean shouldShowNotification() {
        return TextUtils.isEmpty(CCXUtil.getPara("FM_DISPLAY_NOTIFY" + UserUtil.getCurrentUserID(), context));
    }

    /**
     * showUI true switches the notification to its paused form, and false refreshes it with the
     * current model. The method also posts EVENT_PLAYER_STATUS_CHANGED on the EventBus, and it
     * does nothing before setup or after destroy.
     */
    public void updateNotification(boolean showUI) {
        try {
            if (notification != null) {
                EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_PLAYER_STATUS_CHANGED);
                Intent intent = new Intent(context, getDetailActivityClass());
                // The tap target is rebuilt on each update because the detail screen depends on
                // whether a track or a radio is current. FLAG_UPDATE_CURRENT reuses the
                // PendingIntent for request code 0 and replaces its extras.
                notification.contentIntent = PendingIntent
                        .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (showUI) {
                    CCXFMNotificationCreator.getInstance(context).updateToPause(notification, (CCXService) context);
                } else {
                    CCXFMNotificationCreator.getInstance(context)
                            .updateModelDetail(notificationManager, notification, 20, (CCXService) context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Class getDetailActivityClass() {
        // A current sound decides directly; when there is none, the most recently saved play type
        // decides.
        PlayableModel currSound = XmPlayerManager.getInstance(context).getCurrSound();
        if (currSound == null) {
            return getLastPlayedType(context).equals("track") ? VoiceDetailActivity_.class : FMDetailActivity_.class;
        }
        return "track".equals(currSound.getKind()) ? VoiceDetailActivity_.class : FMDetailActivity_.class;
    }

    //避免在小音量听到内容,弹出提示
    private boolean isVolumeLow() {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer division: with a maximum of 15 the threshold is 3, so levels 0 to 2 count as
        // low. With a maximum below 5 the threshold is 0, so no level counts as low.
        return curVolume < maxVolume / 5;
    }

    /**
     * 到达预设时间时暂停播放并提示
     */
    public void togglePauseFM() {
        // The preset time is stored per user. The prefix test holds for the whole minute: a stored
        // "22:30" matches from 22:30:00 to 22:30:59, so the pause happens only if this runs during
        // that minute.
        String pauseDateStr = CCXUtil.getPara("FM_AUTO_PAUSE_TIME" + UserUtil.getCurrentUserID(), context);
        if (!TextUtils.isEmpty(pauseDateStr) && pauseDateStr.startsWith(CCXUtil.getFormatDate(
                "HH:mm"))) {
            XmPlayerManager.getInstance(context).pause();
            NotificationDispatcher
                    .showSystemNotice(context.getString(R.string.fm_stop_preset_time), context.getString(R.string.fm_replay));
        }
    }

    /**
     * 无WiFi时暂停在线播放并提示用户
     */
    public void toggleFMPlayerTips() {
        // Prefers the live foreground activity. With none, the root context is used, and the
        // dialog must then be shown as a system window.
        Context showContext = context;
        BaseActivity currentActivity = CCXApplication.getInstance().getCurrentContext();
        if (currentActivity != null && !currentActivity.isActivityIsDestroyed()) {
            showContext = currentActivity;
        }
        final XmPlayerManager player = XmPlayerManager.getInstance(context);
        // Acts only while playing; a fully downloaded track needs no network and keeps playing.
        if (player.isPlaying()) {
            DownloadState downloadStatus = XmDownloadManager.getInstance().getSingleTrackDownloadStatus(player.getCurrSound().getDataId());
            if (downloadStatus == DownloadState.FINISHED) {
                return;
            }
            player.pause();
            // The dialog's confirm action resumes the same player.
            CCXDialog dialog = new CCXDialog(showContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.play();
                }
            }, R.string.tips_no_wifi_tips, false);
            //显示在后台
            if (showContext == context) {
                // TYPE_SYSTEM_ALERT lets a dialog without an activity appear over other apps;
                // Android requires the overlay permission for it.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                // When MIUIUtils.isMIUI() or CCXUtil.isMeiZu() is true and a sound is loaded, a
                // system notice and the matching detail screen are shown instead, and the dialog
                // never appears. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                // non-activity context.
                if (MIUIUtils.isMIUI() || CCXUtil.isMeiZu()) {
                    if (player.getCurrSound() != null) {
                        NotificationDispatcher
                                .showSystemNotice(showContext.getString(R.string.fm_no_wifi_or_killed), showContext.getString(R.string.fm_replay));
                        if ("track".equals(player.getCurrSound().getKind())) {
                            VoiceDetailActivity_.intentBuilder(showContext).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                        } else {
                            FMDetailActivity_.intentFor(showContext).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                        }
                        return;
                    }
                }
            }
            dialog.show();
        }
    }

    public boolean TrackIsPlaying(Track track) {
        XmPlayerManager instance = XmPlayerManager.getInstance(context);
        PlayableModel currSound = instance.getCurrSound();
        // True only when the player is playing and its current sound has the same data id as
        // track.
        return currSound != null && instance.isPlaying() && currSound
                .getDataId() == track.getDataId();
    }

    /**
     * Works as a play/pause toggle for one track. The checks run in this order: the same track
     * playing is paused; a downloaded copy plays on any network; offline shows a warning; Wi-Fi
     * plays. On other networks it plays at once if something is already playing, otherwise only
     * after the user confirms the no-Wi-Fi dialog.
     */
    public void validateAndPlayTrack(final Track track) {
        XmPlayerManager instance = XmPlayerManager.getInstance(context);

        if (TrackIsPlaying(track)) {
            instance.pause();
        } else {
            DownloadState downloadStatus = XmDownloadManager.getInstance().getSingleTrackDownloadStatus(track.getDataId());
            if (downloadStatus == DownloadState.FINISHED) {
                playTrack(track);
            } else {
                if (!CCXUtil.isNetworkAvailable(context)) {
                    ToastMaster
                            .makeText(context, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                } else {
                    if (CCXUtil.isWifi(context)) {
                        playTrack(track);
                    } else {
                        if (instance.isPlaying()) {
                            playTrack(track);
                        } else {
                            String string = context.getString(R.string.tips_no_wifi_tips);
                            new CCXDialog(context, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    playTrack(track);
                                }
                            }, string, false).show();
                        }
                    }
                }
            }
        }
    }

    public void playTrack(Track track) {
        // Replaces the play queue with a one-item list and starts at index 0.
        XmPlayerManager instance = XmPlayerManager.getInstance(context);
        List<Track> tracks = new ArrayList<>();
        tracks.add(track);
        instance.playList(tracks, 0);
    }

    public void destroy() {
        // Clearing the notification makes updateNotification do nothing and lets
        // toggleInitFMPlayer run its full setup again.
        notification = null;
    }

    @Override
    Activity getActivity() {
        // Casts the root context, so it holds only when this bean is bound to an Activity.
        return (Activity) context;
    }
}
