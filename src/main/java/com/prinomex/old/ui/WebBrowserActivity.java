package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.ToastUtil;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class WebBrowserActivity extends BaseActivity {

	String url;

	String title;

	WebView webView;

	private String errorHtml = "<html><body><center><font size='15'  >网络错误!</font></center></body></html>";

	private String cssUrl = "http://health.portal.example/dianping_css/";

	// Runs from onViewChanged after the layout is set, so webView and the url, title and isOld
	// extras are already filled in. Settings are applied before loadUrl so the first page uses
	// them.
	public void resetConfiguration() {

		packageManager = getPackageManager();

		initActionBar(title, true, null, null);

		cssUrl = UrlManager.getUrl("Dianping_css");
		setupWebView();

		webView.loadUrl(url);
	}

	private PackageManager packageManager;

	private Intent createEmailIntent(String address, String subject,
			String body, String cc) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_CC, cc);
		intent.setType("message/rfc822");
		return intent;
	}

	boolean isOld;

	// Does nothing unless isFinish is true. Otherwise it goes back one page and shows the tip at
	// most three times; a missing or empty stored count counts as 0.
	private void goBackWithTip(boolean isFinish) {
		if (isFinish) {
			webView.goBack();

			// 显示提示次数
			int showNumber = 0;
			String num = CommonUtils.readValue(
					"SHOW_NUMBER_OF_DIANPING_TOAST", this);
			if (TextUtils.isEmpty(num)) {
				showNumber = 0;
			} else {
				showNumber = Integer.valueOf(num);
			}

			// The count is saved after each showing. For example, stored values 0, 1 and 2 each
			// show the tip, and after the third showing 3 is saved and the tip stops.
			if (showNumber < 3) {
				ToastUtil.show(this, R.string.tips_go_to_dianping,
						Toast.LENGTH_LONG);
				// 把显示次数加1
				++showNumber;
				CommonUtils.saveValue(this,
						"SHOW_NUMBER_OF_DIANPING_TOAST",
						showNumber + "");
			}

		}
	}

	@SuppressLint({ "DefaultLocale", "NewApi" })
	private void setupWebView() {
		webView.setWebViewClient(new DianpingWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Text is enlarged only for pages off dianping.com that are not news content pages, and
		// only when logged in or isOld is set.
		if (!url.contains("dianping.com")
				&& (UserUtil.isLogin() || isOld)
				&& !url.toLowerCase().contains("news/news_content")) {
			// setTextZoom needs API 14, so older devices use the TextSize enum. A zoom of 140 is
			// 140% of normal size.
			if(Build.VERSION.SDK_INT<14) {
				webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			} else {
				webView.getSettings().setTextZoom(140);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through web history first and leaves the activity only when there is none.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
