/*
 * Drives a live-radio detail screen. It picks a station, starts it through the player SDK, and
 * loads that station's schedules and programs to fill the title, host and time labels. It also
 * keeps the prev, next and play buttons and a spinner in step with player events. afterViews is
 * the entry point: once the player is connected it runs loadCurrentRadio, which either reads the
 * playing track or starts the fetchRadio → fetchSchedules → fetchPrograms chain, and it runs
 * fetchRadioCheck for the favorite state. Schedules must be stored before programs are shown,
 * because the time label is looked up in them. Favorite checks and updates use a REST client on a
 * background thread and report back on the UI thread.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.RadioFavorRequest;
import com.prinomex.bean.Response;
import com.prinomex.manager.ActivityManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.BlurNetworkImageView;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.program.ProgramList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListById;
import com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Holds per-screen state shared by the player listener, the SDK callbacks and the REST calls; a
 * radioId of zero means no station has been chosen yet.
 */
@EActivity(R.layout.activity_fm_detail)
public class FMDetailActivity extends BaseActivity {

    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    /**
     * Station to show. It comes from the launching intent, can be overwritten in loadCurrentRadio
     * from the playing track or the saved preference, and is reset to zero by onNewIntent to force
     * a new pick.
     */
    @Extra
    long radioId;
    /**
     * Used as the action-bar title and as the fallback program name when a program has none.
     */
    @Extra
    String radioName;
    @ViewById
    BlurNetworkImageView background;
    @ViewById
    View cover;
    @ViewById
    TextView programName;
    @ViewById
    TextView host;
    @ViewById
    TextView time;
    @ViewById
    View progress;
    @ViewById
    ImageView preButton;
    @ViewById
    ImageView nextButton;
    @ViewById
    ImageView playButton;
    @ViewById
    ImageView favorButton;
    @ViewById
    View adLayout;
    @ViewById
    RelativeLayout container;
    @ViewById
    View placeHolder;
    @ViewById
    ImageView adImage;
    @ViewById
    TextView adTips;
    @ViewById
    ImageView adImageTag;
    private String tag = FMDetailActivity.class.getSimpleName();
    /**
     * Stored by fetchSchedules before fetchPrograms runs; getScheduleTime reads it to find a
     * program's start and end time.
     */
    private ScheduleList scheduleList;
    /**
     * Shared player instance, fetched once so the status listener is registered a single time even
     * when afterViews reruns.
     */
    private XmPlayerManager playerManager;

    /**
     * Turns player events into UI changes. A sound switch shows the spinner and refreshes labels
     * and nav buttons; prepared and started hide the spinner; pause and buffering start put back
     * the play icon.
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            FMDetailActivity.this.showProgressAnimation();
            refreshTrackInfo();
            updateNavButtons();
        }

        @Override
        public void onSoundPrepared() {
            FMDetailActivity.this.hideProgress();
        }

        // Advancing on completion reuses nextProgram, so playback only moves on when hasNext
        // allows it.
        @Override
        public void onSoundPlayComplete() {
            nextProgram(null);
        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onPlayStart() {
            playButton.setImageResource(R.drawable.btn_fm_pause_program_selector);
            FMDetailActivity.this.hideProgress();
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
        }

        @Override
        public void onPlayPause() {
            playButton.setImageResource(R.drawable.btn_fm_play_program_selector);
        }

        // A playback error hides the spinner and shows the load-failure toast.
        @Override
        public boolean onError(XmPlayerException exception) {
            showLoadError();
            return false;
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferingStart() {
            playButton.setImageResource(R.drawable.btn_fm_play_program_selector);
        }

        @Override
        public void onBufferProgress(int progress) {
        }
    };

    /**
     * Mirrors the server's favorite flag for this station. onRadioCheckResult and onFavorResult
     * set it, and toFavor reads it to choose remove or add.
     */
    private boolean favored;

    /**
     * Read once in afterViews and sent with the favorite check in fetchRadioCheck.
     */
    private long currentUserId;

