/*
 * Lets the user pick background music from a list of previewable tracks. With no keyword it loads
 * a default list from the server. With a keyword it hides the search bar and loads search results
 * page by page, using the current row count as the offset. The class is its own data callback, so
 * onSuccess and onError serve both the first load and each footer-triggered page. A player status
 * listener toggles the loading dialog and redraws the adapter as playback changes. A search opens
 * a new instance of this screen for a result, and an OK result is forwarded and this screen
 * closes, so the chosen track reaches the first caller.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.manager.FMManager;
import com.prinomex.ui.adapter.TrackListAdapter;
import com.prinomex.widget.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_music_search)
public class MusicSearchActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, IDataCallBack {

    /**
     * An empty keyword means default-list mode, which also turns paging off.
     */
    @Extra
    String keyword;
    /**
     * A track passed in is marked as playing at start. clickRight overwrites it with the adapter's
     * playing track.
     */
    @Extra
    Track track;

    @ViewById
    EditText searchInput;
    @ViewById
    ListView resultList;
    @ViewById
    View searchLayout;
    @ViewById
    TextView tipsView;
    @ViewById
    PullToRefreshView refreshView;

    @Bean
    FMManager fmManager;
    private TrackListAdapter trackAdapter;
    private XmPlayerManager playerManager;

    /**
     * Registered in initPlayer and removed in onDestroy. It drives the loading dialog and redraws
     * the rows as playback state changes.
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            loadingDialog.dismiss();
            trackAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayPause() {
            trackAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayStop() {
        }

        @Override
        public void onSoundPlayComplete() {
        }

        @Override
        public void onSoundPrepared() {
            trackAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            trackAdapter.notifyDataSetChanged();
        }

        @Override
        public void onBufferingStart() {
            // Buffering shows the dialog, and stopping, starting or failing playback hides it
            // again.
            loadingDialog.show();
        }

        @Override
        public void onBufferingStop() {
            loadingDialog.dismiss();
        }

        @Override
        public void onBufferProgress(int percent) {
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {

        }

        @Override
        public boolean onError(XmPlayerException e) {
            loadingDialog.dismiss();
            trackAdapter.notifyDataSetChanged();
            return false;
        }
    };

    @Override
    public void onSuccess(Object o) {
        // Unchecked cast: the manager is expected to deliver a list of Track for both the default
        // and the search requests.
        List tracks = (List) o;
        appendTracks(tracks);
    }

    @AfterViews
    public void afterViews() {
        setupActionBar("背景音乐设置", true, R.drawable.icon_text_complete, -1, -1, false);
        // Must run before initList, because the adapter is built with playerManager.
        initPlayer();
        initList();

        loadingDialog.show();
        // The dialog shown above is dismissed by appendTracks or onError.
        if (TextUtils.isEmpty(keyword)) {
            fmManager.getXMYLMusicFromServer(this);
        } else {
            searchLayout.setVisibility(View.GONE);
            fmManager.getSearchTrack(keyword, this, 0);
        }

    }

    private void initPlayer() {
        playerManager = XmPlayerManager.getInstance(this);
        playerManager.addPlayerStatusListener(playerStatusListener);
        XmPlayerConfig mPlayerConfig = XmPlayerConfig.getInstance(this);
        mPlayerConfig.setBreakpointResume(true);
    }

    private void initList() {
        // The last argument is true only in default-list mode.
        trackAdapter = new TrackListAdapter(this, playerManager, TextUtils.isEmpty(keyword));
        resultList.setAdapter(trackAdapter);
        if (track != null) {
            trackAdapter.setPlayingTrack(track);
        }
        refreshView.setOnFooterRefreshListener(this);
        // Header and footer both start disabled. appendTracks turns the footer on when a full page
        // arrives.
        refreshView.isAllowDisplayHeader(false);
        refreshView.isAllowDisplayFooter(false);
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when the scroll state changes, not on every scroll frame.
                if (shouldLoadMore()) {
                    refreshView.footerRefreshing();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }


            // True only when the last adapter row is visible, the footer is allowed, and that
            // row's view starts within the list's height. Example: with 20 rows and rows 12 to 19
            // visible, child index 19 - 12 = 7 is checked.
            public boolean shouldLoadMore() {
                if (trackAdapter.getCount() == 0) {
                    return false;
                }
                return resultList.getLastVisiblePosition() == trackAdapter.getCount() - 1 &&
                        refreshView.getIsAllowDisplayFooter() &&
                        resultList.getChildAt(resultList.getLastVisiblePosition() - resultList.getFirstVisiblePosition()) != null &&
                        resultList.getChildAt(resultList.getLastVisiblePosition() - resultList.getFirstVisiblePosition()).getTop() < resultList.getMeasuredHeight();
            }
        });
    }

    public void searchFM(View view) {
        // This local keyword shadows the field. The search runs in a new instance of this screen,
        // started with request code 1000.
        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showTipsToastLong("请先输入您要查询的音乐名称哦");
        } else {
            MobclickAgent.onEvent(this, "event_target_click_music_search");
            MusicSearchActivity_.intentBuilder(this).withKeyword(keyword).startForResult(1000);
        }
    }


    @Override
    protected boolean canFinishOnBack() {
        // Both back paths finish with the same fade transition.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void appendTracks(List<Track> tracks) {
        trackAdapter.addTracks(tracks);
        resultList.setVisibility(View.VISIBLE);
        // a full page of 20 results means more may follow
        if (TextUtils.isEmpty(keyword) || tracks == null || tracks.isEmpty() || trackAdapter.getCount() % 20 != 0) {
            refreshView.isAllowDisplayFooter(false);
        } else {
            refreshView.isAllowDisplayFooter(true);
        }
        // Called after the first load as well, where it just ends any refresh state.
        refreshView.onFooterRefreshComplete();
        loadingDialog.dismiss();
    }

    @Override
    public void onError(int code, String message) {
        loadingDialog.dismiss();
        refreshView.onFooterRefreshComplete();
        if (!TextUtils.isEmpty(message)) {
            showTipsToastLong(message);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The offset is the number of rows already loaded, so each page continues where the last
        // one ended.
        fmManager.getSearchTrack(keyword, this, trackAdapter.getCount());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Preview playback pauses whenever the screen leaves the foreground.
        if (playerManager.isPlaying()) {
            playerManager.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed first, so later player callbacks no longer touch this screen's
        // adapter or dialog.
        playerManager.removePlayerStatusListener(playerStatusListener);
        if (playerManager.isPlaying()) {
            playerManager.pause();
        }
        playerManager.stop();
    }

    @Override
    public void clickRight(View view) {
        MobclickAgent.onEvent(this, "event_click_music_choose_complete");
        track = trackAdapter.getPlayingTrack();
        Intent intent = new Intent();
        // The caller reads the picked track from the "data" extra.
        intent.putExtra("data", track);
        MusicSearchActivity.this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted: an OK result from the nested search screen is passed on
        // unchanged and this screen closes too.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
