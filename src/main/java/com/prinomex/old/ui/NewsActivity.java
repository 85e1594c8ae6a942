/*
 * Shows a paged news list for a logged-in user, with a pull-to-refresh list, a curtain holding a
 * channel grid, and an action-bar menu. Once views are bound, resetConfiguration wires the list,
 * refresh view and channel grid. A header refresh asks NewsManager for the selected channel;
 * reloadNews then replaces the list with page 0, and each footer refresh appends the next page.
 * channelTitle is the channel key shared by every query and the title, and null stands for the
 * recommended channel. EventBus events update favours, image-load mode and the notice icon, and
 * onRestart copies comment and favour counts back from the database for the last opened item.
 */
package com.prinomex.old.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.dao.News;
import com.prinomex.old.dao.NewsChannel;
import com.prinomex.old.dao.User;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.NewsManager;
import com.prinomex.old.manager.SettingManager;
import com.prinomex.old.ui.adapter.NewsAdapter;
import com.prinomex.old.ui.adapter.OtherAdapter;
import com.prinomex.old.ui.custom.CurtainView;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.PullToRefreshView;
import com.prinomex.old.widget.ToastUtil;

import java.lang.reflect.Method;
import java.util.List;

import org.androidannotations.annotations.UiThread;

// 健康资讯列表
public class NewsActivity extends BaseActivity implements AbsListView.OnScrollListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Page already shown: reloadNews resets it to 0, and each footer refresh increments it before
	 * fetching that page.
	 */
	private int pageIndex = 0;
	NewsAdapter newsAdapter;
	OtherAdapter channelAdapter;

	NewsManager newsManager;
	SettingManager channelManager;

	CurtainView curtain;
	PullToRefreshView pullToRefreshView;
	ListView newsList;
	ImageView refreshButton;
	ImageView cover; // 遮罩
	/**
	 * Taken from the isShowCover intent extra. When true, resetConfiguration reveals the cover;
	 * any menu selection or a tap on the cover hides it again.
	 */
	boolean showCover; // 是否显示遮罩
	boolean fromShortCut;
	/**
	 * Null until onCreateOptionsMenu runs, so earlier updateNoticeIcon calls change nothing.
	 */
	private Menu optionsMenu; // 菜单
	GridView channelGrid; // 频道

	/**
	 * Null means the recommended channel. The value is passed as the channel to every NewsManager
	 * query and also drives updateTitle.
	 */
	String channelTitle; // 频道名称
	/**
	 * Item last opened in the detail screen; onRestart refreshes its comment and favour counts
	 * from the database.
	 */
	private News currentNews;
	/**
	 * Last values reported by onScroll, used when scrolling stops so images load only for the
	 * visible rows.
	 */
	private int scrollFirstItem; // 滚动首项
	private int scrollVisibleCount; // 滚动可视数量

	@Override
	protected void initViews() {
		// Undone in releaseResources; without this registration onEvent never receives events.
		eventBus.register(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFromShortCut", fromShortCut);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			fromShortCut = savedInstanceState.getBoolean("isFromShortCut");
		}
	}

	// 通用的事件处理接口
	public void onEvent(CCXEvent.GeneralEvent event) {
		if (event == CCXEvent.GeneralEvent.EVENT_NEWS_INFO_ADD_FAVOUR && event.getMessage() != null) {
			Object obj = event.getMessage().obj;
			// The message object is cast to News, so senders of this event must put a News in it.
			News news = (News) obj;
			newsAdapter.addFavour(news);
		}

		else if (event == CCXEvent.GeneralEvent.EVENT_IMAGE_LOAD_TYPE_CHANGED) {
			newsAdapter.setImageLoadType(channelManager.getImageLoadType(this));
		}

		// 新的通知消息，标记Notice图标
		else if (event == CCXEvent.GeneralEvent.EVENT_NEW_NOTICE) {
			updateNoticeIcon();
		}
	}

	@Override
	protected void releaseResources() {
		eventBus.unregister(this);
	}

	public void clickCover(View view) {
		view.setVisibility(View.GONE);
	}

	void resetConfiguration() {
		// A logged-out user gets a toast and the screen closes before anything below is set up.
		if (!UserUtil.isLogin()) {
			ToastUtil.show(this, R.string.news_change_to_login, 1);
			finish();
		} else {
			// 标题主页设置
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);

			checkShortcutPrompt();

			newsManager.init(this);
			updateTitle();

			// 遮罩层
			if (showCover) {
				cover.setVisibility(View.VISIBLE);
			}

			// 赋值Adapter
			newsAdapter.setImageLoadType(channelManager.getImageLoadType(this));
			newsList.setAdapter(newsAdapter);

			// 刷新控件
			pullToRefreshView.setOnHeaderRefreshListener(this);
			// Listeners are set before headerRefreshing, because that call starts a refresh and so
			// calls onHeaderRefresh. Footer loading stays off until updateLoadMore finds more
			// items.
			pullToRefreshView.setOnFooterRefreshListener(this);
			pullToRefreshView.setHeaderRefreshEnabled(true);
			pullToRefreshView.setFooterRefreshEnabled(false);
			pullToRefreshView.headerRefreshing();

			// 频道列表
			initChannelGrid();
			newsList.setOnScrollListener(this);
			// 需要时请求频道数据
			if (channelManager.needLoadChannels()) {
				// Shown after initChannelGrid, since that ends in updateChannelGrid, which
				// dismisses the progress bar.
				progressBar.show();
				channelManager.loadChannels(this);
			}
		}
	}

	/**
	 * Counter stored under NEWS_ALLOW_INSTALL_SHORT_CUT, read as 1 when unset. The first call
	 * saves 2 and the second saves 3. The third and every later call read 3 and show the dialog
	 * without saving again; a stored value above 3 does neither.
	 */
	private void checkShortcutPrompt() {
		// 读取打开次数
		int showIndex = 1;
		String showIndexString = CommonUtils.getConfig("NEWS_ALLOW_INSTALL_SHORT_CUT", this);
		if (TextUtils.isEmpty(showIndexString)) {
			showIndex = 1;
		} else {
			showIndex  = Integer.valueOf(showIndexString);
		}
		
		if (showIndex == 3) {
			showShortcutDialog();
		} else if (showIndex < 3) {
			// 每次递增计数
			showIndex++;
			// 保存计数
			CommonUtils.setConfig(this, "NEWS_ALLOW_INSTALL_SHORT_CUT", String.valueOf(showIndex));
		}
	}

	/**
	 * 提示添加快捷方式的对话框
	 */
	private void showShortcutDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		String content2 = getString(R.string.tips_show_short_cut);
		dialog.setTitle(R.string.tips_title);
		dialog.setMessage(Html.fromHtml(content2));
		dialog.setPositiveButton(R.string.tips_btn_agree, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(NewsActivity.this, NewAddShortCutActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromGuid", true);
				bundle.putString("type", "2");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		dialog.setNegativeButton(R.string.tips_btn_confuse, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	/**
	 * Builds the grid inside the curtain. Tapping a channel selects it and toggles the curtain
	 * shut.
	 */
	private void initChannelGrid() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View channelView = inflater.inflate(R.layout.item_my_channel, null);
		channelAdapter = new OtherAdapter(this);
		channelGrid = (GridView) channelView.findViewById(R.id.gridView);
		channelGrid.setAdapter(channelAdapter);
		channelGrid.setBackgroundColor(getResources().getColor(R.color.subscribe_bg));
		channelGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsChannel channel = (NewsChannel) parent.getAdapter().getItem(position);
				selectChannel(channel);
				curtain.toggle();
			}
		});
		curtain.setView(channelView);
		updateChannelGrid();
	}

	public void updateChannelGrid() {
		progressBar.dismiss();
		// Reads channels with getChannels(true). When setChannels returns false, the title resets
		// to null (recommended) and the list is fetched again.
		List<NewsChannel> list = channelManager.getChannels(true);
		int size = list.size();
		if (!channelAdapter.setChannels(list)) {
			channelTitle = null;
			pullToRefreshView.headerRefreshing();
		}
		// 更新GridView高度
		int height = (int) (50.0F * CommonUtils.getDensity());
		if (size > 3 && size < 7) {
			height = 2 * height - (int) (5.0F * CommonUtils.getDensity());
		} else if (size > 6) {
			height = 3 * height - (int) (12.0F * CommonUtils.getDensity());
		}
		channelGrid.getLayoutParams().height = height;
		curtain.reset(height);
	}

	private void selectChannel(NewsChannel channel) {
		// The list is cleared before refetching, so the old channel's items never appear under the
		// new title.
		channelAdapter.setSelectedChannel(channel);
		// 清空
		newsAdapter.setNews(null, null, 0);
		// 设置标题
		channelTitle = channel.getChannel_name();
		// The recommended channel is stored as null, matching the empty-title branch in
		// updateTitle and the default query.
		if (channelTitle.equals(getString(R.string.news_recommend))) {
			channelTitle = null;
		}
		updateTitle();
		// 重新拉去数据
		pullToRefreshView.headerRefreshing();
	}

	/**
	 * An empty title gives the recommend text plus the news text. A name of up to two characters
	 * also gets the news suffix; longer names stand alone.
	 */
	final void updateTitle() {
		String newsString = getString(R.string.news_title);
		String recommendString = getString(R.string.news_recommend);
		if (TextUtils.isEmpty(channelTitle)) {
			setTitle(recommendString + newsString);
		} else if (channelTitle.length() <= 2) {
			setTitle(channelTitle + newsString);
		} else {
			setTitle(channelTitle);
		}
	}

	void openNews(News news) {
		// Items without a link only show an error toast. Otherwise the item is marked read and
		// redrawn, then the detail screen opens by news id.
		if (TextUtils.isEmpty(news.getLink())) {
			ToastUtil.show(this, "数据错误", 1);
		}
		// 更新未读标志
		else {
			currentNews = news;
			news.setIsRead(true);
			newsAdapter.notifyDataSetChanged();
			NewsDetailActivity_.intentBuilder(this).newsId(news.getNews_id()).start();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Other screens write counts to the database rather than to this in-memory item; the
		// comment screen, for example, saves its comment count. Those changes reach the list only
		// through this reload by id.
		if (newsAdapter != null && currentNews != null) {
			// 更新评论和收藏
			Long newsId = currentNews.getNews_id();
			News news = CCXApplication.getInstance().getDaoSession().getNewsDao().load(newsId);
			currentNews.setComment(news.getComment());
			currentNews.setUser_favour(news.getUser_favour());
			newsAdapter.notifyDataSetChanged();
		}
		// Rebuilt on every restart, so the grid and its height match what SettingManager currently
		// returns.
		updateChannelGrid();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incrementing first means the first footer load fetches page 1, after reloadNews has
		// shown page 0. The items are appended.
		pageIndex++;
		newsAdapter.addNews(newsManager.getNews(pageIndex, channelTitle), newsList);
		updateLoadMore();
		pullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Only passes the channel to requestNews; reloadNews is what ends the refresh indicators
		// and fills the list.
		newsManager.requestNews(channelTitle);
	}

	@UiThread
	public void reloadNews(int type) {
		// Resets paging, stops the button spin and both pull indicators, then replaces the list
		// with page 0 and passes type through to the adapter.
		pageIndex = 0;
		stopLoadingAnimation(refreshButton);
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();
		newsAdapter.setNews(newsManager.getNews(pageIndex, channelTitle), newsList, type);
		// 更新加载更多
		updateLoadMore();
		newsList.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	private void updateLoadMore() {
		int count = newsAdapter.getCount();
		// Footer loading is on only while NewsManager reports more items beyond the adapter's
		// current count for this channel.
		if (newsManager.hasMore(count, channelTitle)) {
			pullToRefreshView.setFooterRefreshEnabled(true);
		} else {
			pullToRefreshView.setFooterRefreshEnabled(false);
		}
	}

	@UiThread
	void updateNoticeIcon() {
		User user = UserUtil.getUser();
		// No user counts as no new message; any non-empty news_message shows the "new" notice
		// icon.
		String newMessage = (UserUtil.getUser() != null ? user.getNews_message() : "");
		boolean hasNew = !TextUtils.isEmpty(newMessage);
		if (optionsMenu != null) {
			MenuItem item = optionsMenu.findItem(R.id.menu_item_notice);
			if (item != null) {
				item.setIcon(hasNew ? R.drawable.menu_news_notice_new : R.drawable.menu_news_notice_normal);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_news, menu);
		optionsMenu = menu;
		updateNoticeIcon();
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Reflection calls setOptionalIconsVisible(true) on a MenuBuilder so item icons show when
		// the action-bar menu opens. Any exception leaves the menu unchanged.
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
					m.setAccessible(true);
					m.invoke(menu, true); // 通过反射实现菜单图标显示
				} catch (Exception e) {

				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu choice hides the cover overlay.
		cover.setVisibility(View.GONE);
		switch (item.getItemId()) {
		case R.id.menu_go_to_register:
			curtain.toggle();
			// Checked after toggle, so the tip appears only when the curtain has just opened and
			// the grid holds exactly one channel.
			if (curtain.expanded && channelAdapter.getCount() == 1) {
				ToastUtil.show(this, R.string.news_add_channel_tips, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.menu_item_notice:
			NewsNoticeActivity_.intentBuilder(this).start();
			break;
		case R.id.menu_item_setting:
			NewsSettingActivity_.intentBuilder(this).start();
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		scrollFirstItem = firstVisibleItem;
		scrollVisibleCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Images load only once scrolling stops, for the range onScroll last reported.
		if (scrollState == SCROLL_STATE_IDLE) {
			newsAdapter.loadImages(scrollFirstItem, scrollVisibleCount);
		}
	}

	@Override
	public void onBackPressed() {
		// Starts the main screen before default back handling closes this one; the up button is
		// routed here too.
		TargetMainActivity_.intentBuilder(this).start();// 跳转到首页
		super.onBackPressed();
	}

	public void refreshNews(View view1) {
		// Skipped while the button is spinning, so repeated taps start a single refresh;
		// reloadNews stops the spin.
		if (!isLoading(refreshButton)) {
			startLoadingAnimation(refreshButton);
			pullToRefreshView.headerRefreshing();
		}
	}

	@Override
	protected void onResume() {
		updateNoticeIcon();
		super.onResume();
	}
}
