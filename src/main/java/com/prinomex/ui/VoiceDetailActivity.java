/*
 * Shows a detail screen for the audio track currently held by the shared Ximalaya player, with
 * cover, title, play count, intro or lyric, progress and previous/next controls. setupViews
 * connects the player and then calls onPlayerReady, which loads or restores the play list and
 * renders the current track through showTrack. The player status listener keeps the play button,
 * seek bar and navigation buttons in step with playback for as long as the activity is alive. Side
 * lists of related albums and recommended feed items are fetched asynchronously and hidden when
 * they come back empty. Sharing fetches a share URL once, caches it in shareUrl and then hands off
 * to a per-platform helper or to group-picking activities.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.bean.GroupItem;
import com.prinomex.bean.Response;
import com.prinomex.bean.XYQIDAndUserIDRequest;
import com.prinomex.bean.XYQList;
import com.prinomex.manager.ActivityManager;
import com.prinomex.manager.ShareManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.XYQManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.share.SharePlatform;
import com.prinomex.share.ShareHelper;
import com.prinomex.share.OnShareClickListener;
import com.prinomex.share.SharePopupWindow;
import com.prinomex.ui.adapter.AlbumListAdapter;
import com.prinomex.ui.adapter.ArticleFeedAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.ExpandTextView;
import com.prinomex.ui.custom.ListViewForScrollView;
import com.prinomex.ui.custom.ObservableScrollView;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ViewUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.player.PlayerUtil;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;

import java.math.BigDecimal;
import java.text.ParseException;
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

@EActivity(R.layout.activity_voice_detail)
public class VoiceDetailActivity extends XYQBaseListActivity implements SeekBar.OnSeekBarChangeListener {
    @ViewById
    ImageView coverImage;
    @ViewById
    ImageView nextButton;
    @ViewById
    ImageView playButton;
    @ViewById
    TextView titleText;
    @ViewById
    TextView playCountText;
    @ViewById
    TextView updateTimeText;
    @ViewById
    View albumListContainer;
    @ViewById
    View recommendContainer;
    @ViewById
    ListViewForScrollView albumListView;
    /**
     * Created anew in showAlbumList each time related albums arrive; showTrack compares its
     * selected id against the current track's album to decide whether to fetch related albums
     * again.
     */
    AlbumListAdapter albumListAdapter;
    @ViewById
    ExpandTextView introTextView;
    @ViewById
    ObservableScrollView scrollView;

    @ViewById
    SeekBar progressBar;
    @ViewById
    TextView progressText;
    @ViewById
    TextView durationText;
    @ViewById
    View loadingView;

    @ViewById
    ImageView moreButton;
    @ViewById
    TextView subtitleText;
    @ViewById
    ImageView listButton;
    @ViewById
    ImageView previousButton;
    @ViewById
    View shareAnchorView;
    /**
     * Share link from postVoiceShare, stored after the first successful fetch so later share
     * actions in this activity reuse it without another request.
     */
    private String shareUrl;
    /**
     * Built lazily on the first showSharePanel call and reused afterwards, so the platform options
     * are set up only once.
     */
    private SharePopupWindow sharePopupWindow;

    @Extra
    long albumId = -1;
    @Extra
    long albumCategory;
    @Extra
    long trackId = -1;
    @Extra
    int position = -1;
    /**
     * When positive, setupViews asks for the read status of this id; it is also passed to every
     * postVoiceShare call, and a value of 0 makes the share panel offer the moments option.
     */
    @Extra
    long sourceId;
    /**
     * True when this screen was opened from a program list; toProgramList then starts the list on
     * top instead of finishing first.
     */
    @Extra
    boolean fromProgramList;


    /**
     * Stays null until setupViews, which also registers the status listener at that point;
     * onDestroy removes the listener again.
     */
    private XmPlayerManager playerManager;

    @RestService
    UserMethod userRestService;
    @Bean
    CCXRestErrorHandler restErrorHandler;

    @Bean
    XYQManager xyqManager2;
    @ViewById
    RecyclerView recommendListView;
    private ArticleFeedAdapter recommendAdapter;


    @Override
    protected ArticleFeedAdapter getAdapter() {
        return recommendAdapter;
    }

    /**
     * Player callbacks that keep the controls current: start shows the pause icon and hides the
     * loading view, pause restores the play icon, a sound switch re-renders the track without
     * refetching related albums, and progress callbacks move the seek bar.
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            playButton.setImageResource(R.drawable.btn_fm_pause_program_selector);
            hideLoading();
        }

        @Override
        public void onPlayPause() {
            playButton.setImageResource(R.drawable.btn_fm_play_program_selector);
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel currentModel) {
            showTrack(currentModel, false);
            updateNavigation();
        }

        @Override
        public void onBufferProgress(int percent) {
            progressBar.setSecondaryProgress(percent);
        }

        @Override
        public void onPlayProgress(int currPos, int total) {
            // Maps position to a 0 to 100 value to match the seek bar max set in setupViews; for
            // example currPos 30000 of total 120000 gives 3000000 / 120000 = 25.
            progressBar.setProgress((int) ((float) (currPos * 100) / total));
            showProgress(currPos);
        }

        @Override
        public boolean onError(XmPlayerException e) {
            // Clears the loading view so a failed start does not leave the spinner running;
            // returning false leaves the error unhandled here.
            hideLoading();
            return false;
        }

        @Override
        public void onSoundPlayComplete() {
        }

        @Override
        public void onSoundPrepared() {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onPlayStop() {

        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 marks an intent without a category extra, in which case the previous albumCategory is
        // kept.
        long category = intent.getLongExtra("albumCategory", -1);
        if (category != -1) {
            this.albumCategory = category;
        }
        // Stops the album list from taking focus, which would let the scroll view jump to it
        // instead of staying at the top.
        albumListView.setFocusable(false);
        // Posted so the reset to the top runs on the next pass of the view's message queue, after
        // pending layout work.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }


    @AfterViews
    void setupViews() {
        try {
            super.initManagers();
            MobclickAgent.onEvent(VoiceDetailActivity.this, "event_display_voice_detail");
            userRestService.setRestErrorHandler(restErrorHandler);
            progressBar.setMax(100);
            progressBar.setOnSeekBarChangeListener(this);

            // Guards against adding the status listener twice if this method runs again on the
            // same instance.
            if (playerManager == null) {
                playerManager = XmPlayerManager.getInstance(this);
                playerManager.addPlayerStatusListener(playerStatusListener);
            }
            // onPlayerReady needs a connected player, so when not yet connected it is deferred to
            // the connect callback; otherwise it runs at once.
            if (!playerManager.isConnected()) {
                playerManager.init();
                playerManager.setOnConnectedListerner(new XmPlayerManager.IConnectListener() {
                    @Override
                    public void onConnected() {
                        onPlayerReady();
                    }
                });
            } else {
                onPlayerReady();
            }
            if (sourceId > 0) {
                XYQIDAndUserIDRequest request = new XYQIDAndUserIDRequest(sourceId);
                xyqManager2.requestHasReadStatus(request);
            }

            // The recommend list must have its adapter before requestRadioRecommend can deliver
            // items into it through showRecommendList.
            initRecommendList();
            requestRadioRecommend();
        } catch (Exception e) {
            e.printStackTrace();
            showWarnToastLong("播放出现问题");
            finish();
        }
    }

    /**
     * Set once the recommend list has been seen, so its display event is logged at most once per
     * activity instance.
     */
    private boolean recommendShown = false;

    private void initRecommendList() {
        recommendAdapter = new ArticleFeedAdapter(this);
        recommendListView.setAdapter(recommendAdapter);
        disableItemAnimations(recommendListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recommendListView.setLayoutManager(layoutManager);
        recommendListView.setHasFixedSize(true);

        scrollView.setOnScrollListener(new ObservableScrollView.GenericOnScrollListener() {
            @Override
            public void onScrollChanged(Object view, int l, int t, int oldl, int oldt) {
                handleScroll((ObservableScrollView) view, l, t, oldl, oldt);
            }

            @Override
            public void onScrollStateChanged(Object view, int scrollState) {
                handleScrollState((ObservableScrollView) view, scrollState);
            }

            public void handleScrollState(ObservableScrollView scrollView, int scrollState) {
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The check runs only when scrolling stops, so a list passed over mid-fling
                    // does not count as shown.
                    if (!recommendShown && ViewUtil.checkIsVisible(VoiceDetailActivity.this, recommendListView)) {
                        recommendShown = true;
                        MobclickAgent.onEvent(VoiceDetailActivity.this, "event_display_recommend_of");
                    }
                }
            }

            public void handleScroll(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {

            }
        });
    }

    private void showAlbumList(BatchAlbumList result, final long selectedAlbumId) {
        try {
            // Shown first and hidden again below when the adapter ends up with no albums.
            albumListContainer.setVisibility(View.VISIBLE);
            this.albumListAdapter = new AlbumListAdapter(this);
            this.albumListAdapter.setSelectedId(selectedAlbumId);
            albumListView.setAdapter(albumListAdapter);
            albumListAdapter.setAlbums(result.getAlbums());

            if (albumListAdapter.getCount() == 0) {
                albumListContainer.setVisibility(View.GONE);
            }
            albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MobclickAgent.onEvent(VoiceDetailActivity.this, "event_target_click_like_albums");
                    Album album = albumListAdapter.getAlbum(position);
                    // When the adapter reports a row id of 0, the album's own category id is
                    // passed to the list screen instead.
                    VoiceListActivity_.intent(VoiceDetailActivity.this).albumId(album.getId()).albumCategory(id == 0 ? album.getCategoryId() : id).album(album).fromDetail(true).start();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRecommendList(XYQList result) {
        try {
            // Null, a missing list or an empty list all hide the whole recommend section and leave
            // the adapter untouched.
            if (result == null || result.Of_list == null || result.Of_list.isEmpty()) {
                recommendContainer.setVisibility(View.GONE);
                return;
            } else {
                recommendContainer.setVisibility(View.VISIBLE);
                // Cleared before adding so repeated results replace the old items rather than
                // appending to them.
                this.recommendAdapter.clear();
                this.recommendAdapter.addItems(xyqManager2.getUIData(result, false, false));
                // getUIData can yield nothing even from a non-empty list, so the section is hidden
                // again in that case.
                if (recommendAdapter.getItemCount() == 0) {
                    recommendContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only once the player is connected; it renders the action bar with comment and share
     * icons, which clickRight maps to btn1 and btn2, then restores the play list and syncs the
     * play icon and navigation with the player state.
     */
    void onPlayerReady() {
        setupActionBar("", true, R.drawable.icon_text_comment, R.drawable.icon_action_btn_share, -1, false);
        introTextView.setShowLines(4);
        // Passing false shows the spinner only when nothing is playing, so reopening the screen
        // during playback does not flash it.
        showLoading(false);
        loadPlayList();
        adjustMargins();
        playButton.setImageResource(playerManager.isPlaying() ? R.drawable.btn_fm_pause_program_selector : R.drawable.btn_fm_play_program_selector);
        updateNavigation();
    }


    private void requestLikeAlbum() {
        try {
            // Assumes the current sound is a Track with an album; otherwise the cast or getAlbum
            // fails and the catch below just logs it, leaving the album list as it was.
            final long albumId = ((Track) playerManager.getCurrSound()).getAlbum().getAlbumId();
            fmManager.requestLikeFromServer(albumId, new IDataCallBack<BatchAlbumList>() {
                @Override
                public void onSuccess(BatchAlbumList batchAlbumList) {
                    handleAlbums(batchAlbumList);
                }

                public void handleAlbums(BatchAlbumList batchAlbumList) {
                    // The album id captured before the request becomes the adapter's selected id,
                    // which showTrack later compares against.
                    showAlbumList(batchAlbumList, albumId);
                }

                @Override
                public void onError(int code, String message) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestRadioRecommend() {
        xyqManager2.getRadioRecommend(new IDataCallBack<XYQList>() {
            @Override
            public void onSuccess(XYQList xyqList) {
                handleRecommend(xyqList);
            }

            public void handleRecommend(XYQList result) {
                showRecommendList(result);
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Handles the two action bar buttons only when the current sound is of kind "track": btn1
     * opens album comments if the track has an album, btn2 starts sharing.
     */
    @Override
    public void clickRight(View view) {
        int id = view.getId();
        PlayableModel currentSound = playerManager.getCurrSound();
        if (currentSound != null && currentSound.getKind().equals("track")) {
            final Track track = (Track) currentSound;
            if (track.getAlbum() != null && id == R.id.btn1) {
                AlbumCommentsActivity_.intent(this).albumId(track.getAlbum().getAlbumId()).start();
            } else if (id == R.id.btn2) {
                clickShare();
            }
        }
    }

    /**
     * Checks the network first, then reuses the cached shareUrl or fetches it before showing the
     * panel; progressDialog is shown for the fetch and dismissed on both success and error.
     */
    private void clickShare() {
        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        PlayableModel currentSound = playerManager.getCurrSound();
        if (currentSound != null) {
            final Track track = (Track) currentSound;
            ShareSDK.initSDK(this);
            if (TextUtils.isEmpty(shareUrl)) {
                progressDialog.show();
                xyqManager2.postVoiceShare(new IDataCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> result) {
                        handleShareUrl(result);
                    }

                    public void handleShareUrl(Map<String, Object> result) {
                        progressDialog.dismiss();
                        // Expects the response map to carry a "Share_url" entry; this value is
                        // what every later share call reuses.
                        shareUrl = result.get("Share_url").toString();
                        showSharePanel(track);
                    }

                    @Override
                    public void onError(int code, String message) {
                        progressDialog.dismiss();
                        if (!TextUtils.isEmpty(message)) {
                            showWarnToastLong(message);
                            return;
                        }
                    }
                }, track, sourceId);
            } else {
                showSharePanel(track);
            }
        }
    }

    /**
     * The moments option is added only when sourceId is 0, while the XXZ option is added every
     * time; the click listener is replaced on each call so it always refers to the latest track.
     */
    private void showSharePanel(final Track track) {
        try {
            if (this.sharePopupWindow == null) {
                this.sharePopupWindow = new SharePopupWindow(this);
                this.sharePopupWindow.setupShareOptions();
            }
            if (sourceId == 0) {
                this.sharePopupWindow.showMomentsOption();
            }
            this.sharePopupWindow.showXXZOption();
            sharePopupWindow.setShareListener(new OnShareClickListener() {
                @Override
                public void OnClick(View view, SharePlatform platform) {
                    share(platform, track);
                }
            });
            sharePopupWindow.showAtLocation(shareAnchorView, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            showToastLong("", ToastMaster.TYPE_WARN);
            return;
        }
    }

    /**
     * The XYQ target does not use the link, so only the other platforms wait for postVoiceShare
     * when no URL is cached yet.
     */
    protected void share(final SharePlatform platform, final Track track) {
        if (TextUtils.isEmpty(shareUrl) && !platform.name().equals(SharePlatform.XYQ.name())) {
            progressDialog.show();
            xyqManager2.postVoiceShare(new IDataCallBack<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> result) {
                    handleShareUrl(result);
                }

                public void handleShareUrl(Map<String, Object> result) {
                    progressDialog.dismiss();
                    shareUrl = result.get("Share_url").toString();
                    shareToPlatform(platform, track);
                }

                @Override
                public void onError(int code, String message) {
                    progressDialog.dismiss();
                    if (!TextUtils.isEmpty(message)) {
                        showWarnToastLong(message);
                        return;
                    }
                }
            }, track, sourceId);
        } else {
            shareToPlatform(platform, track);
        }
    }


    /**
     * Builds the shared title, description and image from the track, falling back to the
     * configured share logo when the track has no large cover, then dispatches by platform.
     */
    private void shareToPlatform(SharePlatform platform, final Track track) {
        MobclickAgent.onEvent(VoiceDetailActivity.this, "event_target_click_share_albums");
        String title = getString(R.string.app_name);
        String des = track.getTrackTitle();
        String imageUrl = track.getCoverUrlLarge();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = SystemSettingManager.getUrlByKey("Share_logo");
        }

        // The configured share title followed by a newline; the moments case below adds another
        // blank line and the link to it.
        String shareDesc = "" + SystemSettingManager.getUrlByKey("Share_title") + "\n";
        String shareContent = shareUrl;
        switch (platform) {
            case WECHAT_MOMENT:
                String wechatContent = shareDesc + "\n" + shareContent;
                ShareHelper.shareWechatMoments(des, shareContent, wechatContent, imageUrl, shareContent);
                break;
            case WECHAT:
                ShareHelper.shareWechat(des, shareContent, shareDesc, imageUrl, shareContent);
                break;
            case QQ:
                ShareHelper.shareQQ(des, shareContent, shareDesc, imageUrl);
                break;
            case QZONE:
                ShareHelper.shareQZone(des, shareContent, shareDesc, imageUrl, title, shareContent);
                break;
            case XXZ:
                // Opens a group picker; the chosen group comes back through onActivityResult under
                // REQUEST_FOR_SHARE_XYQ.
                JoinedGroupActivity_.intent(this).forShare(true).startForResult(REQUEST_FOR_SHARE_XYQ);
                break;
            case XYQ:
                MobclickAgent.onEvent(VoiceDetailActivity.this, "event_target_click_share_voice_to_xyq");
                ShareToXYQActivity_.intent(this).track(track).start();
                break;
        }
    }

    /**
     * Request code linking the group picker started for the XXZ platform to its result in
     * onActivityResult.
     */
    private static final int REQUEST_FOR_SHARE_XYQ = 4500;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the group picker continues; the chosen group, read from
        // the "data" extra, and the currently playing track are passed on to the share screen.
        if (resultCode == RESULT_OK && requestCode == REQUEST_FOR_SHARE_XYQ) {
            GroupItem group = (GroupItem) data.getSerializableExtra("data");
            ShareToXYQActivity_.intent(this).groupId(group.Group_id).track(((Track) playerManager.getCurrSound())).start();
        }
    }


    /**
     * When the player has no play list, the last played track id saved under "FM_LAST_TRACK_ID" is
     * fetched and played from index 0; otherwise the current sound is shown straight away.
     */
    private void loadPlayList() {
        List<Track> list = playerManager.getPlayList();
        if (list == null || list.isEmpty()) {
            progressDialog.show();
            final String lastTrackId = "" + CCXUtil.getPara("FM_LAST_TRACK_ID", this, true);
            Map<String, String> map = new HashMap();
            map.put("ids", lastTrackId);
            CommonRequest.getBatchTracks(map, new IDataCallBack<BatchTrackList>() {
                @Override
                public void onSuccess(BatchTrackList trackList) {
                    handleTracks(trackList);
                }

                public void handleTracks(BatchTrackList trackList) {
                    // The request can finish after the user has left, so a destroyed activity
                    // ignores the result rather than touching its views.
                    if (isActivityIsDestroyed()) return;
                    dismissProgress();
                    if (trackList == null || trackList.getTracks() == null || trackList.getTracks().isEmpty()) {
                        showToastLong("", ToastMaster.TYPE_WARN);
                        return;
                    }
                    // Playback starts before showTrack so getCurrSound returns the track that was
                    // just restored.
                    playerManager.playList(trackList.getTracks(), 0);
                    showTrack(playerManager.getCurrSound(), true);
                    updateNavigation();
                }

                @Override
                public void onError(int code, String message) {
                    dismissProgress();
                    showToastLong("", ToastMaster.TYPE_WARN);
                }
            });
        } else {
            showTrack(playerManager.getCurrSound(), true);
            hideLoading();
        }
    }

    /**
     * Renders one track; forceRefreshAlbum is true only from loadPlayList, while sound switches
     * pass false and therefore never refetch related albums.
     */
    private void showTrack(PlayableModel playableModel, boolean forceRefreshAlbum) {
        Track track = null;
        // A missing model or a live Schedule falls back to the player's track at its current
        // index, using index 0 when the index is -1.
        if (playableModel == null || playableModel instanceof Schedule) {
            int index = playerManager.getCurrentIndex();
            if (index == -1) {
                index = 0;
            }
            track = playerManager.getTrack(index);
        } else {
            track = (Track) playableModel;
        }

        // With no track to show, playback is paused and the play icon restored so the controls do
        // not claim a track is playing.
        if (track == null) {
            playerManager.pause();
            playButton.setImageResource(R.drawable.btn_fm_play_program_selector);
            return;
        }

        // Refetches related albums when none have been loaded yet or when the loaded list belongs
        // to a different album than this track.
        if (forceRefreshAlbum && (albumListAdapter == null || track.getAlbum().getAlbumId() != albumListAdapter.getSelectedId())) {
            requestLikeAlbum();
        }

        setActionBarTitle(track.getTrackTitle());
        // Uses the track's own large cover and falls back to the album cover when the track has
        // none.
        if (TextUtils.isEmpty(track.getCoverUrlLarge())) {
            Glide.with(this).load(track.getAlbum().getCoverUrlLarge()).into(coverImage);
        } else {
            Glide.with(this).load(track.getCoverUrlLarge()).into(coverImage);
        }
        durationText.setText(PlayerUtil.formatDuring(track.getDuration()));
        titleText.setText(track.getTrackTitle());
        playCountText.setText(formatPlayCount(track.getPlayCount()));
        String intro = track.getTrackIntro();
        // category 2 shows the matched lyric instead of the track intro
        if (albumCategory == 2 || track.getCategoryId() == 2) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("寸草心自动匹配的歌词:获取中...");
            // The colored span covers characters 0 to 11, the fixed label prefix that each lyric
            // text in showLyric also begins with.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v2_color_4)), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            introTextView.setText(spannableStringBuilder, false);
            // The placeholder set above stays until loadLyric finishes on a background thread and
            // showLyric replaces it.
            loadLyric(track.getTrackTitle(), track.getAlbum().getAlbumTitle());
        } else {
            introTextView.setText("" + (TextUtils.isEmpty(intro) ? "" : intro.replaceAll("", "\n")).replaceAll("", "").replaceAll("", ""), false);
        }
        try {
            // A ParseException from the date formatting is only logged, leaving the previous date
            // text in place.
            updateTimeText.setText(CCXUtil.longToString(track.getUpdatedAt(), "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs off the UI thread because getMusicLRC is a blocking network call; the root URL is set
     * from settings right before each request.
     */
    @Background
    void loadLyric(final String title, final String artist) {
        userRestService.setRootUrl(SystemSettingManager.getUrlByKey("Get_music_lyric"));
        showLyric(userRestService.getMusicLRC(title, artist));
    }

    /**
     * Three outcomes: a non-empty lyric is shown under the label, a successful response without a
     * lyric shows the "none" text, and a null or failed response shows the failure text.
     */
    @UiThread
    void showLyric(Response<Map<String, String>> response) {
        String text = "";
        if (response != null && response.Code == 0 && response.getData() != null && !response.getData().isEmpty() && response.getData().containsKey("Lyric") && !TextUtils.isEmpty(response.getData().get("Lyric"))) {
            text = "寸草心自动匹配的歌词:\n" + response.getData().get("Lyric");
        } else if (response != null && response.Code == 0 && response.getData() != null) {
            text = "寸草心自动匹配的歌词:暂无";
        } else {
            text = "寸草心自动匹配的歌词:获取失败";
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v2_color_4)), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        introTextView.setText(spannableStringBuilder, false);
    }

    private void showProgress(int currPos) {
        progressText.setText(CCXUtil.formatTime(currPos));
    }

    /**
     * Counts below 10000 print as they are; larger ones are divided by 10000 and rounded half up
     * to one decimal, so 12345 becomes 1.2 and 15000 becomes 1.5, with no unit appended here.
     */
    private String formatPlayCount(int playCount) {
        if (playCount < 10000) {
            return playCount + "";
        } else {
            BigDecimal bd = new BigDecimal(String.valueOf((double) playCount / 10000.00d));
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            return bd.floatValue() + "";
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks by fraction of the seek bar range only when the drag ends, so dragging itself does
        // not issue seeks; for example progress 40 of max 100 seeks to 0.4.
        playerManager.seekToByPercent((float) seekBar.getProgress() / seekBar.getMax());
    }


    /**
     * On screens 520 pixels wide or narrower, the left margins of the play and next buttons are
     * set to 0 so the controls fit; wider screens keep the layout values.
     */
    private void adjustMargins() {
        int screenWidth = CCXUtil.getScreenWidth(this);
        if (screenWidth <= 520) {
            LinearLayout.LayoutParams playBtnIParams = (LinearLayout.LayoutParams) playButton.getLayoutParams();
            LinearLayout.LayoutParams nextBtnLParams = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
            playBtnIParams.leftMargin = 0;
            nextBtnLParams.leftMargin = 0;
        }
    }

    /**
     * Steps back one index only when the player reports a current index and a previous sound; the
     * loading view is forced on until onPlayStart hides it.
     */
    public void preProgram(View view) {
        MobclickAgent.onEvent(VoiceDetailActivity.this, "event_target_fm_click_btn_to_play_pre_voice");
        int index = playerManager.getCurrentIndex();
        if (index != -1 && hasPrevious()) {
            playButton.setImageResource(R.drawable.btn_fm_play_program_selector);
            showLoading(true);
            playerManager.play(index - 1);
        }
    }

    /**
     * Moves to the next index when the player reports a next sound, showing the play icon and a
     * forced loading view until playback starts.
     */
    public void nextProgram(View view) {
        MobclickAgent.onEvent(VoiceDetailActivity.this, "event_target_fm_click_btn_to_play_next_voice");
        if (hasNext()) {
            showLoading(true);
            playButton.setImageResource(R.drawable.btn_fm_play_program_selector);
            int index = playerManager.getCurrentIndex();
            playerManager.play(index + 1);
        }
    }

    private boolean hasPrevious() {
        return playerManager.hasPreSound();
    }

    private boolean hasNext() {
        return playerManager.hasNextSound();
    }

    /**
     * Invisible rather than gone, so hiding an arrow does not shift the other controls.
     */
    private void updateNavigation() {
        nextButton.setVisibility(hasNext() ? View.VISIBLE : View.INVISIBLE);
        previousButton.setVisibility(hasPrevious() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * With force false the spinner is shown only while nothing is playing; the rotation is
     * restarted only if no animation is attached or it has not started yet, so repeated calls do
     * not reset a running one.
     */
    private void showLoading(boolean force) {
        if (force || !playerManager.isPlaying()) {
            loadingView.setVisibility(View.VISIBLE);
            ImageView loadingBar = (ImageView) findViewById(R.id.custom_imageview_progress_bar);
            Animation anim = loadingBar.getAnimation();
            if (anim == null || !anim.hasStarted()) {
                anim = AnimationUtils.loadAnimation(this, R.anim.round_loading);
                loadingBar.setAnimation(anim);
                anim.startNow();
            }
        }
    }

    /**
     * For a track with an album, opening from a program list starts the album list on top;
     * otherwise this screen finishes and the list is started with FLAG_ACTIVITY_SINGLE_TOP.
     */
    public void toProgramList(View view) {
        PlayableModel currentSound = playerManager.getCurrSound();
        if (currentSound != null && currentSound.getKind().equals("track")) {
            Track track = (Track) currentSound;
            if (track.getAlbum() != null && fromProgramList) {
                VoiceListActivity_.intent(this).albumId(track.getAlbum().getAlbumId()).albumCategory(albumCategory).start();
            } else if (track.getAlbum() != null) {
                finish();
                VoiceListActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_SINGLE_TOP).albumCategory(this.albumCategory).albumId(track.getAlbum().getAlbumId()).start();
            }
        }
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Pauses if playing; otherwise plays at once when the current track is fully downloaded or the
     * connection is Wi-Fi, warns when there is no network, and asks for confirmation on any other
     * connection before playing.
     */
    public void playOrPause(View view) {
        if (playerManager.isPlaying()) {
            playerManager.pause();
        } else {
            PlayableModel currModel = playerManager.getCurrSound();
            boolean isDownloaded = currModel != null && XmDownloadManager.getInstance().getSingleTrackDownloadStatus(currModel.getDataId()) == DownloadState.FINISHED;
            if (isDownloaded) {
                playerManager.play();
            } else if (!CCXUtil.isNetworkAvailable(this)) {
                hideLoading();
                ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            } else if (CCXUtil.isWifi(this)) {
                playerManager.play();
            } else {
                String tips = getString(R.string.tips_no_wifi_tips);
                CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playerManager.play();
                    }
                }, tips, false);
                dialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in setupViews so player callbacks no longer reach this
        // activity's views once it is destroyed.
        this.playerManager.removePlayerStatusListener(playerStatusListener);
    }

    /**
     * Routes back handling through onBackPressed and returns false, so the back action is handled
     * there.
     */
    @Override
    protected boolean canFinishOnBack() {
        onBackPressed();
        return false;
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity counted by the activity manager, the main screen is
        // started first so closing this one does not leave the app without a screen.
        if (ActivityManager.getSXActivityManager().getCount() == 1) {
            TargetMainActivity_.intent(this).start();
        }
        super.onBackPressed();
    }

    /**
     * Delegates to the share manager, anchored on the same view as the share panel, with the
     * clicked view's tag as the shared item.
     */
    @Override
    public void shareOF(View view) {
        MobclickAgent.onEvent(this, "event_target_click_share_from_void_detail");
        ShareManager_.getInstance_(this).showShareDialog(this.shareAnchorView, view.getTag());
    }

    public void toXYQList(View view) {
        MobclickAgent.onEvent(this, "event_to_voice_from_void_detail");
        XYQListActivity_.intent(this).start();
    }
}
