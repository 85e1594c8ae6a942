/*
 * Shows one stored health news item in a web view and lets the user share it or mark it as
 * favoured. The subclass fills newsId and the views, then calls resetConfiguration. That method
 * loads the record, configures the web view before the first load and sets the favour icon.
 * clickShare and clickFavour act on the record loaded there; clickFavour writes the change back to
 * the database, asks the favour manager to sync it and posts an event.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.prinomex.old.AppConfig;
import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.dao.HealthNews;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.FavourManager;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.ToastUtil;

import java.io.File;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class NewsInfoActivity extends BaseActivity {
	WebView webView;
	ImageView favourView;
	long newsId;
	FavourManager favourManager;

	HealthNews healthNews;
	String errorHtml = "<html><body>"
			+ "<center><font size='15'  >网络错误!</font></center></body></html>";
	boolean favourEnabled;
	boolean isFavoured;

	// Setup must run before loadUrl so the client and settings apply to the first page. The favour
	// state counts as set whenever user_favour holds any non-empty text.
	public void resetConfiguration() {
		initActionBar("资讯详情", true, null, null);
		healthNews = CCXApplication.getInstance().getDaoSession()
				.getHealthNewsDao().load(newsId);

		setupWebView();
		webView.loadUrl(healthNews.getContent());

		isFavoured = !TextUtils.isEmpty(healthNews.getUser_favour());
		favourView.setImageResource(isFavoured ? R.drawable.icon_detail_has_favour
				: R.drawable.icon_detail_no_favour);
	}

	@SuppressLint({ "DefaultLocale", "NewApi" })
	private void setupWebView() {
		webView.setWebViewClient(new NewsInfoWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// setTextZoom exists from API 14, so older devices fall back to the coarse LARGEST text
		// size; 170 scales text to 170 percent of normal.
		if (UserUtil.isLargeFontEnabled()) {
			if (Build.VERSION.SDK_INT < 14) {
				webView.getSettings().setTextSize(
						WebSettings.TextSize.LARGEST);
			} else {
				webView.getSettings().setTextZoom(170);
			}
		}

	}

	public void clickShare(View view) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.show(this, R.string.network_no, Toast.LENGTH_LONG);
		} else {
			share();
		}
	}

	private void share() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle(healthNews.getTitle());
		oks.setText("本文来自 寿寿-给父母的第一款移动应用\nhttp://www.app-home.example/download.html");
		oks.setComment("本文来自 寿寿-给父母的第一款移动应用\nhttp://www.app-home.example/download.html");
		// locally cached copy of the news image
		String path = ((AppConfig.PathConfig) null).cacheDir
				+ healthNews.getImage().hashCode();
		// Without a cached file no image URL is set, and the share carries only the title, text
		// and links.
		if (new File(path).exists()) {
			oks.setImageUrl(healthNews.getImage());
		}
		oks.setUrl(healthNews.getURL());
		oks.setSite(this.getString(R.string.app_name));
		oks.setSiteUrl(healthNews.getURL());
		oks.setTitleUrl(healthNews.getURL());
		oks.setShareContentCustomizeCallback(new NewsInfoShareCallback(this));
		oks.show(this);
	}

	public void clickFavour(View view) {
		// The favoured check comes before the network check, so a repeat tap warns even when
		// offline. Any non-empty user_favour, here "X", marks the item as favoured on later loads.
		if (isFavoured) {
			ToastUtil.show(this, "您已经为该篇资讯点过赞了", Toast.LENGTH_LONG);
		} else if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.show(this, R.string.network_no, Toast.LENGTH_LONG);
		} else {
			healthNews.setUser_favour("X");
			healthNews.setFavour(healthNews.getFavour() + 1);
			isFavoured = true;
			favourManager.syncFavour(newsId, favourEnabled, isFavoured);
			favourView.setImageResource(R.drawable.icon_detail_has_favour);
			CCXApplication.getInstance().getDaoSession()
					.getHealthNewsDao().update(healthNews);
			EventDispatcher
					.post(CCXEvent.GeneralEvent.EVENT_NEWS_INFO_ADD_FAVOUR);
			ToastUtil.show(this, "成功点赞", Toast.LENGTH_LONG);
		}
	}

}