    /**
     * Runs after views are bound, and again from onNewIntent when the station changes. Any
     * exception shows a warning toast and closes the screen.
     */
    @SuppressWarnings("deprecation")
    @AfterViews
    void afterViews() {
        try {
            currentUserId = UserUtil.getCurrentUserID();
            userMethod.setRestErrorHandler(restErrorHandler);
            // The null check keeps the listener from being added twice when this method reruns.
            if (playerManager == null) {
                playerManager = XmPlayerManager.getInstance(this);
                playerManager.addPlayerStatusListener(playerStatusListener);
            }
            // When the player is not connected yet, loading waits for the connect callback,
            // because loadCurrentRadio reads the player's current track and play list.
            if (!playerManager.isConnected()) {
                playerManager.init();
                playerManager.setOnConnectedListerner(new XmPlayerManager.IConnectListener() {
                    @Override
                    public void onConnected() {
                        loadCurrentRadio();
                        fetchRadioCheck();
                    }
                });
            } else {
                loadCurrentRadio();
                fetchRadioCheck();
            }

            adjustMargins();
            // Drawable alpha runs 0–255, so 180 leaves the cover about 70% opaque over the blurred
            // background.
            cover.getBackground().setAlpha(180);
            boolean playing = playerManager.isPlaying();
            playButton.setImageResource(playing ? R.drawable.btn_fm_pause_program_selector : R.drawable.btn_fm_play_program_selector);

            // The spinner stays up until the player reports prepared or started, or until a load
            // error hides it.
            if (!playing || playerManager.getPlayerStatus() == 9) {
                showProgressAnimation();
            }
            // This dialog is dismissed by onRadioCheckResult when the favorite check returns.
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            showWarnToastLong("播放出现问题");
            finish();

        }
    }

    /**
     * When CCXUtil.getScreenWidth reports 520 or less, the left margins of the play and next
     * buttons are set to zero so the row fits.
     */
    private void adjustMargins() {
        if (CCXUtil.getScreenWidth(this) <= 520) {
            LinearLayout.LayoutParams playButtonParams = (LinearLayout.LayoutParams) this.playButton.getLayoutParams();
            LinearLayout.LayoutParams nextParams = (LinearLayout.LayoutParams) this.nextButton.getLayoutParams();
            playButtonParams.leftMargin = 0;
            nextParams.leftMargin = 0;

        }
    }

