/*
 * Shows either a remote page or an HTML string in a WebView, configured from fields that
 * WebBrowserActivity_ fills from intent extras before resetConfiguration runs. resetConfiguration
 * sets up the action bar, the style sheet address and the WebView, then loads content.
 * DianpingWebViewClient decides per link whether the WebView, a mail app or another app handles
 * it, and goBackWithTip steps back with a warning shown at most three times across launches. The
 * back key walks the WebView history before leaving the screen.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class WebBrowserActivity extends BaseActivity {

	// Loaded when loadFromHtml is false, and also tested in setupWebView to decide on text
	// enlargement.
	String url;

	String title;

	// With loadFromHtml set, htmlContent is shown against baseUrl instead of loading url.
	boolean loadFromHtml;

	String htmlContent;

	// Resolves relative links inside htmlContent.
	String baseUrl;

	// Accepted from callers; this screen does not act on them.
	boolean autoClose;

	boolean flag;

	boolean fromBanner;

	// Bound by WebBrowserActivity_ before resetConfiguration; null until then.
	WebView webView;

	private String errorHtml = "<html><body><center><font size='15'  >网络错误!</font></center></body></html>";

	// Overwritten in resetConfiguration by a settings lookup; an empty result turns off
	// style-sheet injection.
	private String cssUrl = "http://health.portal.example/dianping_css/";

	// Must run after webView is bound; packageManager is set first because link handling reads it,
	// and setupWebView precedes loading so the client and settings apply to the first page.
	public void resetConfiguration() {

		packageManager = getPackageManager();

		setupActionBar(title, true, -1, -1, -1, false);

		cssUrl = SystemSettingManager.getUrlByKey("Dianping_css");
		setupWebView();

		if (loadFromHtml) {
			webView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "utf-8", null);
		} else {
			webView.loadUrl(url);
		}
	}

	private PackageManager packageManager;

	// The message/rfc822 type marks this as email; CC goes in as a one-element array when present,
	// otherwise as null.
	private Intent createEmailIntent(String address, String subject,
			String body, String cc) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_CC, cc != null ? new String[] { cc } : null);
		intent.setType("message/rfc822");
		return intent;
	}

	boolean isOld;

	// Acts only when isFinish is true. An empty stored count reads as 0; with a stored "2" the
	// toast shows and "3" is saved, after which no toast appears.
	private void goBackWithTip(boolean isFinish) {
		if (isFinish) {
			webView.goBack();

			// 显示提示次数
			int showNumber = 0;
			String num = CCXUtil.getPara(
					"SHOW_NUMBER_OF_DIANPING_TOAST", this);
			if (TextUtils.isEmpty(num)) {
				showNumber = 0;
			} else {
				showNumber = Integer.valueOf(num);
			}

			if (showNumber < 3) {
				ToastMaster.makeText(this, R.string.tips_go_to_dianping, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
				// 把显示次数加1
				++showNumber;
				CCXUtil.savePara(this,
						"SHOW_NUMBER_OF_DIANPING_TOAST",
						showNumber + "");
			}

		}
	}

	@SuppressLint({ "DefaultLocale", "NewApi" })
	private void setupWebView() {
		webView.setWebViewClient(new DianpingWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network instead of the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Text is enlarged only for pages off dianping.com that are not news content pages, and
		// only when logged in or isOld is set. HTML content has no url and is never enlarged.
		if (url != null && !url.contains("dianping.com")
				&& (UserUtil.getCurrentUser() != null || isOld)
				&& !url.toLowerCase().contains("news/news_content")) {
			// setTextZoom exists from API 14; older devices get the LARGEST preset, newer ones 140
			// percent.
			if(Build.VERSION.SDK_INT<14) {
				webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			} else {
				webView.getSettings().setTextZoom(140);
			}
		}
	}

	/**
	 * Adds the Dianping style sheet to dianping.com pages, hands mailto: and app links to other apps
	 * (going back with the tip when no app takes them) and shows errorHtml when a page fails.
	 */
	private class DianpingWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String link) {
			if (link.startsWith("mailto:")) {
				MailTo mailTo = MailTo.parse(link);
				startActivity(createEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc()));
				return true;
			}
			// Returning false lets the WebView load http and https links itself.
			if (link.startsWith("http:") || link.startsWith("https:")) {
				return false;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			// resolveActivity returns null when no installed app accepts the link.
			boolean handled = intent.resolveActivity(packageManager) != null;
			if (handled) {
				startActivity(intent);
			}
			goBackWithTip(!handled);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String link) {
			super.onPageFinished(view, link);
			if (link != null && link.contains("dianping.com") && !TextUtils.isEmpty(cssUrl)) {
				// Appends a stylesheet link element through a javascript: URL once the page has
				// finished.
				view.loadUrl("javascript:(function(){var l=document.createElement('link');l.rel='stylesheet';l.href='"
						+ cssUrl + "';document.head.appendChild(l);})()");
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			view.stopLoading();
			view.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
