/*
 * Shows health news as a paged list with pull-to-refresh. A header pull asks the news manager to
 * reload. refreshData, annotated to run on the UI thread, then resets to page 0, stops both
 * spinners and replaces the adapter data. Each footer pull appends the next page from the manager.
 * After every fill, updateLoadMoreState turns footer loading on only while the manager reports
 * more items beyond the adapter's count. Favourite events from the event bus make the adapter
 * refresh its favourite marks.
 */
package com.prinomex.old.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.dao.HealthNews;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.HealthNewsManager;
import com.prinomex.old.ui.adapter.HealthNewsAdapter;
import com.prinomex.old.widget.PullToRefreshView;

import org.androidannotations.annotations.UiThread;

/**
 * 健康新闻列表
 */
public class HealthNewsActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	HealthNewsAdapter adapter;
	HealthNewsManager newsManager;
	PullToRefreshView pullToRefreshView;
	ListView listView;
	ImageView refreshButton;
	/**
	 * Zero-based index of the last page shown; refreshData resets it and each footer pull
	 * increments it.
	 */
	private int currentPage = 0;

	@Override
	protected void initViews() {
		eventBus.register(this);
	}

	public void onEvent(CCXEvent.GeneralEvent event) {
		if (event == CCXEvent.GeneralEvent.EVENT_NEWS_INFO_ADD_FAVOUR) {
			adapter.refreshFavour();
		}
	}

	@Override
	protected void releaseResources() {
		eventBus.unregister(this);
	}

	/**
	 * Runs once the views are bound. Load-more starts disabled until the first page shows whether
	 * more exist, and headerRefreshing at the end starts the first load.
	 */
	void resetConfiguration() {
		newsManager.attach(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.title_health_news);
		listView.setAdapter(adapter);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setPullRefreshEnable(true);
		pullToRefreshView.setLoadMoreEnable(false);
		pullToRefreshView.headerRefreshing();
	}

	void openNewsDetail(HealthNews selectedNews) {
		NewsInfoActivity_.intentBuilder(this).newsId(selectedNews.getNews_id().longValue()).start();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number goes up before fetching: after refreshData shows page 0, the first
		// footer pull fetches page 1.
		currentPage++;
		adapter.appendData(newsManager.getNewsByPage(currentPage), listView);
		updateLoadMoreState();
		pullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		newsManager.loadNews();
	}

	@UiThread
	public void refreshData() {
		// A reload always starts again from the first page, so setData replaces rather than
		// appends.
		currentPage = 0;
		stopLoadingAnimation(refreshButton);
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();
		adapter.setData(newsManager.getNewsByPage(currentPage), listView);
		updateLoadMoreState();
		listView.post(new NewsListPostTask(this));
	}

	public void refreshNews(View view) {
		// Ignores taps while the button's loading animation runs, so a second refresh cannot start
		// on top of the first.
		if (!isLoading(refreshButton)) {
			startLoadingAnimation(refreshButton);
			pullToRefreshView.headerRefreshing();
		}
	}

	private void updateLoadMoreState() {
		int countNow = adapter.getCount();
		if (newsManager.hasMore(countNow))
			pullToRefreshView.setLoadMoreEnable(true);
		else
			pullToRefreshView.setLoadMoreEnable(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			default:
				break;
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
