/*
 * Shows the user's followed-news notices in a pull-to-refresh swipe list. A header pull loads the
 * first page into noticeResult, a footer pull appends older read items to it, and the right
 * action-bar button marks every notice as read. Each load method makes a blocking call on the
 * shared userMethod client, whose root URL is reset before every request, and passes the response
 * to a matching @UiThread result method; NewsNoticeActivity_ moves these to a background thread
 * and the main thread. Event-bus events update favour state or image loading, or trigger a reload;
 * registration spans initViews to releaseResources.
 */
package com.prinomex.old.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.NewsNoticeResult;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.News;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.SettingManager;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.ui.adapter.NewsNoticeAdapter;
import com.prinomex.old.ui.custom.SwipeListView;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.PullToRefreshView;
import com.prinomex.old.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.UiThread;

public class NewsNoticeActivity extends BaseActivity implements AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    PullToRefreshView refreshView;

    SwipeListView listView;

    NewsNoticeAdapter adapter;

    SettingManager settingManager;

    UserMethod userMethod;

    CCXRestErrorHandler errorHandler;

    /**
     * Cached by onScroll on every scroll callback, so that onScrollStateChanged can load images
     * only for the rows on screen once scrolling stops.
     */
    private int firstVisibleItem;
    private int visibleItemCount;

    /**
     * Null until the first successful header load, and clickRight does nothing while it is null.
     * Later header loads replace it, while older pages are merged into it, and it supplies both
     * the paging cursor and the mark-all-read request.
     */
    NewsNoticeResult noticeResult;

    /**
     * Set by onNewsClick; onRestart uses it to pull the comment and favour fields back from the
     * local database after the comments screen closes.
     */
    private News currentNews;

    @Override
    protected void initViews() {
        // Must be paired with the unregister in releaseResources, otherwise onEvent keeps
        // receiving posts for a finished activity.
        eventBus.register(this);
    }

    /**
     * Runs only after refreshView, listView, adapter, userMethod and errorHandler are assigned,
     * since it uses all of them. The footer starts disabled and is enabled only when a loaded page
     * reports hasNextPage.
     */
    void resetConfiguration() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Only the notification posted with id 1 is removed; any others stay in the shade.
        notificationManager.cancel(1);

        userMethod.setRestErrorHandler(errorHandler);
        setTitle(R.string.news_notice);
        initActionBar(getString(R.string.news_notice), true, null, null);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setHeaderEnabled(true);
        refreshView.setFooterEnabled(false);
        refreshView.setOnFooterRefreshListener(this);
        // Skips starting a second refresh when one is already in progress, for example when the
        // view is set up again while a load is still pending.
        if (!refreshView.isRefreshing()) {
            refreshView.refresh();
        }
        listView.setOnScrollListener(this);
    }

    public void clickRight(View view) {
        // Without a loaded result there are no request parameters to send, so the tap is ignored
        // and no progress bar is shown.
        if (noticeResult != null) {
            progressBar.show();
            // userMethod is shared by all requests on this screen, so the root URL must be set
            // right before each call or the request goes to whatever endpoint was used last.
            userMethod.setRootUrl(UrlManager.getUrl("Put_all_news_read"));
            setAllNewsRead();
        }
    }

    void setAllNewsRead() {
        // Blocking call whose response goes straight to onSetAllNewsReadResult; the request body
        // comes from the current noticeResult.
        onSetAllNewsReadResult(userMethod.setAllNewsRead(noticeResult.getSetAllNewsReadRequestPara()));
    }

    @UiThread
    void onSetAllNewsReadResult(Response<String> response) {
        progressBar.dismiss();
        // A success triggers a fresh refresh so that the read state comes from the server. A
        // non-zero code is only logged, and a null response only dismisses the progress bar.
        if (response != null && response.Code == 0) {
            refreshView.refresh();
        } else if (response != null) {
            AppLogger.logError(response.Code + "");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Images are requested only when the list comes to rest, so a fling does not start loads
        // for rows that merely pass by.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.loadVisibleImages(firstVisibleItem, visibleItemCount);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only runs when a news item was opened from this screen. The row object held by the
        // adapter is updated in place from the stored copy with the same id, and
        // notifyDataSetChanged redraws it.
        if (adapter != null && currentNews != null) {
            Long tmpId = currentNews.getNews_id();
            News tmp = CCXApplication.getInstance().getDaoSession().getNewsDao().load(tmpId);

            currentNews.setComment(tmp.getComment());
            currentNews.setUser_favour(tmp.getUser_favour());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadNewsNotice();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadOldNotices();
    }

    /**
     * Requests up to 10 items older than noticeResult.getLastItemId(), so a header load must have
     * succeeded first. The footer is enabled only after such a load.
     */
    void loadOldNotices() {
        userMethod.setRestErrorHandler(errorHandler);
        String flag = UrlManager.getUrl("Get_old_attention");
        userMethod.setRootUrl(flag);
        onOldNoticeLoaded(userMethod.getOldNotice(UserUtil.getUserId(), noticeResult.getLastItemId(), 10));
    }

    @UiThread
    void onOldNoticeLoaded(Response<NewsNoticeResult> response) {
        // The footer spinner is stopped before the response is checked, so it never stays spinning
        // after a failure.
        refreshView.onFooterRefreshComplete();
        if (response != null && response.Code == 0) {
            NewsNoticeResult tmp = response.Data;
            // A null or empty Read list means there is nothing older: a toast is shown and the
            // footer is disabled. Otherwise the page is merged and the adapter is given the
            // rebuilt getUIList, with the footer following hasNextPage.
            if (tmp.Read == null || tmp.Read.isEmpty()) {
                ToastUtil.show(this, R.string.tips_no_more, 1);
                refreshView.setFooterEnabled(false);
            } else {
                noticeResult.addReadList(tmp.Read);
                adapter.setNewsList(noticeResult.getUIList());
                refreshView.setFooterEnabled(noticeResult.hasNextPage());
            }
        } else if (response != null) {
            AppLogger.logError(response.Code + "");
        }
    }

    /**
     * Also called from onEvent for EVENT_NEW_NOTICE, not only from a header pull.
     */
    void loadNewsNotice() {
        String flag = UrlManager.getUrl("Get_news_attention_list");
        userMethod.setRootUrl(flag);
        onNewsNoticeLoaded(userMethod.getNewsNotice(UserUtil.getUserId()));
    }

    @UiThread
    public void onNewsNoticeLoaded(Response<NewsNoticeResult> response) {
        refreshView.onHeaderRefreshComplete();
        if (response != null && response.Code == 0) {
            // Replaces the whole result, so pages appended by earlier footer loads are dropped and
            // the list restarts from getAll().
            noticeResult = response.Data;
            adapter.setNewsList(noticeResult.getAll());
            updateTitleBar(noticeResult);
            refreshView.setFooterEnabled(noticeResult.hasNextPage());
        } else if (response != null) {
            AppLogger.logError(response.Code + "");
        }
    }

    /**
     * Swiped-open rows are closed before the request starts. The progress bar stays up until
     * onCancelAttentionResult dismisses it.
     */
    public void beginCancelAttention(News afterCancelNews) {
        this.listView.closeOpenItems();
        progressBar.show();
        cancelAttention(afterCancelNews);
    }

    void cancelAttention(News news) {
        // Both the user ID and the news id are sent as Long values under the keys "ID" and
        // "News_id".
        Map<String, Long> paras = new HashMap<String, Long>();
        paras.put("ID", UserUtil.getUserId());
        paras.put("News_id", news.getNews_id());
        userMethod.setRootUrl(UrlManager.getUrl("Put_cancel_attention"));
        onCancelAttentionResult(userMethod.cancelAttention(paras), news);
    }

    @UiThread
    void onCancelAttentionResult(Response<String> result, News news) {
        progressBar.dismiss();
        if (result != null && result.Code == 0) {
            // The row is removed only after the server returns code 0, so a failed request leaves
            // the list unchanged.
            adapter.removeNews(news);
        } else if (result != null) {
            AppLogger.logError("" + result.Code);
        }
    }

    public void onEvent(CCXEvent.GeneralEvent event) {
        // Only three event types are handled and any other GeneralEvent is ignored.
        if (event == CCXEvent.GeneralEvent.EVENT_NEWS_INFO_ADD_FAVOUR) {
            Message msg = event.getMessage();
            if (msg != null) {
                Object param = msg.obj;
                // msg.obj is cast to News without a check, so a favour event must carry a News
                // object.
                adapter.updateFavour((News) param);
            }
        } else if (event == CCXEvent.GeneralEvent.EVENT_IMAGE_LOAD_TYPE_CHANGED) {
            // Reads the setting again from settingManager rather than taking a value from the
            // event.
            boolean imageLoad = settingManager.isImageLoadEnabled(this);
            adapter.setImageLoadEnabled(imageLoad);
        } else if (event == CCXEvent.GeneralEvent.EVENT_NEW_NOTICE) {
            loadNewsNotice();
        }
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    private void updateTitleBar(NewsNoticeResult result) {
        // With unread items, the unread flag is set to "X" and the set-all-read button is shown;
        // otherwise the flag is cleared with "" and there is no right button. clickRight is
        // therefore reachable only while something is unread.
        if (result != null && result.isExistUnRead()) {
            UserUtil.setUnreadFlag("X");
            initActionBar(getString(R.string.news_notice), true, getString(R.string.news_set_all_read), null);
        } else {
            initActionBar(getString(R.string.news_notice), true, null, null);
            UserUtil.setUnreadFlag("");
        }
    }

    /**
     * Only items with a non-empty link open. The item is marked read, its insert time is stamped,
     * it is saved with insertOrReplace and remembered in currentNews, and then the comments screen
     * is opened.
     */
    void onNewsClick(News news) {
        if (!TextUtils.isEmpty(news.getLink())) {
            news.setIsRead(true);
            // The stored value is the current milliseconds multiplied by 100; for example,
            // 1,700,000 ms becomes 170,000,000.
            news.setInsert_time(System.currentTimeMillis() * 100);
            Boolean preFlag = news.getNoticeIsRead();
            news.setNoticeIsRead(true);
            application.getDaoSession().getNewsDao().insertOrReplace(news);
            currentNews = news;
            NewsCommentsActivity_.intent(this).newsId(news.getNews_id()).start();
            // One second later NewsReadRestoreTask runs with preFlag, which holds the notice-read
            // value from before this click, together with the same News object.
            listView.postDelayed(new NewsReadRestoreTask(this, preFlag, news), 1000);
        }
    }

}
