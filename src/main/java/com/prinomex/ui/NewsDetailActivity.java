/*
 * Shows one news item in a web view with favour, comment and share actions, and marks it read on
 * first open. The subclass fills the extras and views and calls resetConfiguration. That method
 * loads or creates the News record, configures the web view, refreshes the favour icon and comment
 * badge and loads the link. After each finished page a script ties image clicks to openImage
 * through the imageListener bridge. Favour and read changes are saved to the database and sent
 * through newsManager, and an event-bus update reloads the record and redraws the favour and
 * comment state.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.prinomex.CCXApplication;
import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.dao.News;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.NewsManager;
import com.prinomex.manager.NewsSettingManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.ui.custom.ProgressTXWebView;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.androidannotations.annotations.UiThread;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class NewsDetailActivity extends BaseActivity {
	ProgressTXWebView webView;
	ImageView favourView;
	TextView commentNumView;
	View bottomView;

	long newsId;
	// True opens the user's score page, which always uses the id 1000 whatever newsId was passed.
	boolean isMyScoreNews;
	// News list type (as NewsSettingManager and NewsManager count it) and the title passed by callers.
	int type;
	String title;
	NewsManager newsManager;
	NewsSettingManager newsSettingManager;
	News news;

	String errorHtml = "<html><body><center><font size='5'  >"
			+ "网络错误!</font></center></body></html>";
	boolean favourSynced;
	boolean isFavoured;
	String pendingUrl;

	// loadNews must run first, since every later step reads news. setupWebView precedes loadUrl so
	// the client and settings apply to the first page.
	public void resetConfiguration() {
		setupActionBar(isMyScoreNews ? getString(R.string.news_score)
				: getString(R.string.news_detail), true, -1, -1, -1, false);
		loadNews();
		setupWebView();
		refreshFavourAndComment(false);
		webView.loadUrl(news.getLink());

		Boolean isRead = news.getIsRead();
		// A null or false flag counts as unread, so the flag is set and saved once. newsManager is
		// told with false, where clickFavour passes true.
		if (isRead == null || !isRead) {
			news.setIsRead(true);
			newsManager.requestAction(newsId, false, null);
			CCXApplication.getInstance().getDaoSession().getNewsDao()
					.update(news);
		}
	}

	private void loadNews() {
		// the score news is stored under the fixed id 1000
		if (isMyScoreNews) {
			newsId = 1000L;
		}
		news = CCXApplication
				.getInstance()
				.getDaoSession()
				.getNewsDao()
				.load(isMyScoreNews ? 1000L : newsId);
		// With no stored score record, one is built and inserted so later loads find it. For root
		// R and user U the link is R/News/news_content?News_ID=1000&ID=U, while the share link
		// leaves out the user id.
		if (isMyScoreNews && news == null) {
			news = new News();
			String baseUrl = SystemSettingManager.getRootUrl();
			news.setInsert_time(System.currentTimeMillis());
			news.setLink(baseUrl + "/News/news_content?News_ID=1000&ID="
					+ UserUtil.getCurrentUserID());
			news.setLink_share(baseUrl
					+ "/News/news_content_share?News_ID=1000");
			news.setTitle(SystemSettingManager.getUrlByKey("News1000_title"));
			news.setNews_id(1000L);
			newsId = 1000L;
			CCXApplication.getInstance().getDaoSession().getNewsDao()
					.insertOrReplace(news);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Registering here and removing in releaseResources bound the time during which onEvent
		// can be called.
		eventBusHelper.register(this);
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		eventBusHelper.unregister(this);
	}

	@SuppressWarnings("unused")
	public void onEvent(CCXEvent.GeneralEvent event) {
		if (event == CCXEvent.GeneralEvent.EVENT_NEWS_FAVOUR_AND_COMMENT_UPDATE_SUCCESS) {
			refreshFavourAndComment(true);
		}
	}

	@UiThread
	public void refreshFavourAndComment(boolean load) {
		// With load true the record saved by another screen is reread; with false the one already
		// held is reused. A null record leaves the views unchanged.
		if (load) {
			news = CCXApplication.getInstance().getDaoSession().getNewsDao()
					.load(newsId);
		}
		if (news != null) {
			isFavoured = !TextUtils.isEmpty(news.getUser_favour());

			favourView
					.setImageResource(isFavoured ? R.drawable.icon_collect_bigger
							: R.drawable.icon_uncollect_bigger);

			Integer commentCount = news.getComment();
			// The badge shows only a positive count, e.g. 3 shows "3"; null or 0 hides it.
			if (commentCount != null && commentCount > 0) {
				commentNumView.setText(String.valueOf(commentCount.intValue()));
				commentNumView.setVisibility(View.VISIBLE);
			} else {
				commentNumView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after the page is set up.
		newsManager.requestFavour(newsId, newsId, type);
	}

	final void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "        window.imageListener.openImage(this.src);  "
				+ "    }  " + "}" + "})()");
	}

	@JavascriptInterface
	public void openImage(String img) {
		// Starts the image viewer with the news title and the image URL the page passed.
		ImagePlayerActivity_.createIntentBuilder(this).setTitleName(news.getTitle()).setImageUrl(img).start();
	}

	@SuppressLint({ "DefaultLocale", "NewApi" })
	private void setupWebView() {
		webView.setWebViewClient(new NewsDetailWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// before API 17 every public method of a bridged object is reachable
		// from page scripts, so the image bridge is only added from API 17 on
		if (Build.VERSION.SDK_INT >= 17) {
			webView.addJavascriptInterface(this, "imageListener");
		}

		webView.getSettings().setAllowFileAccess(true);

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Network images are blocked when the news settings say this list type should not load
		// images.
		webView.getSettings().setBlockNetworkImage(
				!newsSettingManager.isNeedLoadImage(this, type));
	}

	public void clickShare(View view) {
		if (!CCXUtil.isNetworkAvailable(this)) {
			ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
		} else {
			share();
		}
	}

	public void clickComment(View view) {
		MobclickAgent.onEvent(this, "event_target_to_view_comments");
		// Passes the record's own news_id, which for the score page is 1000.
		NewsCommentsActivity_.intent(this).setNewsId(news.getNews_id().longValue()).start();
	}

	private void share() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		MobclickAgent.onEvent(this, "event_target_click_share_news");

		oks.setTitle(news.getTitle());
		oks.setText("本文来自 寿寿-给父母的第一款移动应用\nhttp://www.app-home.example/download.html");
		oks.setComment("本文来自 寿寿-给父母的第一款移动应用\nhttp://www.app-home.example/download.html");
		// locally cached copy of the news image
		String path = Constants.StoragePaths.imageDir
				+ ((news != null && news.getImage() != null) ? news.getImage()
						.hashCode() : "");
		// When the cached file is missing, the share uses the logo URL from the system settings
		// instead.
		if (new File(path).exists()) {
			oks.setImageUrl(news.getImage());
		} else {
			oks.setImageUrl(SystemSettingManager.getUrlByKey("Share_logo"));
		}
		oks.setUrl(news.getLink_share());
		oks.setSite(this.getString(R.string.app_name));
		oks.setSiteUrl(news.getLink_share());
		oks.setTitleUrl(news.getLink_share());
		oks.setShareContentCustomizeCallback(new NewsDetailShareCallback());
		oks.show(this);
	}

	public void clickFavour(View view) {
		// Checking isFavoured first means a repeat tap gets a warning even when offline.
		if (isFavoured) {
			ToastMaster.makeText(this, "您已经为该篇新闻点过赞了", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
		} else if (!CCXUtil.isNetworkAvailable(this)) {
			ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
		} else {
			MobclickAgent.onEvent(this, "event_target_add_news_favour_click");
			news.setUser_favour("X");
			news.setFavour(news.getFavour() + 1);
			isFavoured = true;
			newsManager.requestAction(newsId, true, null);
			favourView.setImageResource(R.drawable.icon_collect_bigger);
			CCXApplication.getInstance().getDaoSession().getNewsDao()
					.update(news);
			// The message holds the updated record so receivers see the new favour count and flag.
			CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_NEWS_INFO_ADD_FAVOUR;
			Message msg = Message.obtain();
			msg.obj = news;
			event.setMessage(msg);
			eventBusHelper.post(event);
			ToastMaster.makeText(this, "成功点赞", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
		}
	}

	/**
	 * Hooks the image clicks once a page is loaded and shows errorHtml when loading fails.
	 */
	private class NewsDetailWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			addImageClickListner();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Stopping first keeps the failed page from loading further before the error markup
			// replaces it.
			view.stopLoading();
			view.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
		}
	}

	/**
	 * Platforms without a link card (the Weibos) get the share link appended to the text.
	 */
	private class NewsDetailShareCallback implements ShareContentCustomizeCallback {
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			// Other platforms keep the text set in share().
			if ("SinaWeibo".equals(platform.getName()) || "TencentWeibo".equals(platform.getName())) {
				paramsToShare.setText(news.getTitle() + " " + news.getLink_share());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and leaves the screen only from the first page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
