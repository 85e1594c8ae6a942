/*
 * Shows the listening home screen: album and radio category grids fetched through the Ximalaya
 * SDK's CommonRequest, plus a floating bar describing whatever XmPlayerManager is currently
 * playing. afterViews starts both category requests behind one progress dialog, and
 * completedRequests closes it once both callbacks have run; on error, album categories fall back
 * to FMCacheManager. The floating bar is refreshed on player-status events, hidden while the
 * scroll view moves and restored after scrolling pauses. Grid taps, action-bar buttons and the bar
 * itself open other screens; the local-radio entry first resolves province and city, possibly
 * through a background IP lookup.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Response;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ActivityManager;
import com.prinomex.manager.ClientLogManager_;
import com.prinomex.manager.DownloadVoiceManager_;
import com.prinomex.manager.FMCacheManager;
import com.prinomex.manager.FunctionGuideManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.system.LocationHelper;
import com.prinomex.ui.adapter.RadioCategoryAdapter;
import com.prinomex.ui.adapter.AlbumCategoryAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.GridViewForScrollView;
import com.prinomex.ui.custom.OnScrollListenerScrollView;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategoryList;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.sdkdownloader.model.XmDownloadAlbumHaveTracks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 听
 */
@EActivity(R.layout.activity_ting)
public class TingActivity extends BaseActivity {

    private XmPlayerManager playerManager;
    /**
     * Full ordered album-category list from selectCategories(..., false); shown when the "more"
     * entry is tapped.
     */
    private List<Category> allCategories;
    /**
     * Shortened list ending with the synthetic id -1 entry; this is what the grid starts with and
     * returns to in onRestart.
     */
    private List<Category> shownCategories;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler errorHandler;


    @ViewById
    View floatingView;
    @ViewById
    ImageView coverImage;
    @ViewById
    ImageView playButton;
    @ViewById
    TextView titleText;
    @ViewById
    TextView subtitleText;
    @ViewById
    OnScrollListenerScrollView scrollView;
    @ViewById
    GridViewForScrollView radioCategoryGrid;
    @ViewById
    GridViewForScrollView albumCategoryGrid;

    @Bean
    FMCacheManager cacheManager;

    /**
     * Counts finished category requests, whether they succeeded or failed; the loading dialog
     * closes when it reaches 2, one for albums and one for radio.
     */
    private AtomicInteger completedRequests = new AtomicInteger();

