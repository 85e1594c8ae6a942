/*
 * Lists an album's tracks in pages fetched from the Ximalaya open SDK, lets the user tick tracks,
 * and hands the ticked ids to the download manager after a confirmation dialog. loadTracks builds
 * each request from the adapter's current count. onTracksLoaded appends the page and turns the
 * footer on or off. While select-all is ticked, it keeps requesting pages until the last one
 * arrives. The footer flag in pullToRefreshView is the shared record of whether more pages exist,
 * and refreshSelectAllState and onSelectAllClick both read it. showDownloadInfoDialog checks the
 * download allowance, then the selection size, then free space, before anything is added.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Response;
import com.prinomex.manager.DownloadVoiceManager_;
import com.prinomex.ui.adapter.TrackSelectAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.FileUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.IDoSomethingProgress;
import com.ximalaya.ting.android.sdkdownloader.exception.AddDownloadException;
import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The views and extras below are filled in by the SelectVoiceListActivity_ subclass before
 * afterViews runs, so they are still null in constructors and field initializers.
 */
@EActivity(R.layout.activity_select_voice_list)
public class SelectVoiceListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    @ViewById(R.id.listview)
    ListView trackListView;
    /**
     * Ticked only when every loaded track is selected and no page is left to load;
     * onSelectAllClick also sets it directly.
     */
    @ViewById(R.id.check)
    CheckBox selectAllCheckBox;
    @ViewById(R.id.checkLayout)
    View checkLayout;
    @ViewById(R.id.refreshBg)
    View refreshBackground;

    @ViewById(R.id.pull_to_refresh)
    PullToRefreshView pullToRefreshView;

    /**
     * Read from the extra key albumCategory; the values 3 and 0 switch the default sort to
     * time_asc in loadTracks.
     */
    @Extra
    long albumCategory;

    /**
     * Album whose tracks are listed; it is sent as album_id and also passed to the download
     * manager's allowance check.
     */
    @Extra("id")
    long albumId;

    /**
     * Optional sort value; when non-empty it overrides both default sort choices in loadTracks.
     */
    @Extra("sort")
    String sortOrder;

    /**
     * Holds the loaded tracks and the selection; its count decides the page number of the next
     * request.
     */
    private TrackSelectAdapter adapter;

    /**
     * Page size for normal scrolling; loadTracks uses 200 instead while select-all is ticked.
     */
    private int pageSize = 20;

    /**
     * setupListView must run before loadTracks, because loadTracks reads the adapter's count to
     * compute the first page.
     */
    @AfterViews
    void afterViews() {
        setupActionBar("批量下载", true, -1, -1, -1, false);
        setupListView();

        //首次进入显示加载
        loadingDialog.show();
        loadTracks();
    }

    /**
     * If the server still has more pages, ticking select-all discards the loaded tracks and
     * reloads from page 1 in pages of 200, and onTracksLoaded chains those requests until the last
     * page. Otherwise it only clears or selects the tracks already in the adapter.
     */
    @Click(R.id.checkLayout)
    void onSelectAllClick() {
        // 在点击全选按钮之前, 按钮的状态始终是从点击之前取反的
        boolean check = !isSelectAllChecked();
        selectAllCheckBox.setChecked(check);

        if (check && !isLoadMoreDisabled()) {
            // Clearing makes the count zero, so the next request asks for page 1 at the larger
            // page size.
            adapter.clearTracks();
            loadingDialog.show();
            loadTracks();
        } else {
            if (!check) {
                adapter.clearSelection();
            } else {
                adapter.selectAll();
            }
        }
    }

    /**
     * Redraws the rows from the adapter when the user comes back to this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        adapter.notifyDataSetChanged();
    }

    public boolean isSelectAllChecked() {
        return selectAllCheckBox.isChecked();
    }

    /**
     * The footer flag is set from the last response, so true here means the last loaded page was
     * the final one.
     */
    public boolean isLoadMoreDisabled() {
        return !pullToRefreshView.getIsAllowDisplayFooter();
    }

    private void setupListView() {
        adapter = new TrackSelectAdapter(this);
        trackListView.setAdapter(adapter);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        // The header is never shown; new pages arrive only through the footer when the list is
        // scrolled to its end.
        pullToRefreshView.isAllowDisplayHeader(false);
        pullToRefreshView.isAllowDisplayFooter(false);
        pullToRefreshView.setRefreshLogoBg(refreshBackground);
        trackListView.setOnItemClickListener(this);
        // Only scroll state changes, not every onScroll call, trigger the footer load check.
        trackListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isLastItemVisible()) {
                    pullToRefreshView.footerRefreshing();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            // True only when all of these hold: the adapter's last item is the last visible row,
            // more pages exist, and that row's view starts above the list's bottom edge. The view
            // is found at last minus first visible position, because getChildAt counts from the
            // first visible child.
            public boolean isLastItemVisible() {
                if (adapter.getCount() == 0) {
                    return false;
                } else if (trackListView.getLastVisiblePosition() == (adapter.getCount() - 1) && pullToRefreshView.getIsAllowDisplayFooter() && (trackListView.getChildAt(trackListView.getLastVisiblePosition() - trackListView.getFirstVisiblePosition()) != null && trackListView.getChildAt(trackListView.getLastVisiblePosition() - trackListView.getFirstVisiblePosition()).getTop() < trackListView.getMeasuredHeight())) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Header refresh closes itself at once and tells the user to scroll down for more.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        view.onHeaderRefreshComplete();
        ToastMaster.makeText(SelectVoiceListActivity.this, R.string.album_tips_more_need_scroll, Toast
            .LENGTH_LONG, 2);
    }

    /**
     * Triggered by footerRefreshing in the scroll listener; loadTracks appends the next page.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadTracks();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        View cb = view.findViewById(R.id.check);
        // 已下载的不能选中
        if (!cb.isEnabled()) {
            return;
        }
        // A selected track is about to be deselected, so select-all is cleared first;
        // refreshSelectAllState then recomputes it from the adapter.
        if (adapter.isSelected(adapter.getItemId(position))) {
            selectAllCheckBox.setChecked(false);
        }
        adapter.toggleTrack(adapter.getTrack(position));
        refreshSelectAllState();
    }

    /**
     * Example: if all 40 loaded tracks are selected but another page exists, the box stays
     * unticked.
     */
    public void refreshSelectAllState() {
        selectAllCheckBox.setChecked(adapter.isAllSelected() && isLoadMoreDisabled());
    }

    /**
     * The page number assumes each earlier request returned a full page. With 40 tracks loaded at
     * size 20, the next page is 1 + 40 / 20 = 3. After a select-all reload with 200 tracks loaded,
     * it is 1 + 200 / 200 = 2.
     */
    private void loadTracks() {
        int count = adapter.getCount();
        int pageSize = isSelectAllChecked() ? 200 : this.pageSize;
        int page = (count == 0) ? 1 : (1 + (count / pageSize));

        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(pageSize));
        // Sort precedence, where the last write wins: asc, then time_asc for category 3 or 0, then
        // any non-empty sortOrder.
        params.put("sort", "asc");
        if (albumCategory == 3 || albumCategory == 0) {
            params.put("sort", "time_asc");
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            params.put("sort", sortOrder);
        }
        params.put("album_id", String.valueOf(albumId));

        // The callbacks go to onTracksLoaded or onLoadError; both paths reach onLoadFinished,
        // which closes the loading dialog and the footer spinner.
        CommonRequest.getTracks(params, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList tracks) {
                handleTracks(tracks);
            }


            @Override
            public void onError(int code, String message) {
                onLoadError(code, message);
            }

            public void handleTracks(TrackList tracks) {
                onTracksLoaded(tracks);
            }
        });
    }

    /**
     * Called whenever a load sequence ends, whether or not it succeeded.
     */
    private void onLoadFinished() {
        loadingDialog.dismiss();
        pullToRefreshView.onFooterRefreshComplete();
    }

    /**
     * 获取语音文件保存目录
     * 如果手机中具有两个存储空间, 并且第二张存储卡可用且其上已存在旧的语音目录, 则沿用该目录
     * 其他情况全部使用默认的语音目录
     *
     * @return 返回语音文件保存目录
     */
    private String getVoiceSaveDir() {
        int sdCount = CCXUtil.getExternalDirCount(this);
        if (sdCount == 2) {
            String oldRoot = CCXUtil.getSecondSdcard(this);
            //如果外部卡已挂载并且可以读写
            if (FileUtil.storageExist(oldRoot)) {
                // Builds root/PrinoMex_OLD/voice/ on the second card's root, with a trailing
                // separator.
                String oldVoiceDir = oldRoot + File.separator + "PrinoMex_OLD" +
                        File.separator + "voice" + File.separator;
                //语音下载目录已存在
                if (new File(oldVoiceDir).exists())
                    return oldVoiceDir;
                else
                    return Constants.StoragePaths.voiceDir;
            }

        }
        // Reached when the phone does not report exactly two external directories, or when the
        // second card's storage check fails.
        return Constants.StoragePaths.voiceDir;
    }

    /**
     * 显示下载信息对话框
     */
    public void showDownloadInfoDialog(View v) {
        // 统计点击事件
        MobclickAgent.onEvent(this, "event_target_fm_click_btn_start_download");

        // downloadSize and size come from the tracks selected in the adapter, and are compared
        // with the space free under getVoiceSaveDir.
        long downloadSize;

        //批量下载
        downloadSize = adapter.getTotalPendingSize();
        long freeSpace = FileUtil.getDiskAvailableSize(getVoiceSaveDir()); //未使用
        int size = adapter.getPendingCount();

        String maxItemsText = getString(R.string.fm_download_album_max_items);
        // Replaces every occurrence of the text max in the string resource with the manager's
        // limit; the result is used in the dialog shown when the album is over that limit.
        final String maxItemsMessage = maxItemsText.replace("max", DownloadVoiceManager_.getInstance_(this).getMaxAlbumSize() + "");

        //判断用户是否允许下载
        if (!DownloadVoiceManager_.getInstance_(this).isAllowDownload(albumId)) {
            // When the manager refuses this album, the dialog's button opens the downloaded-albums
            // screen and nothing is added.
            new CCXDialog(SelectVoiceListActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadedAlbumActivity_.getIntentBuilder(SelectVoiceListActivity.this).start();
                }
            }, maxItemsMessage, false).show();

            // 统计点击事件
            MobclickAgent.onEvent(this, "event_target_fm_out_of_max_download_items");

            return;
        }

        // Checks run in order: allowance, empty selection, then space. The confirmation dialog
        // appears only when all three pass.
        if (size == 0) {
            ToastMaster.makeText(SelectVoiceListActivity.this, "请先选中一个需要下载的音频哦~", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            // 已经超过最大空闲上限
            if (downloadSize > freeSpace) {
                // 统计点击事件
                MobclickAgent.onEvent(this, "event_target_fm_download_size_out_of_memory");

                new CCXDialog(SelectVoiceListActivity.this, null, R.string.album_download_not_enough_space, true)
                    .show();
            } else {
                // The tip resource holds the placeholders size, length and unused, which are
                // filled with the count, the download size and the free space as formatted by
                // CCXUtil.getSByK.
                String tipInfo = getString(R.string.album_download_tips);
                String msg = tipInfo.replace("size", size + "");
                msg = msg.replace("length", CCXUtil.getSByK(downloadSize));
                msg = msg.replace("unused", CCXUtil.getSByK(freeSpace));

                // 内部/外部双存储卡检测提示
                int sdCount = CCXUtil.getExternalDirCount(this);
                // The note about internal storage is appended only on phones with two external
                // directories whose second card fails the storage check.
                if (sdCount == 2) {
                    String oldRoot = CCXUtil.getSecondSdcard(this);
                    //如果外部卡存在并且可以读写, 一切正常
                    if (FileUtil.storageExist(oldRoot)) {
                    } else {
                        msg += "\n本应用检测到手机系统设置中默认存储位置为内置存储卡，所选音频文件将下载到手机自身内部存储";
                    }
                }

                CCXDialog dialog = new CCXDialog(SelectVoiceListActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Adds the selected ids. begin shows the loading dialog, and both success
                        // and failure code 100 clear the selection, open the downloaded-albums
                        // screen and close this one.
                        DownloadVoiceManager_.getInstance_(SelectVoiceListActivity.this).addTracks(adapter
                            .getSelectedIds(), new IDoSomethingProgress() {
                            @Override
                            public void fail(BaseRuntimeException e) {
                                handleAddFailure((AddDownloadException) e);
                            }

                            @Override
                            public void begin() {
                                loadingDialog.show();
                            }

                            @Override
                            public void success() {
                                // 统计添加下载成功事件
                                MobclickAgent.onEvent(SelectVoiceListActivity.this,
                                        "event_target_fm_add_download_list_success");

                                loadingDialog.dismiss();
                                //添加下载成功后清空选中
                                adapter.clearSelection();
                                //跳转到下载列表页面
                                DownloadedAlbumActivity_.getIntentBuilder(SelectVoiceListActivity.this).start();
                                finish();
                            }

                            // Any failure code other than 100 leaves the selection and this screen
                            // in place and only shows a toast.
                            public void handleAddFailure(AddDownloadException e) {
                                loadingDialog.dismiss();
                                if (e.getCode() == 100) {
                                    adapter.clearSelection();
                                    //跳转到下载列表页面
                                    DownloadedAlbumActivity_.getIntentBuilder(SelectVoiceListActivity.this).start();
                                    finish();
                                } else {
                                    // 统计添加下载失败事件
                                    MobclickAgent.onEvent(SelectVoiceListActivity.this,
                                            "event_target_fm_add_download_list_fail");

                                    ToastMaster.makeText(SelectVoiceListActivity.this, "系统异常，请稍后再试！", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                                }
                            }
                        });
                    }
                }, msg, false);
                dialog.show();
            }
        }
    }

    /**
     * Closes the loading UI first, then picks the message by whether the network is available at
     * all.
     */
    private void onLoadError(int code, String message) {
        onLoadFinished();
        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(SelectVoiceListActivity.this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            ToastMaster.makeText(SelectVoiceListActivity.this, "系统异常，请稍后再试！", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        }
    }

    /**
     * Declared synchronized, so two calls on this activity never run at once. Example with
     * select-all ticked on a 3-page album: page 1 turns the footer on and requests page 2, page 2
     * requests page 3, and page 3, where total page equals current page, turns the footer off,
     * ends the chain and closes the loading UI.
     */
    private synchronized void onTracksLoaded(TrackList trackList) {
        boolean checkAll = isSelectAllChecked();

        if (trackList != null) {
            // More pages exist whenever the current page is not the last; this one flag controls
            // the footer, the chain below and the select-all state.
            boolean isNext = trackList.getTotalPage() != trackList.getCurrentPage();
            pullToRefreshView.isAllowDisplayFooter(isNext);
            adapter.addTracks(trackList.getTracks());
            // 勾选了全选, 在数据没有加载完毕之前, 应该继续加载
            if (checkAll && isNext) {
                loadTracks();
            }
        } else {
            onLoadFinished();
            // A null list is reported through ExceptionUtil with the code 999.
            Response response = new Response<>();
            response.Code = 999;
            ExceptionUtil.handleExceptionCode(response);
        }

        // 如果全选未被勾选或者分页加载完毕, 完成加载并隐藏加载动画
        if (!checkAll || (checkAll && isLoadMoreDisabled())) {
            onLoadFinished();
        }
    }
}
