/*
 * Shows a pull-to-refresh news list for one integer type. Types other than 2 and 3 also get a
 * channel grid inside a curtain panel. Setup runs from afterViews into setupContent, which builds
 * the action provider, title, refresh tips, list, channel grid and title buttons, then may fetch
 * channel settings. A header pull calls NewsManager.requestNews. showNewsList then resets page to
 * 0 and shows page 0 from NewsManager.getList, and each footer pull appends the next page. The
 * fields page, currentChannel and type are shared by all these steps, and onNewIntent resets them
 * when the type changes.
 */
package com.prinomex.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.GroupItem;
import com.prinomex.bean.ToolItem;
import com.prinomex.dao.News;
import com.prinomex.dao.NewsChannel;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ActivityManager;
import com.prinomex.manager.NewsManager;
import com.prinomex.manager.NewsSettingManager;
import com.prinomex.manager.ShareManager;
import com.prinomex.ui.adapter.NewsAdapter;
import com.prinomex.ui.adapter.NewsChannelAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.CurtainView;
import com.prinomex.ui.provider.NewsActionProvider;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Lists news for one `type`. Every manager call, preference key, title and action-bar layout
 * depends on it. Header refresh asks NewsManager for data, and showNewsList and the footer handler
 * then read pages back from it. Views are bound before afterViews starts setup.
 */