    @Override
    protected void initViews() {
        super.initViews();
        // Registration is paired with unregister in releaseResources so that onEvent stops
        // arriving once the screen is released.
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    public void onEvent(CCXEvent event) {
        // Player status changes refresh the floating bar at once, without the 2-second delay used
        // on first display.
        if (event == CCXEvent.GeneralEvent.EVENT_PLAYER_STATUS_CHANGED) {
            updatePlayingInfo(false);
        }
    }

    @AfterViews
    public void afterViews() {
        playerManager = XmPlayerManager.getInstance(this);

        // The handler is marked as serving background requests before userMethod is given it, so
        // it is in that state for the calls in loadCityByIp.
        errorHandler.isBackGroundRequest = true;
        userMethod.setRestErrorHandler(errorHandler);
        setupActionBar(getString(R.string.target_function_fm), true, R.drawable.menu_rule, R.drawable.icon_text_has_favor, R.drawable.icon_text_has_download, false);
        // Both category requests below count toward completedRequests, and dismissLoadingIfDone
        // closes this dialog only after both have reported back.
        progressDialog.show();
        loadCategories();
        loadRadioCategories();
        // Passing true delays showing or hiding the bar by 2 seconds; the text and cover are
        // filled in at once.
        updatePlayingInfo(true);
        setupScrollListener();
        showDownloadTip();
    }

    private void showDownloadTip() {
        String isClickToDownloadPara = CCXUtil.getPara("FM_CLICK_TO_DOWNLOAD", this);
        String haveShownPara = CCXUtil.getPara("FM_DIALOG_CLICK_DOWNLOAD_TIPS_IS_SHOWN", this);
        final List<XmDownloadAlbumHaveTracks> downloadedAlbum = DownloadVoiceManager_.getInstance_(this).getDownloadedAlbum();
        // No tip is shown once the user has opened the downloaded screen (which sets
        // FM_CLICK_TO_DOWNLOAD) or when there are no downloaded albums.
        if (!TextUtils.isEmpty(isClickToDownloadPara) || downloadedAlbum == null || downloadedAlbum.isEmpty()) {
            return;
        }
        // The dialog appears only until it is dismissed with its button, which stores the shown
        // flag; after that, a toast is shown instead, and only when not on Wi-Fi.
        if (TextUtils.isEmpty(haveShownPara)) {
            new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CCXUtil.savePara(TingActivity.this, "FM_DIALOG_CLICK_DOWNLOAD_TIPS_IS_SHOWN", "yes");
                }
            }, R.drawable.icon_text_known, "点击最上方“已下载”按钮即可找到下载过的节目", true).show();
        } else if (!CCXUtil.isWifi(this)) {
            showToastLong("点击最上方“已下载”按钮即可找到下载过的节目", ToastMaster.TYPE_TIP);
        }
    }

    private void setupScrollListener() {
        scrollView.setScrollViewListener(new OnScrollListenerScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(OnScrollListenerScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Only vertical movement counts. Each scroll hides the bar and moves the refresh
                // back by 1500 ms, so the bar returns only after scrolling has paused that long.
                if (y != oldy) {
                    toggleFloatingView(false);
                    floatingView.removeCallbacks(refreshRunnable);
                    floatingView.postDelayed(refreshRunnable, 1500);
                }
            }
        });
    }

    private void toggleFloatingView(boolean show) {
        int visibility = floatingView.getVisibility();
        // Returns early when the view is already in the requested state, so the animation does not
        // replay; an INVISIBLE view is not caught by this check.
        if ((visibility == View.VISIBLE && show) || (visibility == View.GONE && !show)) {
            return;
        }
        floatingView.setVisibility(show ? View.VISIBLE : View.GONE);
        CCXUtil.initViewAnimation(floatingView, show, false);
    }

    /**
     * Shared instance so that removeCallbacks can cancel the pending refresh, both in the scroll
     * listener and in onDestroy.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updatePlayingInfo(false);
        }
    };

    private void updatePlayingInfo(boolean later) {
        boolean playing = playerManager.isPlaying();
        String title = "寸草心FM";
        String subTitle = "随时随地 想听就听";
        String cover = "";
        // With no current sound, the default title and subtitle are not written to the views and
        // the bar ends up hidden.
        boolean hasSound = playerManager.getCurrSound() != null;
        if (hasSound) {
            PlayableModel playableModel = playerManager.getCurrSound();
            String kind = playableModel.getKind();
            // The cast follows getKind: track shows its album title, radio its program name,
            // schedule its related program; any other kind keeps the defaults and an empty cover.
            if (kind.equals("track")) {
                Track track = (Track) playableModel;
                title = track.getTrackTitle();
                subTitle = track.getAlbum().getAlbumTitle();
                cover = track.getCoverUrlMiddle();
            } else if (kind.equals("radio")) {
                Radio radio = (Radio) playableModel;
                title = radio.getRadioName();
                subTitle = radio.getProgramName();
                cover = radio.getCoverUrlSmall();
            } else if (kind.equals("schedule")) {
                Schedule schedule = (Schedule) playableModel;
                title = schedule.getRadioName();
                subTitle = schedule.getRelatedProgram().getProgramName();
                cover = schedule.getRelatedProgram().getBackPicUrl();
            }
            // Glide shows the app placeholder while the cover loads.
            Glide.with(this).load(cover).apply(new RequestOptions().placeholder(R.drawable.prinomex)).into(coverImage);
            playButton.setImageResource(playing ? R.drawable.notify_btn_dark_pause2_normal_xml : R.drawable.notify_btn_dark_play2_normal_xml);
            titleText.setText(title);
            subtitleText.setText(subTitle);
        }
        // hasSound is captured by the delayed runnable, so the bar's visibility reflects the state
        // at call time, not 2 seconds later.
        if (later) {
            titleText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleFloatingView(hasSound);
                }
            }, 2000);
        } else {
            toggleFloatingView(hasSound);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen collapses an expanded "more" grid back to the shortened list.
        AlbumCategoryAdapter adapter = (AlbumCategoryAdapter) albumCategoryGrid.getAdapter();
        if (adapter != null) {
            adapter.setCategories(shownCategories);
        }
    }

    private void loadCategories() {
        CommonRequest.getCategories(new HashMap<String, String>(), new IDataCallBack<CategoryList>() {
            @Override
            public void onSuccess(CategoryList categoryList) {
                handleCategories(categoryList);
            }

            public void handleCategories(CategoryList categoryList) {
                // The count goes up before the list is checked, so a null or empty response still
                // lets the dialog close.
                completedRequests.getAndAdd(1);
                if (categoryList != null) {
                    List<Category> categories = categoryList.getCategories();
                    if (categories != null) {
                        // Excluded names are removed before both selections and before caching, so
                        // neither list nor the cache ever contains them.
                        removeExcludedCategories(categories);
                        allCategories = selectCategories(categories, false);
                        shownCategories = selectCategories(categories, true);
                        // The full list is cached; the error path rebuilds the shortened list from
                        // this cache.
                        cacheManager.updateAlbumCategories(allCategories);
                        albumCategoryGrid.setAdapter(new AlbumCategoryAdapter(TingActivity.this, shownCategories));
                    }
                }
                dismissLoadingIfDone();
            }

            @Override
            public void onError(int code, String message) {
                // The dialog is dismissed before the fallback runs; the error is logged to the
                // server, then the cached list is used or a warning toast is shown.
                completedRequests.getAndAdd(1);
                dismissLoadingIfDone();
                ClientLogManager_.getInstance_(TingActivity.this).addLogToServer(new StringBuffer("code=" + code + "<br>" + "message = " + message), TingActivity.this, "R", true);
                List<Category> cache = cacheManager.getAlbumCategories();
                if (cache != null) {
                    allCategories = cache;
                    shownCategories = selectCategories(allCategories, true);
                    albumCategoryGrid.setAdapter(new AlbumCategoryAdapter(TingActivity.this, shownCategories));
                } else {
                    ToastMaster.makeText(TingActivity.this, R.string.fm_system_load_album_fail, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                }
            }
        });
        albumCategoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlbumCategoryAdapter adapter = (AlbumCategoryAdapter) parent.getAdapter();
                Category category = adapter.getCategory(position);
                MobclickAgent.onEvent(TingActivity.this, "event_target_click_album_category_" + category.getId());
                // Tapping the synthetic -1 entry swaps in the full list within the same adapter
                // instead of opening a screen; onRestart switches it back.
                if (category.getId() == -1) {
                    adapter.setCategories(allCategories);
                } else {
                    AlbumListActivity_.intent(TingActivity.this).categoryId(category.getId()).start();
                }
            }
        });
    }

    private void dismissLoadingIfDone() {
        // Exactly 2 matches the two requests started in afterViews; a third increment would pass
        // 2, and the dialog would not be dismissed again.
        if (completedRequests.get() == 2) {
            progressDialog.dismiss();
        }
    }

    // 请求本地电台
    private String province, city;

    /**
     * Runs off the UI thread, so the screen launch at the end is posted back with runOnUiThread.
     */
    @Background
    void loadCityByIp() {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_radio_city"));
        long userID = UserUtil.getCurrentUserID();
        Response response = userMethod.getRadioCity(userID);
        // The progress dialog opened in openLocalRadio is dismissed on every path: failure, a
        // non-zero Code or missing data all end with the warning toast.
        if (response == null || response.Code != 0 || response.getData() == null) {
            dismissProgress();
            showToastLong("暂未获取到您的位置信息，请稍后再试", ToastMaster.TYPE_WARN);
            return;
        }
        dismissProgress();
        Map data = (Map) response.getData();
        province = (String) data.get("province");
        city = (String) data.get("city");
        // An "unknown" value from the server clears both fields and saves nothing, so the next tap
        // tries the lookup again.
        if ("unknown".equals(province) || "unknown".equals(city)) {
            province = "";
            city = "";
            showToastLong("暂未获取到您的位置信息，请稍后再试", ToastMaster.TYPE_WARN);
        } else {
            CCXUtil.savePara(this, "LAST_RADIO_PROVINCE_BY_IP", province);
            CCXUtil.savePara(this, "LAST_RADIO_CITY_BY_IP", city);
            // Saving today's date makes openLocalRadio reuse the saved province and city for the
            // rest of the day without another lookup.
            CCXUtil.savePara(TingActivity.this, "LAST_RADIO_P_C_UPDATE_TIME", CCXUtil.getFormatDate("yyyy-MM-dd"));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FMListActivity_.intent(TingActivity.this).type(1).province(province).city(city).title("本地台").start();
                }
            });
        }
    }

    private void removeExcludedRadioCategories(List<RadioCategory> categories) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            RadioCategory category = categories.get(i);
            // A category is dropped when its name appears anywhere inside the comma-joined string.
            // After a removal, i steps back so the element that moved into slot i is checked too.
            if ("外语台,方言台".contains(category.getRadioCategoryName())) {
                categories.remove(i);
                i--;
            }
        }
    }

    private void removeExcludedCategories(List<Category> categories) {
        if (categories == null) {
            return;
        }
        // Iterating from the end lets remove(i) run without shifting elements that are still to be
        // checked; names are matched by substring, as in the radio filter.
        for (int i = categories.size() - 1; i >= 0; i--) {
            Category category = categories.get(i);
            if ("英语,电台,动漫游戏,小语种,其他".contains(category.getCategoryName())) {
                categories.remove(i);
            }
        }
    }

    private List<Category> selectCategories(List<Category> categories, boolean isShowingPage) {
        // The arrays fix the display order. For example, with the server returning ids 2, 16, 99:
        // the shown list is 16, 2, then the synthetic -1; the full list is 16, 2, 99.
        long[] allCategoryIds = {16L, 12L, 2L, 3L, 9L, 10L, 7L, 40L, 4L, 1L, 39L, 31L, 22L, 6L, 23L, 15L, 28L, 34L, 29L, 21L, 30L, 18L, 13L, 8L};
        // -1 为“更多”入口
        long[] shownCategoryIds = {16L, 12L, 2L, 3L, 9L, 10L, 7L, 40L, 4L, 1L, 39L, 31L, 22L, 6L, -1L};
        long[] ids = isShowingPage ? shownCategoryIds : allCategoryIds;
        // LinkedHashMap keeps the server order for the ids not named above; with a duplicate id,
        // the later category replaces the earlier one but keeps its place.
        Map<Long, Category> map = new LinkedHashMap<>();
        if (categories != null) {
            for (Category category : categories) {
                map.put(category.getId(), category);
            }
        }
        List<Category> content = new ArrayList<>();
        // Ids the server did not return are skipped, and each one found is removed from the map,
        // so the leftover map holds only unlisted categories.
        for (long id : ids) {
            if (id != -1L) {
                Category category = map.get(id);
                if (category != null) {
                    content.add(category);
                    map.remove(id);
                }
            } else {
                Category category = new Category();
                category.setId(-1L);
                category.setCategoryName("更多");
                content.add(category);
                // The -1 entry ends the shown list; in the full array it never occurs.
                break;
            }
        }
        // Only the full list gets the unlisted categories, appended in server order.
        if (!isShowingPage) {
            content.addAll(map.values());
        }
        return content;
    }

    private void loadRadioCategories() {
        // The adapter is attached empty before the request, and categories are added to it when
        // the callback arrives.
        final RadioCategoryAdapter adapter = new RadioCategoryAdapter(this);
        radioCategoryGrid.setAdapter(adapter);
        CommonRequest.getRadioCategory(new HashMap<String, String>(), new IDataCallBack<RadioCategoryList>() {
            @Override
            public void onSuccess(RadioCategoryList radioCategoryList) {
                handleRadioCategories(radioCategoryList);
            }

            public void handleRadioCategories(RadioCategoryList radioCategoryList) {
                completedRequests.getAndAdd(1);
                if (radioCategoryList != null) {
                    List<RadioCategory> categories = radioCategoryList.getRadioCategories();
                    // The filter returns early on null, so the null check after it still guards
                    // addCategories.
                    removeExcludedRadioCategories(categories);
                    if (categories != null) {
                        adapter.addCategories(categories);
                    }
                }
                dismissLoadingIfDone();
            }

            @Override
            public void onError(int code, String message) {
                completedRequests.getAndAdd(1);
                ClientLogManager_.getInstance_(TingActivity.this).addLogToServer(new StringBuffer("code=" + code + "<br>" + "message = " + message), TingActivity.this, "R", true);
                ToastMaster.makeText(TingActivity.this, R.string.fm_system_load_fail, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                dismissLoadingIfDone();
            }
        });

        radioCategoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Three category names open fixed list types 3, 1 and 2; every other category
                // opens type 4 filtered by its id.
                RadioCategory category = adapter.getCategory(position);
                String categoryName = category.getRadioCategoryName();
                if ("热门台".equals(categoryName)) {
                    MobclickAgent.onEvent(TingActivity.this, "event_target_click_fm_host_type");
                    FMListActivity_.intent(TingActivity.this).type(3).title("热门台").start();
                } else if ("本地台".equals(categoryName)) {
                    MobclickAgent.onEvent(TingActivity.this, "event_target_click_fm_current_city_type");
                    openLocalRadio();
                } else if ("省市台".equals(categoryName)) {
                    MobclickAgent.onEvent(TingActivity.this, "event_target_click_fm_province_type");
                    FMListActivity_.intent(TingActivity.this).type(2).title("省市台").start();
                } else {
                    // 统计事件用的序号
                    int prefixIndex = position >= 11 ? position + 2 : position;
                    // Positions up to 10 give suffix position - 3 and later positions skip two
                    // numbers, e.g. position 5 gives 2 and position 11 gives 10.
                    MobclickAgent.onEvent(TingActivity.this, "event_target_click_fm_interesting_" + (prefixIndex - 3));
                    FMListActivity_.intent(TingActivity.this).type(4).categoryId(category.getId()).title(category.getRadioCategoryName()).start();
                }
            }
        });
    }

    private void openLocalRadio() {
        // With no location, the fields are filled from the saved values if they are empty. A
        // lookup runs unless the save date is today; on success the lookup opens the list itself.
        if (LocationHelper.getInstanceAndLocate(false).getLocationOrDefault() == null) {
            province = TextUtils.isEmpty(province) ? CCXUtil.getPara("LAST_RADIO_PROVINCE_BY_IP", this) : province;
            city = TextUtils.isEmpty(city) ? CCXUtil.getPara("LAST_RADIO_CITY_BY_IP", this) : city;

            String updateTimeStr = CCXUtil.getPara("LAST_RADIO_P_C_UPDATE_TIME", this);
            String nowTimeStr = CCXUtil.getFormatDate("yyyy-MM-dd");
            if (!nowTimeStr.equals(updateTimeStr)) {
                progressDialog.show();
                loadCityByIp();
            } else {
                FMListActivity_.intent(TingActivity.this).type(1).province(province).city(city).title("本地台").start();
            }
            return;
        }
        // When a location is available, the list opens with the current province and city fields,
        // which may still be unset.
        FMListActivity_.intent(TingActivity.this).type(1).province(province).city(city).title("本地台").start();
    }

    public void searchFM(View view) {
        startActivity(new Intent(this, FMSearchActivity_.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        floatingView.removeCallbacks(refreshRunnable);
    }

    @Override
    public void clickRight(View view) {
        // A default branch in the middle of the switch does not change matching: btn3 and btn1 are
        // handled by their own cases, and any other id opens the favorites screen.
        switch (view.getId()) {
            case R.id.btn3: {
                //已下载
                CCXUtil.savePara(this, "FM_CLICK_TO_DOWNLOAD", "yes");
                MobclickAgent.onEvent(this, "event_target_click_has_downloaded");
                DownloadedAlbumActivity_.intent(TingActivity.this).start();
                return;
            }
            default: {
                //已收藏
                FMCollectionActivity_.intent(this).start();
                MobclickAgent.onEvent(this, "event_target_click_fm_favor");
                return;
            }
            case R.id.btn1:
                MobclickAgent.onEvent(this, "event_target_click_fm_qa");
                FunctionGuideManager_.getInstance_(this).toFunctionNews(this, "Fm");
                break;
        }
    }

    public void playOrPause(View view) {
        if (playerManager.isPlaying()) {
            playerManager.pause();
        } else {
            playerManager.play();
        }
    }

    public void toPlayDetail(View view) {
        PlayableModel currSound = playerManager.getCurrSound();
        if (currSound == null) {
            return;
        }

        String type = currSound.getKind();
        // A track is resumed first if it is paused. Anything that is neither track nor radio is
        // cast to Schedule, so another kind would throw ClassCastException here.
        if ("track".equals(type)) {
            if (!playerManager.isPlaying()) {
                playerManager.play();
            }
            VoiceDetailActivity_.intent(TingActivity.this).start();
        } else if ("radio".equals(type)) {
            Radio radio = (Radio) currSound;
            FMDetailActivity_.intent(TingActivity.this).radioId(radio.getDataId()).radioName(radio.getRadioName()).start();
        } else {
            Schedule schedule = (Schedule) currSound;
            FMDetailActivity_.intent(TingActivity.this).radioId(schedule.getRadioId()).radioName(schedule.getRadioName()).start();
        }
    }

    @Override
    protected boolean canFinishOnBack() {
        // onBackPressed handles the exit; returning false stops the base class from finishing the
        // activity again.
        onBackPressed();
        return false;
    }

    @Override
    public void onBackPressed() {
        // When the activity manager counts exactly one activity, TargetMainActivity is started
        // before this one finishes.
        if (ActivityManager.getSXActivityManager().getCount() == 1) {
            TargetMainActivity_.intent(this).start();
        }
        super.onBackPressed();
    }
}
