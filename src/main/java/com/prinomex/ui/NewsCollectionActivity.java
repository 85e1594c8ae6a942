/*
 * Shows the current user's favourited news of one kind in a paged pull-to-refresh list, and lets
 * the user unfavourite one item or clear the whole kind. afterViews derives the kind from the
 * title extra and starts the first load. Each network step is a background method that sets the
 * shared UserMethod root URL and calls it under a lock, then hands the Response to a UI-thread
 * method. That method updates the adapter, the refresh view's header and footer, the clear-all
 * action button and the empty view. lastNewsId holds the paging position, and clickedNews lets
 * onRestart refresh the item whose detail screen was opened.
 */
package com.prinomex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ClearCollectionRequest;
import com.prinomex.bean.NewsCollectionsResult;
import com.prinomex.bean.Response;
import com.prinomex.dao.News;
import com.prinomex.manager.NewsSettingManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.NewsNoticeAdapter;
import com.prinomex.ui.custom.SwipeListView;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_news_notices)
public class NewsCollectionActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    @ViewById
    PullToRefreshView refreshView;
    @ViewById
    SwipeListView listView;

    @ViewById
    View refreshBackground;

    @ViewById
    TextView emptyView;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @Bean
    NewsNoticeAdapter adapter;

    @Bean
    NewsSettingManager settingManager;

    @Extra
    String title;

    @Extra
    int type;

    /**
     * Kind sent to the server both when loading and when clearing; set once in afterViews.
     */
    private String newsType;

    /**
     * Paging cursor: 0 before the first load, then the id of the last item of the latest page, so
     * each request continues after what is already shown.
     */
    private long lastNewsId;

    /**
     * Item whose detail screen was last opened; onRestart reloads its stored row to refresh its
     * comment and favour state.
     */
    private News clickedNews;

    /**
     * Closes any open swiped row first; the loading dialog shown here is dismissed by
     * onCancelAttentionResult whatever the outcome.
     */
    public void cancelAttention(News news) {
        listView.clearCurrent();
        loadingDialog.show();
        cancelAttentionRequest(news);
    }

    @Background
    void loadFavourNews() {
        // All three background requests share this client and change its root URL per call.
        // Setting the URL and making the call under one lock keeps another request from swapping
        // the URL in between.
        synchronized (userMethod) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_favour_news"));

        // Asks for up to 10 items after lastNewsId; showFavourNews then runs with the result on
        // the UI thread.
        showFavourNews(userMethod.getFavorNews(UserUtil.getCurrentUserID(), newsType, 10, lastNewsId));
        }
    }

    @UiThread
    void showFavourNews(Response<NewsCollectionsResult> response) {
        loadingDialog.dismiss();
        refreshView.onFooterRefreshComplete();
        // Three outcomes are told apart: a successful non-empty page, a successful empty page, and
        // a non-zero Code. A null response matches none of them and only reaches the common steps
        // at the end.
        if (response != null && response.Code == 0 && response.getData() != null && response.getData().Favour != null && response.getData().Favour.size() > 0) {
            ArrayList<News> newsList = response.getData().Favour;

            final int oldSize = adapter.getCount();
            adapter.addNews(newsList);
            // Moves the cursor to the last item of this page, so the next footer pull starts after
            // it.
            lastNewsId = newsList.get(newsList.size() - 1).getNews_id();

            refreshView.isAllowDisplayHeader(true);
            // The footer stays only while fewer items are held than the server total. With
            // Total_amount 25, pages of 10, 10 and 5 give counts 10, 20 and 25, and the footer is
            // hidden after the third.
            refreshView.isAllowDisplayFooter(adapter.getCount() < response.getData().Total_amount);

            // On later pages this scrolls to index oldSize, the first newly appended row; the
            // first page is skipped. The scroll is posted so it runs after the list has taken in
            // the data change.
            if (oldSize != 0) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(oldSize);
                    }
                });
            }
        } else if (response != null && response.Code == 0 && response.getData() != null && (response.getData().Favour == null || response.getData().Favour.isEmpty())) {
            // The "no more" tip appears only when items are already shown; an empty first load is
            // covered by the empty view instead.
            if (adapter.getCount() > 0) {
                ToastMaster.makeText(NewsCollectionActivity.this, getString(R.string.tips_no_more_type).replace("type", title), Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            }
            refreshView.isAllowDisplayFooter(false);
            refreshView.isAllowDisplayHeader(false);
        } else if (response != null && response.Code != 0) {
            ExceptionUtil.handleExceptionCode(response);
            refreshView.isAllowDisplayFooter(false);
            refreshView.isAllowDisplayHeader(false);
        }

        // Runs for every outcome: passes -1 instead of the clear-all icon when the list is empty,
        // then syncs the empty view to the count.
        setActionBarButton(R.id.btn1, adapter.getCount() > 0 ? R.drawable.action_clear_all : -1);
        updateEmptyView();
    }

    @Background
    void cancelAttentionRequest(News news) {
        // Both the user id and the news id are longs, hence a Map of String to Long.
        Map<String, Long> param = new HashMap<>();
        param.put("ID", UserUtil.getCurrentUserID());
        param.put("News_id", news.getNews_id());

        synchronized (userMethod) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_cancel_attention"));
        onCancelAttentionResult(userMethod.cancelAttention(param), news);
        }
    }

    @UiThread
    void onCancelAttentionResult(Response<Object> result, News news) {
        loadingDialog.dismiss();
        if (result != null && result.Code == 0) {
            // The row is removed locally only after the server confirms; on failure the list stays
            // as it was.
            adapter.removeNews(news);
            setActionBarButton(R.id.btn1, adapter.getCount() > 0 ? R.drawable.action_clear_all : -1);
            updateEmptyView();

            ToastMaster.makeText(NewsCollectionActivity.this, R.string.tips_news_clear_one_success_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        } else if (result != null) {
            ExceptionUtil.handleExceptionCode(result);
        }
    }

    @AfterViews
    void afterViews() {
        // Derive the server-side collection type from the screen title
        newsType = title.replace("收藏", "").replace("新闻", "").replace("美文", "微信");

        // Installed before the first request so errors from every call go through this handler.
        userMethod.setRestErrorHandler(restErrorHandler);

        setupActionBar(title, true, -1, -1, -1, false);

        listView.setAdapter(adapter);

        // Header pull stays off until a non-empty page arrives; the footer pull requests the next
        // page.
        refreshView.isAllowDisplayHeader(false);
        refreshView.isAllowDisplayFooter(true);

        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);

        refreshView.setRefreshLogoBg(refreshBackground);

        listView.setPadding(0, 0, 0, 0);
        listView.setPullRefreshView(refreshView);

        ToastMaster.makeText(NewsCollectionActivity.this, getString(R.string.news_collection_tips).replace("type", title.replace("收藏", "")), Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);

        // First load; showFavourNews dismisses the dialog.
        loadingDialog.show();
        loadFavourNews();
    }

    @Override
    public void clickRight(View v) {
        showClearConfirmDialog();
    }

    private void showClearConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Fills the "type" placeholder with the title minus "收藏"; the message is rendered as HTML.
        String text = getString(R.string.tips_news_clear_confirm_tips).replace("type", title.replace("收藏", ""));
        builder.setTitle(R.string.tips_title);
        builder.setMessage(Html.fromHtml(text));
        builder.setPositiveButton(R.string.sport_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loadingDialog.show();
                clearCollectionRequest();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Background
    void clearCollectionRequest() {
        // Clearing targets the whole kind for this user, not individual news ids.
        ClearCollectionRequest request = new ClearCollectionRequest(UserUtil.getCurrentUserID(), newsType);
        synchronized (userMethod) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_channel_attention"));
        onClearCollectionResult(userMethod.clearCollection(request));
        }
    }

    @UiThread
    void onClearCollectionResult(Response<Object> result) {
        loadingDialog.dismiss();
        if (result != null && result.Code == 0) {
            // On success the list is emptied and the screen closes 300 ms later through a delayed
            // post on the list.
            adapter.clear();

            ToastMaster.makeText(NewsCollectionActivity.this, getString(R.string.tips_news_clear_success_tips).replace("type", title.replace("收藏", "")), Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);

            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300);
        } else if (result != null) {
            ExceptionUtil.handleExceptionCode(result);
        }
        // Runs for every outcome, including a null result.
        updateEmptyView();
    }

    @ItemClick
    void onNewsItemClick(News news) {
        // Items without a link do nothing when tapped.
        if (TextUtils.isEmpty(news.getLink()))
            return;
        // Marks the item read and stores it with insertOrReplace, so a row exists under the news
        // id that is passed, with type, to the detail screen.
        news.setIsRead(true);
        news.setInsert_time(System.currentTimeMillis() * 100);
        news.setNoticeIsRead(true);
        ccxApplication.getDaoSession().getNewsDao().insertOrReplace(news);
        clickedNews = news;
        NewsDetailActivity_.intentBuilder(this).newsId(news.getNews_id()).type(type).start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Copies comment and favour state from the stored row into the shown item, then redraws
        // the list.
        if (adapter != null && clickedNews != null) {
            Long news_id = clickedNews.getNews_id();
            News news = CCXApplication.getInstance().getDaoSession().getNewsDao().load(news_id);
            clickedNews.setComment(news.getComment());
            clickedNews.setUser_favour(news.getUser_favour());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull loads the next page from the current cursor.
        loadFavourNews();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull loads nothing: it finishes at once and only shows a tip.
        view.onHeaderRefreshComplete();
        ToastMaster.makeText(NewsCollectionActivity.this, R.string.tips_new_need_scroll, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
    }

    private void updateEmptyView() {
        int count = adapter.getCount();
        emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }
}
