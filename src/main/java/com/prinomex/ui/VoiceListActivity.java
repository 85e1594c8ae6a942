/*
 * Shows the tracks of one album, or of a keyword search, in a paged list under a header, and plays
 * a tapped track through XmPlayerManager before opening the detail screen. afterViews sets up the
 * player listener and the list, then either resolves the album (fillAlbumInfo, a background favor
 * check, then loadTracks) or, in search mode, calls loadTracks directly. loadTracks derives the
 * page from the adapter size and pageSize. onTracksLoaded appends each page and, guided by
 * restoringPlayPosition and findLastPlayedIndex, can switch to 200-track pages and keep loading
 * until it reaches the first track with no play history. Favor, comment-count and share requests
 * run off the main thread and report back on it, while scrolling shows and hides the bottom bar.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.GroupItem;
import com.prinomex.bean.RadioFavorRequest;
import com.prinomex.bean.Response;
import com.prinomex.bean.XYQListData;
import com.prinomex.bean.XYQRemoveActionRequest;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ActivityManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.XYQManager;
import com.prinomex.push.PushMessageProcessor;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.share.OnShareClickListener;
import com.prinomex.share.ShareHelper;
import com.prinomex.share.SharePlatform;
import com.prinomex.share.SharePopupWindow;
import com.prinomex.ui.adapter.VoiceTrackAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.DirectionListView;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Album mode is the default; a non-empty searchKeyword switches to search mode, which hides the
 * album info and bottom bar, skips the album, favor and comment-count requests, and plays tapped
 * tracks as one-item lists.
 */