    /**
     * Picks the station in priority order: the one already playing, then the intent's radioId,
     * then the saved FM_LAST_RADIO_ID preference, then a fixed default. Only the last two branches
     * call fetchRadio, which starts playback. The intent branch loads schedules and programs but
     * does not start playing here.
     */
    private void loadCurrentRadio() {
        if (playerManager.isPlaying()) {
            try {
                // A playing track carries its own radio id and name, and these replace whatever
                // the intent passed.
                Track currentTrack = playerManager.getTrack(playerManager.getCurrentIndex());
                radioId = currentTrack.getRadioId();
                radioName = currentTrack.getRadioName();
                refreshTrackInfo();
                updateNavButtons();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (radioId != 0) {
            //just use the passed radioId
            fetchSchedules();
        } else {
            // An empty preference means no station was saved earlier.
            String savedRadioId = CCXUtil.getPara("FM_LAST_RADIO_ID", this);

            if (!TextUtils.isEmpty(savedRadioId)) {
                radioName = CCXUtil.getPara("FM_LAST_RADIO_NAME", this);
                radioId = Long.valueOf(savedRadioId);
            } else {
                //default radio is CNR
                radioId = 1065;
                radioName = "CNR中国之声";
            }
            fetchRadio();
        }

        // Runs after every branch, so the title shows the radio name chosen above.
        setupActionBar(radioName, true, -1, -1, -1, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Compares the saved station id with the current one. If they differ, the play list is
        // cleared and the whole setup reruns; otherwise a stopped but non-empty play list is
        // simply resumed.
        String savedRadioId = CCXUtil.getPara("FM_LAST_RADIO_ID", this);
        if (!TextUtils.isEmpty(savedRadioId) && Long.valueOf(savedRadioId) != radioId) {
            //change radio, we need clear last playlist, then replay fetch current radio
            playerManager.resetPlayList();
            // Zeroing radioId makes loadCurrentRadio skip the intent branch and take the saved or
            // default station when nothing is playing.
            radioId = 0;
            afterViews();
        } else {
            // Example: same station, paused, three tracks in the list → the spinner shows and play
            // resumes. A null or empty list does nothing.
            List<Track> trackList = playerManager.getPlayList();
            if (!playerManager.isPlaying() && trackList != null && trackList.size() > 0) {
                showProgressAnimation();
                playerManager.play();
            }
        }

    }

    /**
     * Looks the station up by id, plays the first radio returned, then loads schedules. A failed
     * request or an empty result shows the load-error toast.
     */
    private void fetchRadio() {
        showProgressAnimation();
        String radioIds = String.valueOf(radioId);
        Map<String, String> param = new HashMap<>();
        param.put("ids", radioIds);
        CommonRequest.getRadiosByIds(param, new IDataCallBack<RadioListById>() {
            @Override
            public void onSuccess(final RadioListById radioList) {
                handleRadios(radioList);
            }

            @Override
            public void onError(int code, String message) {
                showLoadError();
            }

            public void handleRadios(final RadioListById radioList) {
                // SDK callbacks can arrive after the screen is gone, so each handler returns early
                // here.
                if (isActivityIsDestroyed()) {
                    return;
                }

                // When offline, only a warning is shown; neither playback nor the schedule fetch
                // happens.
                if (!CCXUtil.isNetworkAvailable(FMDetailActivity.this)) {
                    ToastMaster.makeText(FMDetailActivity.this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                    return;
                }

                if (radioList != null && radioList.getRadios() != null && !radioList.getRadios().isEmpty()) {
                    // Off Wi-Fi, playback waits for the user to confirm in the dialog, while
                    // schedules are fetched either way.
                    if (CCXUtil.isWifi(FMDetailActivity.this)) {
                        playerManager.playLiveRadioForSDK(radioList.getRadios().get(0), -1, -1);
                    } else {
                        hideProgress();
                        String msg = getString(R.string.tips_no_wifi_tips);
                        new CCXDialog(FMDetailActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playerManager.playLiveRadioForSDK(radioList.getRadios().get(0), -1, -1);
                            }
                        }, msg, false).show();
                    }
                    fetchSchedules();
                } else {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Second step of the chain. scheduleList must already be set, because showProgram reads it
     * through getScheduleTime.
     */
    private void fetchPrograms() {
        Map<String, String> param = new HashMap<>();
        param.put("radio_id", String.valueOf(radioId));
        CommonRequest.getProgram(param, new IDataCallBack<ProgramList>() {
            @Override
            public void onSuccess(final ProgramList programList) {
                handleProgramList(programList);
            }

            @Override
            public void onError(int code, String message) {
                showLoadError();
            }

            public void handleProgramList(final ProgramList programList) {
                if (isActivityIsDestroyed()) {
                    return;
                }

                if (programList != null && programList.getmProgramList() != null) {
                    showProgramList(programList);
                } else {
                    showLoadError();
                }
            }
        });

    }

    /**
     * Stores the schedules and only then requests programs, which keeps the order that
     * getScheduleTime depends on.
     */
    private void fetchSchedules() {
        showProgressAnimation();
        Map<String, String> param = new HashMap<>();
        param.put("radio_id", String.valueOf(radioId));
        CommonRequest.getSchedules(param, new IDataCallBack<ScheduleList>() {
            @Override
            public void onSuccess(final ScheduleList scheduleList) {
                handleSchedules(scheduleList);
            }

            @Override
            public void onError(int code, String message) {
                showLoadError();
            }

            public void handleSchedules(final ScheduleList scheduleList) {
                if (isActivityIsDestroyed()) {
                    return;
                }

                if (scheduleList != null && scheduleList.getmScheduleList() != null) {
                    FMDetailActivity.this.scheduleList = scheduleList;
                    fetchPrograms();
                } else {
                    showLoadError();
                }
            }
        });
    }

    private void showLoadError() {
        hideProgress();
        ToastMaster.makeText(FMDetailActivity.this, R.string.fm_xmly_get_radio_fail_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
    }

    /**
     * Only the first program in the list is displayed; an empty list leaves the radio name as the
     * title.
     */
    private void showProgramList(ProgramList programList) {
        List<Program> programs = programList.getmProgramList();
        if (!programs.isEmpty()) {
            showProgram(programs.get(0));
        } else {
            programName.setText(radioName);
        }
    }

    /**
     * Fills the labels from a program: the background image, the host line, the name (falling back
     * to radioName) and the matching schedule time. The host line is hidden when it is empty or
     * contains the 未知 marker.
     */
    private void showProgram(Program program) {
        background.loadImage(program.getBackPicUrl());
        String hostText = getHostText(program);
        if (TextUtils.isEmpty(hostText) || hostText.contains("未知")) {
            host.setVisibility(View.GONE);
        } else {
            host.setVisibility(View.VISIBLE);
        }

        host.setText(hostText);
        String name = program.getProgramName();
        programName.setText(TextUtils.isEmpty(name) ? radioName : name);
        time.setText(getScheduleTime(program));
        updateNavButtons();
    }

    /**
     * Fills the same labels from the current track instead of a program. It does nothing when no
     * track is at the current index.
     */
    private void refreshTrackInfo() {
        Track currentTrack = playerManager.getTrack(playerManager.getCurrentIndex());
        if (currentTrack == null) return;
        String hostText = currentTrack.getAnnouncer().getNickname();
        background.loadImage(currentTrack.getCoverUrlLarge());
        // The label text is still set while hidden, so a nickname that is empty or the literal
        // "null" never shows.
        if (TextUtils.isEmpty(hostText) || hostText.equals("null")) {
            host.setVisibility(View.GONE);
        } else {
            host.setVisibility(View.VISIBLE);
        }

        host.setText("主播:" + hostText);
        String name = currentTrack.getTrackTitle();
        programName.setText(TextUtils.isEmpty(name) ? "节目未知" : name);
        // The time label stays unchanged unless both ends are present; each end is cut to its last
        // five characters.
        if (!TextUtils.isEmpty(currentTrack.getStartTime()) && !TextUtils.isEmpty(currentTrack.getEndTime())) {
            time.setText(formatTime(currentTrack.getStartTime()) + "-" + formatTime(currentTrack.getEndTime()));
        }
    }

    /**
     * Example: a first announcer with nickname "abc" gives "主播:abc". A null nickname concatenates
     * to "主播:null", which is turned back into an empty string, as is the result for an empty
     * announcer list.
     */
    private String getHostText(Program program) {
        List<LiveAnnouncer> announcerList = program.getAnnouncerList();
        String host = "";
        if (announcerList != null && !announcerList.isEmpty()) {
            host = "主播:" + announcerList.get(0).getNickName();
        }

        if (host.equals("主播:null")) {
            host = "";
        }

        return host;
    }

    /**
     * Scans for the first schedule whose related program id equals the program's id and returns
     * "start-end" as the schedule gives them. It returns an empty string when no schedule matches.
     */
    private String getScheduleTime(Program program) {
        String startTime = "";
        String endTime = "";
        for (Schedule schedule : scheduleList.getmScheduleList()) {
            if (schedule.getRelatedProgram().getProgramId() == program.getProgramId()) {
                startTime = schedule.getStartTime();
                endTime = schedule.getEndTime();
                return startTime + "-" + endTime;
            }
        }

        return "";
    }

    public void toProgramList(View v) {
        MobclickAgent.onEvent(this, "event_target_fm_to_program_list");

        ProgramListActivity_.intentBuilder(this).title(radioName).start();
    }

    /**
     * Moves back only when the player has a current index other than -1 and hasPrevious allows it.
     * The ad layout is hidden and the spinner stays until the new track starts.
     */
    public void preProgram(View v) {
        int currentTrackIndex = playerManager.getCurrentIndex();
        if (currentTrackIndex != -1) {
            boolean hasPrevious = hasPrevious();
            if (hasPrevious) {
                adLayout.setVisibility(View.INVISIBLE);
                showProgressAnimation();
                playerManager.play(currentTrackIndex - 1);
            }
        }

    }

    /**
     * Plays the next index only when hasNext allows it. The completion listener also calls this,
     * passing null.
     */
    public void nextProgram(View v) {
        if (hasNext()) {
            adLayout.setVisibility(View.INVISIBLE);
            showProgressAnimation();
            int currentTrackIndex = playerManager.getCurrentIndex();
            playerManager.play(currentTrackIndex + 1);
        }

    }

    /**
     * True for any current index other than zero.
     */
    private boolean hasPrevious() {
        return playerManager.getCurrentIndex() != 0;
    }

    /**
     * Allows moving forward only to a next track whose time window has started: either now falls
     * inside that window, or its end has already passed.
     */
    private boolean hasNext() {
        int currentTrackIndex = playerManager.getCurrentIndex();
        List<Track> trackList = playerManager.getPlayList();
        if (trackList == null) return false;
        int size = trackList.size();
        // An empty list, or being on the last index, means there is no next track.
        if(size==0 || currentTrackIndex == (size-1)){
            return false;
        }else{
            Track nextTrack = trackList.get(currentTrackIndex + 1);
            if( nextTrack==null || TextUtils.isEmpty(nextTrack.getStartTime()) || TextUtils.isEmpty(nextTrack.getEndTime())){
                return false;
            }

            // Times are reduced to HH:mm and compared as strings. Example at now "14:30": if
            // CCXUtil.between places it inside 14:00-15:00, the result is true. For 10:00-11:00,
            // "11:00" sorts before "14:30", so the result is true. For 16:00-17:00, "17:00" sorts
            // after "14:30", so the result is false.
            String startTime = formatTime(nextTrack.getStartTime());
            String endTime = formatTime(nextTrack.getEndTime());
            String now = CCXUtil.getFormatDate("HH:mm");
            boolean between = CCXUtil.between(now, startTime, endTime);
            if (between) {
                return true;
            } else {
                int compareString = endTime.compareTo(now);
                return compareString < 0 ? true : false;
            }
        }

    }

    /**
     * Keeps only the last five characters, so any text ending in "14:00" gives "14:00". A shorter
     * string such as "9:00" is returned as is.
     */
    private String formatTime(String timeText){
        int length = timeText.length();
        if(length>5){
            return timeText.substring(length - 5);
        }else{
            return timeText;
        }
    }

    /**
     * Invisible rather than gone, so the other buttons keep their positions.
     */
    private void updateNavButtons() {
        nextButton.setVisibility(hasNext() ? View.VISIBLE : View.INVISIBLE);
        preButton.setVisibility(hasPrevious() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Makes the progress view visible and starts the round_loading spin only when none is running,
     * so repeated calls don't restart it.
     */
    private void showProgressAnimation() {
        progress.setVisibility(View.VISIBLE);
        ImageView imgProgress = (ImageView) findViewById(R.id.custom_imageview_progress_bar);
        Animation progressBarAnim = imgProgress.getAnimation();

        //check if progress is runnning
        if (progressBarAnim == null || !progressBarAnim.hasStarted()) {
            progressBarAnim = AnimationUtils.loadAnimation(this,
                    R.anim.round_loading);
            imgProgress.setAnimation(progressBarAnim);
            progressBarAnim.startNow();
        }
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Toggles playback and does nothing when no station is chosen. Resuming needs a network
     * connection, and off Wi-Fi it also needs confirmation in the dialog.
     */
    public void playOrPause(View v) {
        if (radioId == 0) {
            return;
        }

        if (playerManager.isPlaying()) {
            playerManager.pause();
        } else {
            if (!CCXUtil.isNetworkAvailable(FMDetailActivity.this)) {
                hideProgress();
                ToastMaster.makeText(FMDetailActivity.this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                return;
            }

            if (CCXUtil.isWifi(this)) {
                playerManager.play();
            } else {
                String msg = getString(R.string.tips_no_wifi_tips);

                new CCXDialog(FMDetailActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playerManager.play();
                    }
                }, msg, false).show();
            }
        }
    }

    /**
     * Sends remove ("D") when the station is already favored and add ("I") otherwise. The loading
     * dialog stays until onFavorResult.
     */
    public void toFavor(View v) {
        loadingDialog.show();
        if (favored) {
            MobclickAgent.onEvent(this, "event_target_fm_remove_favor");
            postFavor("D");
        } else {
            MobclickAgent.onEvent(this, "event_target_fm_add_favor");
            postFavor("I");
        }
    }

    /**
     * Runs off the UI thread and passes the blocking REST result to onRadioCheckResult, which runs
     * on the UI thread.
     */
    @Background
    void fetchRadioCheck() {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_radio_check"));
        Response<Map<String, String>> response = userMethod.getRadioCheck(currentUserId, radioId);
        onRadioCheckResult(response);
    }

    @UiThread
    void onRadioCheckResult(Response<Map<String, String>> response) {
        loadingDialog.dismiss();
        if (response != null && response.Code == 0 && response.getData() != null) {
            String favor = response.getData().get("Favor");

            // Any non-empty "Favor" value counts as favored.
            favored = !TextUtils.isEmpty(favor);
            updateFavorIcon();
        } else if (response != null && response.Code != 0) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * Builds the request from the current user, the station and the current track's small cover.
     * Without a current track no request is sent and onFavorResult receives null, which only
     * closes the dialog.
     */
    @Background
    void postFavor(String requestType) {
        RadioFavorRequest request = new RadioFavorRequest();
        request.action = requestType;
        request.radioId = radioId;
        request.radioName = radioName;
        request.ID = UserUtil.getCurrentUserID();
        Track currentTrack = playerManager.getTrack(playerManager.getCurrentIndex());
        if (currentTrack == null) {
            onFavorResult(null, requestType);
            return;
        }
        request.radioImg = currentTrack.getCoverUrlSmall();
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_radio_favour"));
        Response<Object> response = userMethod.postFMFavour(request);
        onFavorResult(response, requestType);
    }

    /**
     * Changes favored only on Code 0, and only in the direction of the action that was sent. Other
     * non-null responses go to ExceptionUtil.
     */
    @UiThread
    void onFavorResult(Response<Object> response, String requestType) {
        loadingDialog.dismiss();
        if (response != null && response.Code == 0 && requestType.equals("D")) {
            favored = false;
            updateFavorIcon();
        } else if (response != null && response.Code == 0 && requestType.equals("I")) {
            favored = true;
            updateFavorIcon();
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    private void updateFavorIcon() {
        favorButton.setImageResource(favored ? R.drawable.fm_has_favor : R.drawable.fm_to_favor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerManager.removePlayerStatusListener(playerStatusListener);
    }

    /**
     * Routes back handling through onBackPressed and returns false.
     */
    @Override
    protected boolean canFinishOnBack() {
        onBackPressed();
        return false;
    }

    /**
     * When this is the only activity the ActivityManager counts, the main screen is started before
     * this one finishes.
     */
    @Override
    public void onBackPressed() {
        ActivityManager sxActivityManager = ActivityManager.getSXActivityManager();
        int count = sxActivityManager.getCount();
        if (count == 1) {
            TargetMainActivity_.intent(this).start();
        }
        super.onBackPressed();
    }
}