@EActivity(R.layout.activity_health_news)
public class NewsActivity extends
        BaseActivity implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Built for the current type in setupContent and rebuilt each time onNewIntent switches type.
     * It handles btn1 clicks, and its popup is dismissed on a type change.
     */
    private NewsActionProvider actionHelper;

    @Bean
    NewsAdapter newsAdapter;

    @Bean
    ShareManager shareManager;

    /**
     * Created only in setupChannelGrid, so it stays null for types 2 and 3. refreshChannels
     * returns early while it is null.
     */
    NewsChannelAdapter channelAdapter;

    @Bean
    NewsManager newsManager;

    @Bean
    NewsSettingManager newsSettingManager;

    @ViewById
    CurtainView curtainView;

    /**
     * Lives in a layout that is inflated separately and handed to curtainView, so it is not bound
     * with the other views.
     */
    private GridView channelGrid;

    @ViewById
    ImageView refreshBtn;

    @ViewById
    ImageView tipsRefresh;

    @ViewById
    TextView emptyView;

    @ViewById
    View refreshLayout;

    @ViewById
    ListView listView;

    @ViewById
    View refreshBg;

    @ViewById
    PullToRefreshView pullToRefresh;

    @Extra
    boolean isFirstOpen;

    /**
     * Channel name passed to NewsManager for requests, page reads and hasMore. updateTitle treats
     * null or empty as the recommended feed, and selectChannel turns the recommend label back into
     * null.
     */
    @Extra
    String currentChannel;

    @Extra
    String extraTitle;

    /**
     * When set, the action-bar buttons are cleared and refreshNoticeIcon does nothing. A Type of
     * "U" or "C" also hides the refresh bar.
     */
    @Extra
    ToolItem toolItem;

    // 0：新闻，2：视频，3：健康

    @Extra
    int type;

    @Extra
    boolean isFromShortCut;

    public boolean destroyed = false;

    private News currentNews;

    /**
     * Zero-based page index for NewsManager.getList. showNewsList resets it to 0, and
     * onFooterRefresh increments it before reading, so the first footer pull reads page 1.
     */
    private int page = 0;
    /**
     * True only for the first header refresh of this instance. onNewIntent does not reset it, even
     * when the type changes.
     */
    private boolean firstRequest = true;

    @Override
    protected void initViews() {

        // Pairs with the unregister in releaseResources. While registered, onEvent receives
        // GeneralEvent posts.
        EventBusHelper.register(this);
    }

    /**
     * Reacts to three events: a favour event passes the News carried in the message obj to the
     * adapter, an image-setting change re-reads the per-type load flag, and a new-notice event
     * updates the btn2 icon. Any other event is ignored.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_NEWS_INFO_ADD_FAVOUR) {
            News news = (News) event.getMessage().obj;
            newsAdapter.addFavour(news);
        } else if (event == CCXEvent.GeneralEvent.EVENT_IMAGE_LOAD_TYPE_CHANGED) {
            newsAdapter.setLoadImageType(newsSettingManager.isNeedLoadImage(this,type));
        } else if (event == CCXEvent.GeneralEvent.EVENT_NEW_NOTICE) {
            refreshNoticeIcon();
        }

    }

    @Override
    protected void releaseResources() {
        EventBusHelper.unregister(this);
    }

    @AfterViews
    void afterViews() {
        // Users for whom UserUtil.isTarget is false get a toast, and the activity finishes before
        // any setup runs.
        if (!UserUtil.isTarget()) {
            ToastMaster.makeText(this, R.string.news_change_to_login, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            this.finish();
            return;
        }
        setupActionBar("", true, -1, -1, -1, false);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(8);
        // This dialog is closed by refreshChannels, or by dismissProgress in showNewsList for
        // types that have no channel grid.
        progressDialog.show();
        setupContent();
    }

    /**
     * Also rerun by onNewIntent after a type change. actionHelper and setActivity come first;
     * setupListView then clears old rows before setupChannelGrid reloads channels, and the order
     * of the remaining steps follows the same type.
     */
    @UiThread
    void setupContent() {
        // onDestroy nulls newsManager, and this call reaches the UI thread later, so it checks
        // both conditions.
        if (isActivityIsDestroyed() || newsManager == null) {
            return;
        }
        actionHelper = new NewsActionProvider(this,type);
        newsManager.setActivity(this);
        updateTitle();
        showRefreshTips();
        setupListView();
        setupChannelGrid();
        setupTitleButtons();
        requestChannelSettings();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without a type extra counts as type 0.
        int newType = intent.getIntExtra("type", 0);
        // A new type resets paging and channel, closes an open curtain and popup, and rebuilds the
        // screen. The same type only triggers the same refresh as the refresh button.
        if (newType != type){
            this.page = 0;
            this.type = newType;
            this.currentChannel = "";
            if (curtainView != null) {
                if (curtainView.opened){
                    curtainView.onRopeClick();
                }
            }
            if (actionHelper != null){
                actionHelper.dismissPopup();
            }
            this.setupContent();
        } else {
            refreshNews(null);
        }
    }

    private void setupListView() {
        newsAdapter.setLoadImageType(newsSettingManager.isNeedLoadImage(this,
                type));

        // On a rerun the adapter is already attached, so only its rows are cleared.
        if (listView.getAdapter() != null) {
            newsAdapter.clearData();
        } else {
            listView.setAdapter(newsAdapter);
        }

        pullToRefresh.setOnHeaderRefreshListener(this);
        pullToRefresh.setOnFooterRefreshListener(this);
        pullToRefresh.isAllowDisplayHeader(true);
        // The footer stays hidden until updateFooter finds more data after a load.
        pullToRefresh.isAllowDisplayFooter(false);
        pullToRefresh.openRefreshView();
        pullToRefresh.setRefreshLogoBg(refreshBg);
        // The adapter also listens to scrolling.
        listView.setOnScrollListener(newsAdapter);

    }

    private void requestChannelSettings() {
        // Settings are requested only when the manager reports they are needed for this type on
        // first entry. The progress dialog is shown again while they load.
        if (newsSettingManager.isNeedRequestChannelOnFirstComeIn(type)) {
            progressDialog.show();
            newsSettingManager.requestSettings(this,type);
        }
    }

    private void showRefreshTips() {
        // Tool items of Type "U" or "C" hide the refresh bar and skip the tip bookkeeping,
        // including the visit counter.
        if (toolItem != null) {
            if (toolItem.Type.equals("U") || toolItem.Type.equals("C")) {
                refreshLayout.setVisibility(View.GONE);
                return;
            }
        }
        refreshLayout.setVisibility(View.VISIBLE);

        // refreshNews stores "1" here on first use. Until then the tip arrow keeps animating on
        // each entry.
        String hasUsedRefresh = CCXUtil.getPara("NEWS_HAS_USE_REFRESH",
                this);
        // Per-type visit counter stored as a string. An empty value counts as 0.
        String hasComeInTime = CCXUtil.getPara("NEWS_HAS_COME_IN_NUM"
                + type, this);
        int comeInNum = TextUtils.isEmpty(hasComeInTime) ? 0 : Integer
                .valueOf(hasComeInTime);

        if (TextUtils.isEmpty(hasUsedRefresh)) {
            tipsRefresh.setVisibility(View.VISIBLE);
            // Slides the tip 50 px left and back with an overshoot, 500 ms each way, reversing for
            // up to 5000 repeats.
            TranslateAnimation mAnimation = new TranslateAnimation(0, -50, 0, 0);
            mAnimation.setInterpolator(new OvershootInterpolator());
            mAnimation.setDuration(500);
            mAnimation.setRepeatCount(5000);
            mAnimation.setRepeatMode(Animation.REVERSE);
            tipsRefresh.setAnimation(mAnimation);
            tipsRefresh.getAnimation().startNow();
            // The dialog appears from the second visit to a type onward, or on the first visit for
            // type 3. For example, a stored "1" gives comeInNum 1, so the dialog shows.
            if (comeInNum >= 1 || type == 3) {
                new CCXDialog(this, null, R.drawable.icon_text_known, getString(R.string.tips_refresh), true)
                        .show();
            }
        }
        // The counter stops at 2 (stored values go 0, 1, 2 and then stay). The check above only
        // needs to know whether the value is at least 1.
        if (comeInNum < 2) {
            CCXUtil.savePara(this, "NEWS_HAS_COME_IN_NUM" + type,
                    String.valueOf(comeInNum + 1));
        }

    }

    private void setupChannelGrid() {
        // Video and health types have no channels, so the grid, its adapter and the curtain
        // content are never created.
        if (type == 2 || type == 3) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.item_my_channel,
                null);
        channelAdapter = new NewsChannelAdapter(this,type);
        channelGrid = (GridView) view.findViewById(R.id.gridView);
        channelGrid.setAdapter(channelAdapter);

        channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Closes the curtain and updates the title at once. The channel is selected 500 ms
                // later, after a check that the activity is still alive.
                curtainView.onRopeClick();
                final NewsChannel channel = channelAdapter
                        .getChannel(position);
                currentChannel = channel.getChannel_name();
                updateTitle();
                channelGrid.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isActivityIsDestroyed()) {
                            return;
                        }
                        selectChannel(channel);
                    }
                }, 500);
            }
        });

        // The grid becomes the curtain content, and refreshChannels then fills it and sizes the
        // curtain.
        curtainView.setView(view);
        refreshChannels();
    }

    private void setupTitleButtons() {
        // btn2 shows the unread or read notice icon, and btn1 shows the more icon. The checks
        // below pass -1 instead of an icon to clear buttons.
        setActionBarButton(R.id.btn2,
                (hasUnreadNotice() ? R.drawable.v2_action_new_news_notice
                        : R.drawable.v2_action_news_notice));
        setActionBarButton(R.id.btn1, R.drawable.v2_action_more);

        // Types 2 and 3 only lose btn3. For other types, a toolItem clears all three buttons;
        // otherwise btn3 opens the channel curtain.
        if (type == 2 || type == 3) {
            setActionBarButton(R.id.btn3, -1);
            return;
        }

        if (toolItem != null) {
            setActionBarButton(R.id.btn1, -1);
            setActionBarButton(R.id.btn2, -1);
            setActionBarButton(R.id.btn3, -1);

        } else {
            setActionBarButton(R.id.btn3, R.drawable.v2_action_category_set);
        }
    }

    /**
     * Called from setupChannelGrid and onRestart. It closes the progress dialog and reloads the
     * channels for this type.
     */
    public void refreshChannels() {
        if (isActivityIsDestroyed() || channelAdapter == null) {
            return;
        }
        progressDialog.dismiss();
        List<NewsChannel> channels = newsSettingManager.getChannel(true,type);
        // When setChannels returns false, the current channel is dropped to null and the list
        // reloads without a channel.
        if (!channelAdapter.setChannels(channels)) {
            currentChannel = null;
            pullToRefresh.openRefreshView();
        }

        // Deferred to the grid's queue so the parent height passed to the curtain is read after
        // the channel update.
        channelGrid.post(new Runnable() {

            @Override
            public void run() {
                if (isActivityIsDestroyed()) {
                    return;
                }
                curtainView
                        .refresh(((View) channelGrid.getParent()).getHeight());
            }
        });
    }

    private void selectChannel(NewsChannel channel) {
        channelAdapter.setSelectedChannel(channel);
        // Empties the list before reloading, so rows from the old channel are not shown during the
        // refresh.
        newsAdapter.setData(null, null, 0);
        // The recommend label maps back to null, so the manager is called without a channel.
        if (currentChannel.equals(getString(R.string.news_recommend))) {
            currentChannel = null;
        }
        pullToRefresh.openRefreshView();
    }


    /**
     * 设置 标题 的 关键 地方
     *
     */
    private void updateTitle() {
        // A title extra takes priority over all channel and type rules.
        if (!TextUtils.isEmpty(extraTitle)) {
            setActionBarTitle(extraTitle);
            return;
        }
        String title = currentChannel;
        final String newsTitle = getString(R.string.news_title);
        final String recommendTitle = getString(R.string.news_recommend);
        final boolean isHidden = TextUtils.isEmpty(currentChannel);
        // Types 2 and 3 use fixed titles. For types 1 and 0, an empty channel gives a recommend
        // title, and names of at most two characters get a suffix. For example, type 0 with a
        // two-character channel becomes that channel plus news_title. Longer names are shown as
        // they are.
        if ((type) == 2) {
            title = getString(R.string.target_function_video);

        } else if ((type) == 3) {
            title = getString(R.string.target_function_health);
        } else if (type == 1 && isHidden) {
            title = getString(R.string.news_recommend_news);
        } else if (type == 1 && currentChannel.length() <= 2) {
            title = currentChannel + "文章";
        } else if (type == 0 && isHidden) {
            title = recommendTitle + newsTitle;
        } else if (type == 0 && currentChannel.length() <= 2) {
            title = currentChannel + newsTitle;
        }
        // Other types with an empty channel fall back to the recommend title plus the news title.
        setActionBarTitle(TextUtils.isEmpty(title) ? recommendTitle
                + newsTitle : title);
    }

    public void clickNews(View view) {
        // List row views carry their News as the tag.
        final News news = (News) view.getTag();
        openNews(news);
    }

    @ItemClick
    void openNews(News news) {
        // Items with an empty link only get a warning toast and are not marked read.
        if (TextUtils.isEmpty(news.getLink())) {
            ToastMaster.makeText(this, "数据错误", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        // Kept so onRestart can copy back stored comment and favour values, and so the confirm
        // dialog reads the link later.
        currentNews = news;
        news.setIsRead(true);
        newsAdapter.notifyDataSetChanged();

        // Links ending in .apk, in any case, open through ACTION_VIEW, with a confirmation first
        // when not on Wi-Fi. All other links open the detail screen with the news id and type.
        if (news.getLink().toLowerCase().endsWith(".apk")) {
            if (CCXUtil.isWifi(this)) {
                Uri uri = Uri.parse(news.getLink());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                String downloadTip = getString(R.string.tips_no_wifi);
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
                localBuilder.setTitle(R.string.tips_title);
                localBuilder.setMessage(downloadTip);
                localBuilder.setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Uri uri = Uri.parse(currentNews.getLink());
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        });
                localBuilder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                localBuilder.show();
            }
        } else {
            NewsDetailActivity_.createIntentBuilder(this).setNewsId(news.getNews_id()).setType(type).start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (newsAdapter == null) {
            return;
        }
        // Copies comment and favour from the stored row of the last opened news into the list
        // object. If there is no row, it returns before refreshing channels.
        if (currentNews != null && currentNews.getNews_id() != null) {
            Long id = currentNews.getNews_id();
            News newsFromDb = CCXApplication.getInstance().getDaoSession()
                    .getNewsDao().load(id);
            if (newsFromDb == null) {
                return;
            }

            currentNews.setComment(newsFromDb.getComment());
            currentNews.setUser_favour(newsFromDb.getUser_favour());

            newsAdapter.notifyDataSetChanged();
        }
        // Channels are reloaded only for types that have a grid.
        if (type != 2 && type != 3) {
            refreshChannels();
        }

    }

    /**
     * Reads the next page straight from NewsManager and appends it. previousCount is the index of
     * the first new row: with 20 rows loaded, the list scrolls to position 20.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        page++;
        final int previousCount = newsAdapter.getCount();
        newsAdapter.addData(
                newsManager.getList(page, currentChannel, type), listView);
        updateFooter();
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityIsDestroyed()) {
                    return;
                }
                listView.smoothScrollToPosition(previousCount);
            }
        });
        pullToRefresh.onFooterRefreshComplete();
    }

    /**
     * Only starts a request; rows arrive later through showNewsList.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (newsManager == null) {
            return;
        }
        newsManager.requestNews(currentChannel, type, firstRequest);
        firstRequest = false;
    }

    /**
     * Resets paging to page 0, stops the spinner and both refresh states, replaces the rows, and
     * shows emptyView when there are none. A posted step then jumps to the top.
     */
    @UiThread
    public void showNewsList(int scrollTo) {

        if (isActivityIsDestroyed()) {
            return;
        }
        page = 0;

        stopLoadingAnimation(refreshBtn);
        dismissProgress();
        pullToRefresh.onHeaderRefreshComplete();
        pullToRefresh.onFooterRefreshComplete();

        newsAdapter.setData(
                newsManager.getList(page, currentChannel,type),
                listView, scrollTo);
        updateFooter();
        emptyView.setVisibility(newsAdapter.getCount() == 0 ? View.VISIBLE
                : View.GONE);
        listView.post(new Runnable() {
            @Override
            public void run() {

                if (isActivityIsDestroyed() || listView == null) {
                    return;
                }
                listView.setSelection(0);
                listView.scrollTo(0, 0);
            }
        });
    }

    /**
     * The text changes only while the list has no rows.
     */
    public void setEmptyText(String str) {
        if (newsAdapter != null && newsAdapter.getCount() == 0) {
            emptyView.setText(str);
        }
    }

    /**
     * The footer is shown only when the manager reports more items beyond loadedCount for this
     * channel and type.
     */
    private void updateFooter() {
        int loadedCount = newsAdapter.getCount();
        if (newsManager
                .hasMore(loadedCount, currentChannel,type)) {
            pullToRefresh.isAllowDisplayFooter(true);
        } else {
            pullToRefresh.isAllowDisplayFooter(false);
        }
    }

    @UiThread
    void refreshNoticeIcon() {
        // Tool item screens have their buttons cleared, so the icon is left alone.
        if (toolItem != null || isActivityIsDestroyed()) {
            return;
        }
        setActionBarButton(R.id.btn2,
                (hasUnreadNotice() ? R.drawable.v2_action_new_news_notice
                        : R.drawable.v2_action_news_notice));
    }

    /**
     * A notice counts as unread when the current user's news_message is non-empty. No user counts
     * as no notice.
     */
    private boolean hasUnreadNotice() {
        User user = UserUtil.getCurrentUser();
        return !TextUtils.isEmpty(UserUtil.getCurrentUser() != null ? user
                .getNews_message() : "");
    }

    @Override
    public void clickRight(View view) {
        switch (view.getId()) {
            case R.id.btn1:
                actionHelper.onClick(view);
                break;
            case R.id.btn2:
                NewsNoticeActivity_.createIntentBuilder(this).start();
                break;
            case R.id.btn3:
                curtainView.onRopeClick();
                // When the curtain has just opened and only one channel exists, the user gets a
                // tip to add channels.
                if (curtainView.opened && channelAdapter.getCount() == 1) {
                    ToastMaster.makeText(this,
                            R.string.news_add_channel_tips, Toast.LENGTH_SHORT, ToastMaster.TYPE_TIP);
                }
                break;
        }
    }

    public void clickGoods(View view) {
        // Logs an analytics event before opening the goods detail for the tagged news.
        MobclickAgent.onEvent(this,
                "event_shop_click_goods_from_news_list");
        News news = (News) view.getTag();
        GoodsDetailActivity_.createIntentBuilder(this).setGoodsId(news.getGoods_id()).start();
    }

    public void refreshNews(View view) {

        // The first use hides and stops the tip and saves the flag that showRefreshTips checks.
        if (tipsRefresh.getVisibility() == View.VISIBLE) {
            tipsRefresh.clearAnimation();
            tipsRefresh.setVisibility(View.GONE);
            CCXUtil.savePara(this, "NEWS_HAS_USE_REFRESH", "1");
        }

        // While the button is spinning, further taps do nothing. showNewsList stops the spin.
        if (isAnimating(refreshBtn)) {
            return;
        }
        startLoadingAnimation(refreshBtn);
        pullToRefresh.openRefreshView();

    }

    public void openVideo(News news) {
        // Without a network only a toast shows. Wi-Fi opens the video directly; other connections
        // ask first.
        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster
                    .makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        if (CCXUtil.isWifi(this)) {
            VideoDetailActivity_.createIntentBuilder(this).setNewsId(news.getNews_id()).start();
        } else {
            showWatchVideoDialog(news);
        }
    }

    private void showWatchVideoDialog(final News news) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setTitle(R.string.tips_title);
        localBuilder.setMessage(R.string.tips_watch_video_no_wifi);
        // The positive slot holds cancel, and the negative slot starts the video.
        localBuilder.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        localBuilder.setNegativeButton(R.string.tips_btn_yes_1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        VideoDetailActivity_.createIntentBuilder(NewsActivity.this).setNewsId(news.getNews_id())
                                .start();
                    }
                });
        localBuilder.show();
    }

    @Override
    protected void onResume() {
        // Re-checks the notice icon and resumes image loads, which onPause paused after clearing
        // the memory cache.
        refreshNoticeIcon();
        Glide.with(this).resumeRequests();
        super.onResume();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Glide.get(NewsActivity.this).clearMemory();
        Glide.with(this).pauseRequests();

    }

    public void clickComment(View view) {
        News news = (News) view.getTag();
        MobclickAgent.onEvent(this,
                "event_target_to_view_comments_from_list");
        NewsCommentsActivity_.createIntentBuilder(this).setNewsId(news.getNews_id()).start();
    }

    public void shareNews(View view) {
        News news = (News) view.getTag();
        shareManager.showShareDialog(listView, news);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4500 returns a GroupItem under "data". Its group id, plus the news id kept
        // by shareManager, opens the share screen.
        if (resultCode == RESULT_OK && requestCode == 4500) {
            GroupItem mGroupItem = (GroupItem) data.getSerializableExtra("data");
            ShareToXYQActivity_.createIntentBuilder(this).setGroupId(mGroupItem.Group_id)
                    .setNewsId(shareManager.getNewsId()).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are dropped; posted callbacks check isActivityIsDestroyed, and some also
        // check for null, before using them.
        destroyed = true;
        listView = null;
        newsAdapter = null;
        channelAdapter = null;
        newsManager = null;
        newsSettingManager = null;
        actionHelper = null;
        if (tipsRefresh.getVisibility() == View.VISIBLE) {
            tipsRefresh.clearAnimation();
        }
        System.gc();
    }

    @Override
    protected boolean canFinishOnBack() {
        // Sends back handling through onBackPressed and returns false.
        onBackPressed();
        return false;
    }

    @Override
    public void onBackPressed() {
        // When the activity manager counts only one activity, the main screen opens before this
        // one closes.
        if (ActivityManager.getSXActivityManager().getCount() == 1) {
            TargetMainActivity_.createIntentBuilder(this).start();
        }
        super.onBackPressed();
    }

}