@EActivity(R.layout.activity_voice_list)
public class VoiceListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Set once in afterViews to whether the Radio_ad setting is non-empty.
     */
    private boolean hasAd = false;
    View headerView;
    ImageView coverView;
    TextView titleView;
    TextView introView;
    View albumInfoView;
    /**
     * Filled by the first successful postAlbumShare call; share() asks the server again only while
     * this is empty, so later shares reuse it.
     */
    private String shareUrl;
    private SharePopupWindow sharePopup;
    /**
     * Updated from the favor check and from favor posts; clickRight reads it to pick which
     * analytics event to log.
     */
    private boolean isFavored;
    private VoiceTrackAdapter trackAdapter;
    private XmPlayerManager playerManager;
    /**
     * Normally 20; raised to 200 while restoring the last played position and set back to 20 once
     * it is found. loadTracks derives the page number from it, so it must change only between
     * complete pages.
     */
    private int pageSize = 20;
    /**
     * Recomputed on every loadTracks call and passed to SelectVoiceListActivity, so the download
     * list uses the same order as the last page request.
     */
    private String sortOrder;
    /**
     * Set when the first page holds no unplayed track; findLastPlayedIndex clears it as soon as a
     * page contains one.
     */
    private boolean restoringPlayPosition;

    private final String tipsTimesKey = "DISPLAY_HOW_TO_SHOW_PAUSE_RADIO_TIPS_TIMES";

    /**
     * Album to load when no album object is passed; also sent as radioId in favor posts.
     */
    @Extra
    long albumId;
    /**
     * 0 means not given, in which case loadAlbum takes it from the album; a non-zero extra is
     * never overwritten.
     */
    @Extra
    long categoryId;
    /**
     * When passed, loadAlbum skips the batch request and uses it directly.
     */
    @Extra
    Album album;
    /**
     * Positive when opened from an item that is deleted if the album turns out to be unavailable;
     * 0 adds extra options to the share popup.
     */
    @Extra
    long xyqItemId;
    @Extra
    XYQListData xyqData;
    @Extra
    String searchKeyword;
    /**
     * Controls whether closeDetailScreens trims the activity stack before a detail screen opens.
     */
    @Extra
    boolean clearPreviousScreens;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @Bean
    XYQManager xyqManager;

    @ViewById
    FrameLayout contentContainer;
    @ViewById
    DirectionListView trackListView;
    @ViewById
    TextView commentCountView;
    @ViewById
    View bottomBar;
    @ViewById
    View refreshLogoView;
    @ViewById
    PullToRefreshView pullToRefreshView;
    private FrameLayout bannerContainer;

    /**
     * Registration here is undone in releaseResources, so events arrive only while the screen's
     * resources are live.
     */
    @Override
    protected void initViews() {
        EventBusHelper.register(this);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        EventBusHelper.unregister(this);
    }

    /**
     * Raises the shown comment count by one without asking the server again.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_INNER_COMMENT_CHANGED) {
            // The visible text is the only stored count, so it must be empty or a plain integer;
            // empty counts as 0, e.g. "" becomes "1" and "4" becomes "5".
            String countString = commentCountView.getText().toString();
            int commentCount = 0;
            if (!TextUtils.isEmpty(countString)) {
                commentCount = Integer.valueOf(countString);
            }
            commentCount++;
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.valueOf(commentCount));
        }
    }

    @AfterViews
    void afterViews() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification with id 21 when this screen opens.
        notificationManager.cancel(21);
        userMethod.setRestErrorHandler(restErrorHandler);
        hasAd = !TextUtils.isEmpty(SystemSettingManager.getUrlByKey("Radio_ad"));
        initPlayer();
        initList();
        // Dismissed later by finishRefreshing, or by the album error paths.
        loadingDialog.show();
        if (TextUtils.isEmpty(searchKeyword)) {
            loadAlbum();
            // Runs in parallel with the album request and uses albumId when album is still null.
            loadCommentCount();
        } else {
            setupActionBar("更多声音搜索结果", true, -1, -1, -1, false);
            bottomBar.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) pullToRefreshView.getLayoutParams()).topMargin = 0;
            loadTracks(false);
        }
    }

    /**
     * Does nothing after destruction or in search mode, where the bar stays hidden.
     */
    private void setTipsVisible(boolean isVisible) {
        if (isActivityIsDestroyed()) {
            return;
        }
        if (!TextUtils.isEmpty(searchKeyword))
            return;
        int visibility = bottomBar.getVisibility();
        // Only acts on a real change: showing when the bar is not VISIBLE, or hiding when it is
        // not GONE. With the bar VISIBLE and isVisible true both tests fail, so the animation is
        // not replayed.
        if ((!(visibility == View.VISIBLE) || !isVisible)
                && (!(visibility == View.GONE) || isVisible)) {
            bottomBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            CCXUtil.initViewAnimation(bottomBar, isVisible, false);
        }
    }

    void loadAlbum() {
        if (album == null) {
            String albumIds = String.valueOf(albumId);
            Map<String, String> params = new HashMap<>();
            params.put("ids", albumIds);
            // Batch request for a single id; only the first album in the result is used.
            CommonRequest.getBatch(params, new IDataCallBack() {
                @Override
                public void onSuccess(Object object) {
                    BatchAlbumList list = (BatchAlbumList) object;
                    onAlbumsLoaded(list);
                }

                public void onAlbumsLoaded(BatchAlbumList list) {
                    // The callback can arrive after the screen has closed, so views are not
                    // touched then.
                    if (VoiceListActivity.this.isActivityIsDestroyed()) {
                        return;
                    }
                    // A null or empty album list is treated as the album being withdrawn; the item
                    // it was opened from, if any, is deleted and the screen closes.
                    if (list != null && list.getAlbums() != null && !list.getAlbums().isEmpty()) {
                        album = list.getAlbums().get(0);
                        // Only fills a missing category, so a categoryId passed as an extra keeps
                        // priority.
                        if (categoryId == 0) {
                            categoryId = album.getCategoryId();
                        }
                        fillAlbumInfo();
                    } else {
                        loadingDialog.dismiss();
                        showToastLong("该专辑由于版权或者内容原因已下架", ToastMaster.TYPE_WARN);
                        if (xyqItemId > 0) {
                            xyqManager.deleteXYQItem(null, new XYQRemoveActionRequest(xyqItemId, ""));
                            finish();
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    loadingDialog.dismiss();
                    showToastLong("", ToastMaster.TYPE_WARN);
                }

            });
        } else {
            if (categoryId == 0) {
                categoryId = album.getCategoryId();
            }
            fillAlbumInfo();
        }
    }

    /**
     * Inflates the header once; initList calls this before setAdapter. The header takes list
     * position 0, which onItemClick corrects for.
     */
    private void addHeaderView() {
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(
                    R.layout.item_voice_list_header, null, false);
            albumInfoView = headerView.findViewById(R.id.album_info);
            coverView = (ImageView) headerView.findViewById(R.id.cover);
            titleView = (TextView) headerView.findViewById(R.id.to_intro);
            introView = (TextView) headerView.findViewById(R.id.des);
            bannerContainer = (FrameLayout) headerView.findViewById(R.id.bannerContainer);
            trackListView.addHeaderView(headerView);
            // In search mode the header keeps only the banner area; the album info block is
            // hidden.
            if (!TextUtils.isEmpty(searchKeyword)) {
                albumInfoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires a loaded album; hasAlbum shows a warning and stops otherwise.
     */
    private void fillAlbumInfo() {
        if (isActivityIsDestroyed()) {
            return;
        }
        if (!hasAlbum()) {
            return;
        }
        setupActionBar(album.getAlbumTitle(), true, -1, -1, -1, false);
        Glide.with(this).load(album.getCoverUrlMiddle())
                .apply(new RequestOptions().transform(new GlideCircleTransform(this)).placeholder(R.drawable.prinomex))
                .into(coverView);

        titleView.setText(album.getAlbumTitle());
        String intro = album.getAlbumIntro();
        if (!TextUtils.isEmpty(intro)) {
            intro = intro.trim();
        }
        introView.setText(intro);
        // Tracks are requested only after the favor check returns, through onFavorStateLoaded.
        loadFavorState();
    }

    /**
     * Runs on a background thread. The shared client's root URL is set from system settings before
     * each call because the same client serves several endpoints.
     */
    @Background
    void loadFavorState() {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_radio_check"));
        Response<Map<String, String>> result = userMethod.getRadioCheck(UserUtil.getCurrentUserID(), album.getId());
        onFavorStateLoaded(result);
    }

    /**
     * Back on the UI thread; a non-empty "Favor" value in the data means the album is favored.
     */
    @UiThread
    void onFavorStateLoaded(Response<Map<String, String>> result) {
        if (result != null && result.Code == 0 && result.getData() != null) {
            isFavored = !TextUtils.isEmpty(result.getData().get("Favor"));
            refreshFavorIcon();
        } else if (result != null && result.Code != 0) {
            ExceptionUtil.handleExceptionCode(result);
        }
        // Called whatever the favor result, including null, so a failed check does not block the
        // track list.
        loadTracks(false);
    }

    private void initPlayer() {
        // The listener added here is removed in onDestroy.
        playerManager = XmPlayerManager.getInstance(this);
        playerManager.addPlayerStatusListener(playerStatusListener);
    }

    private void initList() {
        trackAdapter = new VoiceTrackAdapter(this, playerManager);
        trackAdapter.setListView(trackListView);
        // Search results are played one at a time, matching playTrackAt, which builds a one-track
        // list in search mode.
        trackAdapter.setPlaySingleOnly(!(TextUtils.isEmpty(searchKeyword)));
        addHeaderView();
        trackListView.setAdapter(trackAdapter);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        // Pull-down and pull-up are both disabled at first; onTracksLoaded enables the footer
        // while more tracks remain on the server.
        pullToRefreshView.isAllowDisplayHeader(false);
        pullToRefreshView.isAllowDisplayFooter(false);
        pullToRefreshView.setRefreshLogoBg(refreshLogoView);
        trackListView.setOnItemClickListener(this);
        // Scrolling up hides the bottom bar and scrolling down shows it. Any pending delayed show
        // is cancelled first so it cannot undo the new state.
        trackListView.setOnScrollDirectionListener(new DirectionListView.OnScrollDirectionListener() {
            @Override
            public void onScrollUp() {
                setTipsVisible(false);
                trackListView.removeCallbacks(hideBarRunnable);
            }

            @Override
            public void onScrollDown() {
                trackListView.removeCallbacks(hideBarRunnable);
                setTipsVisible(true);
            }
        });
        trackListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reaching the end triggers the footer refresh, which calls onFooterRefresh and
                // loads the next page.
                if (isAtBottom()) {
                    pullToRefreshView.footerRefreshing();
                }
                // When scrolling stops, the bar is shown again 1.5 s later; removing first keeps
                // at most one delayed run pending.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    trackListView.removeCallbacks(hideBarRunnable);
                    trackListView.postDelayed(hideBarRunnable, 1500);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

            // True only when the list is not empty, the last adapter position is visible, the
            // footer is allowed, and that row's view starts above the list's measured bottom.
            // Subtracting the first visible position turns the adapter position into a child
            // index.
            public boolean isAtBottom() {
                if (trackAdapter.getCount() == 0)
                    return false;
                return trackListView.getLastVisiblePosition() == trackAdapter.getCount() - 1
                        && pullToRefreshView.getIsAllowDisplayFooter()
                        && trackListView.getChildAt(trackListView
                        .getLastVisiblePosition()
                        - trackListView.getFirstVisiblePosition()) != null
                        && trackListView.getChildAt(
                        trackListView.getLastVisiblePosition()
                                - trackListView.getFirstVisiblePosition())
                        .getTop() < trackListView.getMeasuredHeight();
            }

        });
    }

    /**
     * Runs after scrolling goes idle and shows the bottom bar.
     */
    private Runnable hideBarRunnable = new Runnable() {

        @Override
        public void run() {
            setTipsVisible(true);
        }
    };

    /**
     * Pull-down does not reload; it ends at once and shows a tip.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        view.onHeaderRefreshComplete();
        ToastMaster.makeText(this, R.string.fm_tips_more_doctors_need_scroll, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
    }

    @Override
    public void clickRight(View view) {
        // btn1 opens the download selection screen; any other right button toggles the favor
        // state.
        if (view.getId() == R.id.btn1) {
            MobclickAgent.onEvent(this, "event_target_fm_to_download_list");
            SelectVoiceListActivity_.intent(this).albumId(albumId)
                    .categoryId(categoryId).sort(sortOrder).start();
        } else {
            if (!hasAlbum()) {
                return;
            }
            // The dialog shown here is dismissed in onFavorPosted.
            loadingDialog.show();
            if (isFavored) {
                MobclickAgent.onEvent(this, "event_target_fm_remove_album_favor");
                postFavor("");
            } else {
                MobclickAgent.onEvent(this, "event_target_fm_add_album_favor");
                postFavor("");
            }
        }
    }

    /**
     * Background call; album must be non-null, which clickRight checks through hasAlbum before
     * getting here.
     */
    @Background
    void postFavor(String action) {
        RadioFavorRequest request = new RadioFavorRequest();
        request.action = action;
        request.radioId = albumId;
        request.radioName = album.getAlbumTitle();
        request.ID = UserUtil.getCurrentUserID();
        request.type = "";
        request.radioImg = album.getCoverUrlLarge();
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_radio_favour"));
        Response<Object> result = userMethod.postFMFavour(request);
        onFavorPosted(result, action);
    }

    /**
     * Runs on the UI thread; a non-zero code goes to ExceptionUtil, and a null result only closes
     * the dialog.
     */
    @UiThread
    void onFavorPosted(Response<Object> result, String action) {
        loadingDialog.dismiss();
        if (result != null && result.Code == 0 && action.equals("")) {
            isFavored = false;
            refreshFavorIcon();
        } else if (result != null && result.Code == 0 && action.equals("")) {
            isFavored = true;
            refreshFavorIcon();
        } else if (result != null) {
            ExceptionUtil.handleExceptionCode(result);
        }
    }

    private void refreshFavorIcon() {
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadTracks(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions are shifted by one for the header; position 3 maps to track 2, and tapping the
        // header (position 0) is mapped to the first track.
        int adjustPosition = position - 1;
        if (adjustPosition == -1) {
            adjustPosition = 0;
        }
        final int pos = adjustPosition;
        final Track track = trackAdapter.getTrack(pos);
        if (track == null) {
            return;
        }
        // Finished downloads can play offline; anything else needs a network connection.
        DownloadState status = XmDownloadManager.getInstance().getSingleTrackDownloadStatus(track.getDataId());
        boolean isDownloaded = status == DownloadState.FINISHED;
        if (!isDownloaded && !CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        final long trackId = track.getDataId();
        boolean isPlaying = playerManager.isPlaying();
        PlayableModel model = playerManager.getCurrSound();
        // Only checked while a Track is playing. The same track just opens the detail screen;
        // another track of the same album starts playing here and the detail screen opens at
        // playIndex 0 without a trackId; a track from another album goes through playTrackById.
        if (model != null && isPlaying && model instanceof Track) {
            long lastAlbum = ((Track) model).getAlbum().getAlbumId();
            long thisAlbum = track.getAlbum().getAlbumId();
            long lastTrack = ((Track) model).getDataId();
            boolean sameAlbum = lastAlbum == thisAlbum;
            boolean sameTrack = lastTrack == trackId;
            if (!sameAlbum || !sameTrack) {
                if (sameAlbum) {
                    playTrackAt(pos);
                    closeDetailScreens();
                    VoiceDetailActivity_.intent(this).fromSearch((!TextUtils.isEmpty(searchKeyword)))
                            .categoryId(categoryId).playIndex(0).start();
                } else {
                    playTrackById(pos, trackId);
                }
            } else {
                closeDetailScreens();
                VoiceDetailActivity_.intent(this).fromSearch((!TextUtils.isEmpty(searchKeyword)))
                        .categoryId(categoryId).start();
            }
        } else {
            if (isDownloaded) {
                playTrackById(pos, trackId);
                return;
            } else {
                // && binds tighter than ||, so this reads: on Wi-Fi, or on any network while
                // playing. Otherwise a confirm dialog asks before playing.
                if (CCXUtil.isWifi(this) || CCXUtil.isNetworkAvailable(this) && isPlaying) {
                    playTrackById(pos, track.getDataId());
                } else {
                    String tips = getString(R.string.tips_no_wifi_tips);
                    new CCXDialog(this, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playTrackById(pos, trackId);
                        }
                    }, tips, false).show();
                }
            }
        }
        // Not reached on the downloaded path above, which returns early.
        MobclickAgent.onEvent(this, "event_target_to_voice_detail");
    }

    /**
     * Looks only at the entry second from the top of the managed stack and needs more than two
     * entries, so the bottom two are never removed. With stack A,B,C,D it checks C; if C is a
     * detail screen it is finished, and the new second-from-top is finished if it is another track
     * list.
     */
    private void closeDetailScreens() {
        if (clearPreviousScreens) {
            ActivityManager sxActivityManager = ActivityManager.getSXActivityManager();
            Stack<Activity> activityStack = sxActivityManager.getActivityStack();
            if (activityStack != null) {
                int size = activityStack.size();
                if (size > 2) {
                    Activity topActivity = activityStack.get(size - 2);
                    if (topActivity instanceof VoiceDetailActivity) {
                        sxActivityManager.popActivity(topActivity);
                        topActivity.finish();
                    }
                }
                size = activityStack.size();
                if (size > 2) {
                    Activity thirdActivity = activityStack.get(size - 2);
                    if (thirdActivity instanceof VoiceListActivity) {
                        sxActivityManager.popActivity(thirdActivity);
                        thirdActivity.finish();
                    }
                }
            }
        }
    }

    /**
     * In search mode only the tapped track is queued; otherwise the whole loaded list is queued,
     * starting at pos. Any failure shows a warning instead of propagating.
     */
    private void playTrackAt(int pos) {
        try {
            if (!TextUtils.isEmpty(searchKeyword)) {
                List<Track> list = new ArrayList<>();
                list.add(trackAdapter.getTrack(pos));
                playerManager.playList(list, 0);
            } else {
                playerManager.playList(trackAdapter.getTrackList(),
                        pos);
            }
        } catch (Exception e) {
            showWarnToastLong("");
        }
    }

    /**
     * Starts playback before opening the detail screen, which gets the track id and playIndex 0.
     */
    private void playTrackById(int pos, long trackId) {
        playTrackAt(pos);
        closeDetailScreens();
        VoiceDetailActivity_.intent(this)
                .trackId(trackId).categoryId(categoryId)
                .fromSearch((!TextUtils.isEmpty(searchKeyword))).playIndex(0)
                .start();
    }

    /**
     * Background call keyed by the album id when the album is loaded, otherwise by the albumId
     * extra.
     */
    @Background
    void loadCommentCount() {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_album_comment_amount"));
        final Response result = userMethod.getAlbumCommentAmount(album != null ? album.getId() : albumId);
        if (result != null && result.Code == 0) {
            // Views may only be touched on the UI thread, so the result is posted there.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    commentCountView.setVisibility(View.VISIBLE);
                    // The view is made visible even when the count is 0, but its text is only
                    // replaced for counts above 0.
                    int commentCount = PushMessageProcessor.toInt(((Map) result.Data).get("Comment_amount"));
                    if (commentCount > 0) {
                        commentCountView.setText(String.valueOf(commentCount));
                    }
                }
            });
        }
    }

    /**
     * next only marks the call as a footer load for onTracksLoaded; the page itself always comes
     * from the adapter size.
     */
    private void loadTracks(boolean next) {
        int numberOfTracks = trackAdapter.getCount();
        int pageIndex = 1;
        if (numberOfTracks != 0) {
            // Page = 1 + loaded / pageSize; with 40 tracks at 20 per page it requests page 3. This
            // assumes the loaded count is a multiple of pageSize, which the restore logic keeps by
            // discarding the first page before switching to 200.
            pageIndex += numberOfTracks / pageSize;
        }
        Map<String, String> params = new HashMap<>();
        final int currentPage = pageIndex;
        params.put("page", String.valueOf(pageIndex));
        params.put("count", String.valueOf(pageSize));
        if ((categoryId == 3)
                || (album != null && (album.getCategoryId() == 3
                || album.getCategoryId() == 0))) {
            sortOrder = "";
        } else {
            sortOrder = "";
        }
        // categoryId 1 forces the time_desc order; whatever is chosen is stored in sortOrder.
        if (categoryId == 1) {
            sortOrder = "time_desc";
        }
        params.put("sort", sortOrder);
        // Album mode filters by album_id; search mode sends the keyword instead.
        if (TextUtils.isEmpty(searchKeyword)) {
            params.put("album_id", String.valueOf(albumId));
            CommonRequest.getTracks(params,
                    new IDataCallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            TrackList list = (TrackList) object;
                            handleTrackList(list);
                        }

                        @Override
                        public void onError(int code, String message) {
                            VoiceListActivity.this.onTracksError(code, message);
                        }

                        public void handleTrackList(TrackList list) {
                            // The page number and next flag are captured at request time, so the
                            // handler knows which request it is answering.
                            onTracksLoaded(list, currentPage, next);
                        }
                    });
        } else {
            params.put("", searchKeyword);
            CommonRequest.getSearchedTracks(params, new IDataCallBack() {
                @Override
                public void onSuccess(Object o) {
                    SearchTrackList list = (SearchTrackList) o;
                    handleSearchTrackList(list);
                }

                public void handleSearchTrackList(SearchTrackList list) {
                    onTracksLoaded(list, currentPage, next);
                }

                @Override
                public void onError(int code, String message) {
                    onTracksError(code, message);
                }
            });
        }
    }

    /**
     * Shared end step for every load result: closes the dialog and stops the footer spinner.
     */
    private void finishRefreshing() {
        loadingDialog.dismiss();
        pullToRefreshView.onFooterRefreshComplete();
    }

    /**
     * Distinguishes a missing connection from a server-side failure for the toast shown.
     */
    private void onTracksError(int code, String message) {
        finishRefreshing();
        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        ToastMaster.makeText(this, getString(R.string.fm_system_load_album_fail), Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
    }

    /**
     * Synchronized because callbacks from both request types land here and each one changes
     * pageSize, restoringPlayPosition and the adapter.
     */
    private synchronized void onTracksLoaded(CommonTrackList<Track> list, int requestingPage, boolean isNext) {
        if (isActivityIsDestroyed()) {
            return;
        }
        // Only the first page is stored on the album object.
        if (list != null && requestingPage == 1 && album != null) {
            album.setTracks(list.getTracks());
        }
        if (list != null && TextUtils.isEmpty(searchKeyword)) {
            // Copied before findLastPlayedIndex runs, because that call clears the field when it
            // finds a match.
            boolean restoring = restoringPlayPosition;
            int lastFetchedStartIndex = findLastPlayedIndex(list);
            // The scroll target is computed from the count before this page is appended; with 200
            // tracks loaded and a match at index 5 it is 204.
            int trackListScrollOffset = trackAdapter.getCount() - 1 + lastFetchedStartIndex;
            boolean containsLastPlayInCurrentList = lastFetchedStartIndex >= 0;
            // categoryId 2, on the extra or on the album, skips the whole restore path and pages
            // normally.
            boolean isAudiobook = categoryId == 2 || (album != null && album.getCategoryId() == 2);
            // First page does not reach the position yet: switch to large pages and keep loading
            if (requestingPage == 1 && !containsLastPlayInCurrentList && !isAudiobook && pageSize == 20) {
                finishRefreshing();
                restoringPlayPosition = true;
                loadingDialog.setText("正在自动帮您加载到上次播放的位置");
                pageSize = 200;
                loadTracks(false);
            } else if (!containsLastPlayInCurrentList && !isAudiobook && restoringPlayPosition) {
                trackAdapter.appendTracks(list);
                boolean allowFooter = list.getTotalCount() != trackAdapter.getCount();
                pullToRefreshView.isAllowDisplayFooter(allowFooter);
                if (allowFooter) {
                    loadTracks(false);
                } else {
                    finishRefreshing();
                }
            } else if (containsLastPlayInCurrentList && !isAudiobook && restoring) {
                finishRefreshing();
                pageSize = 20;
                loadingDialog.setTextNotShow("");
                trackAdapter.appendTracks(list);
                boolean allowFooter = list.getTotalCount() != trackAdapter.getCount();
                pullToRefreshView.isAllowDisplayFooter(allowFooter);
            } else {
                finishRefreshing();
                loadingDialog.setTextNotShow("");
                trackAdapter.appendTracks(list);
                boolean allowFooter = list.getTotalCount() != trackAdapter.getCount();
                pullToRefreshView.isAllowDisplayFooter(allowFooter);
            }
            // Scrolls only for non-footer loads, so paging by hand does not jump back.
            if (containsLastPlayInCurrentList && !isNext) {
                trackListView.smoothScrollToPosition(trackListScrollOffset);
                trackListView.setSelection(trackListScrollOffset);
            }
            // Announces the restore only when the match is not the first track, i.e. some tracks
            // above it were already played.
            if (requestingPage == 1 && containsLastPlayInCurrentList && !isAudiobook && lastFetchedStartIndex != 0) {
                showToastLong("已经自动帮您加载到上次播放的位置", ToastMaster.TYPE_WARN);
            }
        } else {
            // Search mode or a null list; a null list is reported as error code 999.
            if (list != null) {
                finishRefreshing();
                trackAdapter.appendTracks(list);
                boolean allowFooter = list.getTotalCount() != trackAdapter.getCount();
                pullToRefreshView.isAllowDisplayFooter(allowFooter);
            } else {
                finishRefreshing();
                Response<Object> error = new Response<>();
                error.Code = 999;
                ExceptionUtil.handleExceptionCode(error);
            }
        }
    }

    // Index of the first track without a play history entry, or -1
    private int findLastPlayedIndex(CommonTrackList list) {
        // Asks the player for each track's stored play position; a negative value means none. If
        // the first two tracks have one and the third does not, it returns 2 and clears
        // restoringPlayPosition.
        List<Track> trackList = list.getTracks();
        int numTracks = trackList.size();
        for (int i = 0; i < numTracks; i++) {
            Track track = trackList.get(i);
            int historyPos = playerManager.getHistoryPos(track.getDataId());
            if (historyPos < 0) {
                restoringPlayPosition = false;
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the pending delayed bar update and the player listener, so neither calls back into a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        trackListView.removeCallbacks(hideBarRunnable);
        playerManager.removePlayerStatusListener(playerStatusListener);
    }

    /**
     * Redraws the list on start, switch, prepared, pause and error, so the adapter can show the
     * current play state.
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        private int currentIndex;

        @Override
        public void onPlayStart() {
            PlayableModel model = playerManager.getCurrSound();
            // Only live-radio schedules are recorded; their radio id and name are saved as the
            // last radio.
            if (model != null && model instanceof Schedule) {
                currentIndex = playerManager.getCurrentIndex();
                Schedule schedule = (Schedule) model;
                CCXUtil.savePara(VoiceListActivity.this, "FM_LAST_RADIO_ID", String.valueOf(schedule.getRadioId()));
                CCXUtil.savePara(VoiceListActivity.this, "FM_LAST_RADIO_NAME", schedule.getRadioName());
            }
            trackAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel currentModel) {
            trackAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSoundPlayComplete() {

        }

        @Override
        public void onSoundPrepared() {
            trackAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayStop() {
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
        }

        @Override
        public void onPlayPause() {
            trackAdapter.notifyDataSetChanged();
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferProgress(int progress) {

        }

        // Returns false after redrawing the list.
        @Override
        public boolean onError(XmPlayerException exception) {
            trackAdapter.notifyDataSetChanged();
            return false;
        }
    };

    /**
     * Does nothing until the album is loaded.
     */
    public void clickComment(View view) {
        if (album != null) {
            AlbumCommentsActivity_.intent(this).xyqData(xyqData).albumId(album.getId())
                    .start();
        }
    }

    /**
     * hasAlbum already shows its own warning. ShareSDK is initialised on every share click before
     * the popup opens.
     */
    public void clickShare(View view) {
        if (!hasAlbum()) {
            return;
        }
        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            ShareSDK.initSDK(this);
            showSharePopup();
        }
    }


    /**
     * The popup is built once and reused; only the listener is replaced each time. Extra options
     * are added when the screen was not opened from an item. Any failure shows a warning.
     */
    private void showSharePopup() {
        try {
            if (sharePopup == null) {
                sharePopup = new SharePopupWindow(this);
                sharePopup.setupShareOptions();
            }
            if (xyqItemId == 0) {
                sharePopup.showMomentsOption();
                sharePopup.showXXZOption();
            }
            sharePopup.setShareListener(new OnShareClickListener() {

                @Override
                public void OnClick(View view, SharePlatform platform) {
                    share(platform);
                }
            });

            sharePopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
        } catch (Exception ex) {
            showToastLong("", ToastMaster.TYPE_WARN);
        }
    }

    protected void share(final SharePlatform platform) {
        // The share link is fetched once; the platform chosen is carried into the callback and
        // used once the link arrives.
        if (TextUtils.isEmpty(shareUrl)) {
            loadingDialog.show();
            xyqManager.postAlbumShare(new IDataCallBack() {
                @Override
                public void onSuccess(Object object) {
                    Map<String, Object> result = (Map<String, Object>) object;
                    onShareUrlLoaded(result);
                }

                public void onShareUrlLoaded(Map<String, Object> result) {
                    loadingDialog.dismiss();
                    shareUrl = result.get("Share_url").toString();
                    shareToPlatform(platform);
                }

                @Override
                public void onError(int code, String message) {
                    // On failure the dialog closes and the server message is shown only when one
                    // is given.
                    loadingDialog.dismiss();
                    if (!TextUtils.isEmpty(message)) {
                        showWarnToastLong(message);
                    }
                }
            }, album, xyqItemId);
        } else {
            shareToPlatform(platform);
        }
    }

    /**
     * Requires album and shareUrl to be set, which share() ensures. The large cover is used as the
     * image, falling back to the Share_logo setting when empty.
     */
    private void shareToPlatform(SharePlatform platform) {
        MobclickAgent.onEvent(this, "event_target_click_share_albums");
        String shareTitle = getString(R.string.app_name);
        String albumTitle = album.getAlbumTitle();
        String shareImage = album.getCoverUrlLarge();
        if (TextUtils.isEmpty(shareImage)) {
            shareImage = SystemSettingManager.getUrlByKey("Share_logo");
        }
        String shareContent = SystemSettingManager.getUrlByKey("Share_title") + "\n";
        String url = shareUrl;
        switch (platform) {
            case WECHAT: {
                ShareHelper.shareWechat(albumTitle, url, shareContent, shareImage, url);
                break;
            }

            case XXZ: {
                // Opens a group picker; its result arrives in onActivityResult under request code
                // 4500.
                JoinedGroupActivity_.intent(this).selectMode(true).startForResult(4500);
                break;
            }

            case XYQ: {
                MobclickAgent
                        .onEvent(this, "event_target_click_share_album_to_xyq");
                ShareToXYQActivity_.intent(this).album(album).start();
                break;
            }

            case WECHAT_MOMENT: {
                // The moments variant appends the link to the text after a blank line.
                ShareHelper.shareWechatMoments(albumTitle, url, shareContent + "\n" + url, shareImage, url);
                break;
            }

            case QQ: {
                ShareHelper.shareQQ(albumTitle, url, shareContent, shareImage);
                break;
            }

            case QZONE: {
                ShareHelper.shareQZone(albumTitle, url, shareContent, shareImage, shareTitle, url);
                break;
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the group picker (code 4500) is handled; the chosen GroupItem
        // comes back in the "data" extra.
        if (resultCode == RESULT_OK && requestCode == 4500) {
            final GroupItem selectedGroup = (GroupItem) data.getSerializableExtra("data");
            ShareToXYQActivity_.intent(this).groupId(selectedGroup.Group_id).album(album)
                    .start();
        }
    }

    /**
     * Shows a warning when false, so callers can simply return.
     */
    private boolean hasAlbum() {
        if (album == null) {
            showWarnToastLong("");
            return false;
        }
        return true;
    }

    public void toIntro(View view) {
        // The analytics event is logged even when no album is loaded yet.
        MobclickAgent.onEvent(this, "event_target_fm_to_album_detail");
        if (!hasAlbum()) {
            return;
        }
        AlbumDetailActivity_.intent(this).xyqData(xyqData).album(album).start();
    }

    @Override
    protected boolean canFinishOnBack() {
        // Routes back-key handling through onBackPressed.
        onBackPressed();
        return false;
    }

    @Override
    public void onBackPressed() {
        // When the manager counts only this activity, the main screen is started first so leaving
        // does not close the app.
        if (com.prinomex.manager.ActivityManager
                .getSXActivityManager().getCount() == 1) {
            TargetMainActivity_.intent(this).start();
        }
        super.onBackPressed();
    }
}
