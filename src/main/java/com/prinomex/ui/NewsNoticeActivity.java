/*
 * Shows the user's followed-news notices in a pull-to-refresh list and keeps their read state in
 * step with the server. Header pulls and the new-notice event fetch the first page on a background
 * thread. The matching result handler then runs on the UI thread, replaces noticeResult and
 * refills the adapter. Footer pulls page older read items onto that same noticeResult. Marking all
 * read, cancelling a follow and opening an item each change state, then re-fetch, drop the row or
 * re-sort it locally. The single userMethod client is shared by every request, so each caller sets
 * its root URL just before calling.
 */
package com.prinomex.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.NewsNoticeResult;
import com.prinomex.bean.Response;
import com.prinomex.dao.News;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.NewsSettingManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.NewsAdapter2;
import com.prinomex.ui.custom.SwipeListView;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_news_notices)
public class NewsNoticeActivity extends BaseActivity implements AbsListView.OnScrollListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @Bean
    NewsAdapter2 adapter;
    @Bean
    NewsSettingManager settingManager;

    @ViewById
    PullToRefreshView refreshView;
    @ViewById
    SwipeListView listView;
    @ViewById
    View refreshBackground;
    @ViewById
    TextView emptyView;

    /**
     * Last opened item; onRestart refreshes its comment and favour values from the local database.
     */
    private News currentNews;

    /**
     * Latest first-page result, null until the first successful header load. The all-read request,
     * paging and item-read bookkeeping read from it or add to it, and clickRight does nothing
     * while it is null.
     */
    private NewsNoticeResult noticeResult;

    /**
     * Both are captured on every scroll callback but used only once scrolling stops.
     */
    private int firstVisibleItem; //当前第一个可见的item的位置
    private int visibleItemCount;//当前可见的item个数

    /**
     * Event-bus callback, active between initViews and releaseResources. A favourite change swaps
     * the updated item into the adapter. An image-mode change re-reads the setting for type 0. A
     * new-notice push triggers the same background fetch as a header pull.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_NEWS_INFO_ADD_FAVOUR) {
            adapter.updateNews((News) event.getMessage().obj);
        } else if (event == CCXEvent.GeneralEvent.EVENT_IMAGE_LOAD_TYPE_CHANGED) {
            adapter.setShowImages(settingManager.isNeedLoadImage(this, 0));
        } else if (event == CCXEvent.GeneralEvent.EVENT_NEW_NOTICE) {
            requestNewNotices();
        }
    }

    /**
     * Starts un-following an item; the loading dialog stays up until onCancelAttentionResult
     * dismisses it on the UI thread.
     */
    public void cancelAttention(News news) {
        listView.clearCurrent();
        loadingDialog.show();
        requestCancelAttention(news);
    }

    @Background
    void requestCancelAttention(News news) {
        Map<String, Long> parameter = new HashMap<String, Long>();
        parameter.put("ID", UserUtil.getCurrentUserID());
        parameter.put("News_id", news.getNews_id());
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_cancel_attention"));
        // Runs the blocking call on this background thread, then hands the response and the same
        // news item to the UI-thread handler so it knows which row to remove.
        onCancelAttentionResult(userMethod.cancelAttention(parameter), news);
    }

    @Override
    protected void initViews() {
        // Pairs with the unregister in releaseResources, which stops event delivery to this
        // activity.
        eventBus.register(this);
    }

    /**
     * Always dismisses the dialog first. On Code 0 the row leaves the adapter, any other code goes
     * to the shared handler, and a null response only closes the dialog.
     */
    @UiThread
    void onCancelAttentionResult(Response<Object> response, News news) {
        loadingDialog.dismiss();
        if (response != null && response.Code == 0) {
            adapter.removeNews(news);
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    /**
     * Runs once the views are bound. It dismisses the status-bar notification posted under id 1,
     * attaches the error handler, and wires the list, pull view and scroll listener. The header
     * refresh view is opened only when it is not already refreshing.
     */
    @AfterViews
    void afterViews() {
        ((NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE)).cancel(1);
        userMethod.setRestErrorHandler(restErrorHandler);
        setupActionBar(getString(R.string.news_notice), true, R.drawable.v2_btn_all_read, -1, -1, false);
        listView.setAdapter(adapter);
        listView.setPullRefreshView(refreshView);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.isAllowDisplayHeader(true);
        // Footer paging stays hidden until onNewNoticesResult enables it from hasNextPage, so
        // older pages are requested only after noticeResult exists.
        refreshView.isAllowDisplayFooter(false);
        refreshView.setOnFooterRefreshListener(this);
        if (!refreshView.headerIsRefreshing())
            refreshView.openRefreshView();
        refreshView.setRefreshLogoBg(refreshBackground);
        listView.setOnScrollListener(this);
    }

    /**
     * The right action-bar button marks everything read. The request body comes from noticeResult,
     * so with none loaded the tap is ignored. The URL is set here on the UI thread before the
     * background call is queued.
     */
    @Override
    public void clickRight(View v) {
        if (noticeResult != null) {
            loadingDialog.show();
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_all_news_read"));
            requestSetAllRead();
        }
    }

    @Background
    void requestSetAllRead() {
        // Reads noticeResult on the background thread; clickRight checked that it was non-null
        // before queuing this.
        onSetAllReadResult(
                userMethod.setAllNewsRead(noticeResult.getSetAllNewsReadRequestPara()));
    }

    /**
     * On success the header refresh is reopened so the list is shown again with the new read
     * state; failures go to the shared code handler.
     */
    @UiThread
    void onSetAllReadResult(Response<Object> response) {
        loadingDialog.dismiss();
        if (response != null && response.Code == 0) {
            refreshView.openRefreshView();
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * Items with no link are ignored. Otherwise the item is flagged read, saved to the local
     * database and its comments screen opened. One second later, if it was an unread notice, it
     * moves into noticeResult's read items and the list and unread indicator are redrawn. A null
     * or already-true earlier flag skips that step, so reopening a read item does not add it
     * twice.
     */
    @ItemClick
    void onNoticeItemClick(final News news) {
        if (TextUtils.isEmpty(news.getLink()))
            return;
        news.setIsRead(true);
        news.setInsert_time(System.currentTimeMillis() * 100);
        // Captured before the next line overwrites the flag, because the delayed task needs the
        // earlier state.
        final Boolean wasRead = news.getNoticeIsRead();
        news.setNoticeIsRead(true);
        // insertOrReplace writes by primary key, so opening the same notice again overwrites its
        // row instead of adding another.
        application.getDaoSession().getNewsDao().insertOrReplace(news);
        currentNews = news;
        NewsCommentsActivity_.getIntentBuilder(this).newsId(news.getNews_id().longValue()).start();
        // Deferred by 1000 ms on the list's handler; it runs after this method returns, which is
        // why it re-checks noticeResult.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wasRead != null && !wasRead && noticeResult != null) {
                    noticeResult.addReadItem(news);
                    adapter.setNews(noticeResult.getAll());
                    updateUnreadIndicator(noticeResult);
                }
            }
        }, 1000);
    }

    /**
     * After returning from another screen, copies the stored comment and favour values for the
     * last opened item onto the in-memory object and redraws. Database changes made while away
     * therefore appear without a network reload.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != adapter && currentNews != null) {
            Long newsId = currentNews.getNews_id();
            News news = CCXApplication.getInstance().getDaoSession().getNewsDao().load(newsId);
            currentNews.setComment(news.getComment());
            currentNews.setUser_favour(news.getUser_favour());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only records the visible range; the adapter is told later, in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Counts refresh once per stop rather than on every scroll frame. Example: stopping with
        // rows 5 to 11 on screen calls refreshCounts(5, 7).
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.refreshCounts(firstVisibleItem, visibleItemCount);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        requestNewNotices();
    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        requestOldNotices();
    }

    /**
     * Fetches up to 10 older notices after noticeResult's last item id. The error handler and URL
     * are set again right before the call because the client is shared.
     */
    @Background
    void requestOldNotices() {
        userMethod.setRestErrorHandler(restErrorHandler);
        String url = SystemSettingManager.getUrlByKey("Get_old_attention");
        userMethod.setRootUrl(url);
        onOldNoticesResult(userMethod.getOldNotice(UserUtil.getCurrentUserID(),
                noticeResult.getLastItemId(), 10));
    }

    /**
     * Stops the footer spinner first, whatever the outcome. An empty or missing Read list means
     * the end was reached, so a tip is shown and the footer hidden. Otherwise the new read items
     * are merged into noticeResult, the adapter takes its UI list, and the footer stays only while
     * hasNextPage is true.
     */
    @UiThread
    void onOldNoticesResult(Response<NewsNoticeResult> response) {
        refreshView.onFooterRefreshComplete();
        if (response != null && response.Code == 0) {
            final NewsNoticeResult result = response.getData();
            if (result.Read == null || result.Read.isEmpty()) {
                ToastMaster.makeText(this, R.string.tips_no_more, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                refreshView.isAllowDisplayFooter(false);
            } else {
                // Taken before setNews, because afterwards getCount already includes the new rows.
                // Example: 10 rows plus 10 loaded gives position 10, the first added row when rows
                // are appended.
                final int previousCount = adapter.getCount();
                noticeResult.addReadList(result.Read);
                adapter.setNews(noticeResult.getUIList());
                refreshView.isAllowDisplayFooter(noticeResult.hasNextPage());
                // Posted so the scroll runs after the list has processed the new adapter data.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scroll to the first newly loaded item
                        listView.smoothScrollToPosition(previousCount);
                    }
                });
            }
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * Loads the first page for the current user; header pulls and the new-notice event both call
     * it.
     */
    @Background
    void requestNewNotices() {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_news_attention_list"));
        onNewNoticesResult(userMethod.getNewsNotice(UserUtil.getCurrentUserID()));
    }

    /**
     * Replaces noticeResult wholesale, so older items paged in earlier are dropped and paging
     * restarts from the new last item. The empty view is updated after both success and failure
     * from whatever the adapter holds; after a failed first load the count is 0 and the empty text
     * shows.
     */
    @UiThread
    public void onNewNoticesResult(Response<NewsNoticeResult> response) {
        refreshView.onHeaderRefreshComplete();
        if (response != null && response.Code == 0) {
            noticeResult = response.getData();
            adapter.setNews(noticeResult.getAll());
            updateUnreadIndicator(noticeResult);
            refreshView.isAllowDisplayFooter(noticeResult.hasNextPage());
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
        int itemsCount = adapter.getCount();
        emptyView.setVisibility(itemsCount == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * With no result or no unread items, the action bar is rebuilt without the all-read icon and
     * the stored notice flag is cleared to an empty string. Otherwise the flag is set to X and the
     * icon is restored on btn1.
     */
    private void updateUnreadIndicator(NewsNoticeResult result) {
        if (result == null || !result.isExistUnRead()) {
            setupActionBar(getString(R.string.news_notice), true, -1, -1, -1, false);
            UserUtil.updateNewsNotice("");
        } else {
            UserUtil.updateNewsNotice("X");
            setActionBarButton(R.id.btn1, R.drawable.v2_btn_all_read);
        }
    }
}
