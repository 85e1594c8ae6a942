/*
 * Shows a web page in a web view with JavaScript and DOM storage on and caching off. When the
 * title ends with a fixed suffix, the share SDK is set up and the action bar gets a share button.
 * Pressing it captures the page as a picture and writes it to a PNG in the image directory on a
 * background thread. Then, on the UI thread, it hides the dialog and opens a share popup, and
 * choosing a platform shares that saved file. Load errors replace the page with a built-in
 * message, and back steps through web history before leaving.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.share.OnShareClickListener;
import com.prinomex.share.SharePlatform;
import com.prinomex.share.ShareHelper;
import com.prinomex.share.SharePopupWindow;
import com.prinomex.ui.custom.ProgressTXWebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.FileOutputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Loads url in the web view under title. The title must be non-null, since afterViews calls
 * endsWith on it.
 */
@EActivity(R.layout.activity_internet_browser)
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class Browser extends BaseActivity {

	@Extra String url;
	@Extra String title;

	@ViewById ProgressTXWebView webView;

	// Created on first use and reused afterwards; its listener is set again each time it is shown.
	private SharePopupWindow sharePopup;
	// Loaded in place of any page that fails to load.
	private String errorPageHtml = "<html><body><center><font size='5'  >网络错误!</font></center></body></html>";

	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	@AfterViews
	public void afterViews() {
		// Only titles with this suffix get the right-hand share icon and the SDK set-up.
		if (title.endsWith("排行榜")) {
			ShareSDK.initSDK(this);
			setupActionBar(title, true, R.drawable.v2_title_btn_share, -1, -1, false);
		} else {
			setupActionBar(title, true, -1, -1, -1, false);
		}

		webView.getSettings().setJavaScriptEnabled(true); // 设置WebView支持Javascript脚本
		webView.getSettings().setDomStorageEnabled(true); // 设置WebView可使用localStorage
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		webView.getSettings().setPluginState(WebSettings.PluginState.ON); // 可以使用Flash
		// 提供访问权限文件系统的
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		// On API 17 and higher, media may start playing without a user tap.
		if (Build.VERSION.SDK_INT >= 17) {
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置渲染优先级
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
				// Loading is stopped, then the inline error page is loaded with no base URL.
				webView.stopLoading();
				webView.loadDataWithBaseURL(null, errorPageHtml, "text/html", "utf-8", null);
				super.onReceivedError(webView, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);
				// The outer field is used because the parameter has the base web view type, which
				// lacks dismissProgressBar.
				Browser.this.webView.dismissProgressBar();
				// 去除广告底图
				webView.loadUrl("javascript:function setTop(){document.querySelector('.ad-footer').style.display=\"none\";}setTop();");
			}
		});
		// The load starts only after the client is attached, so errors and finish events from the
		// first load reach it.
		webView.loadUrl(url);
	}

	// 保存截图
	@Background
	void saveScreenshot(Picture pic){
		// On any exception the dialog is cancelled and no popup appears; on success, share()
		// cancels it and shows the popup on the UI thread.
		try {
			Bitmap bitmap = drawPictureToBitmap(pic);
			// The file name is fixed, so each capture overwrites the previous one; share(platform)
			// reads the same path.
			FileOutputStream fos = new FileOutputStream(Constants.StoragePaths.imageDir + "rank.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			share(); // 截图完成后，分享
		}catch (Exception e){
			cancelLoadingDialog();
		}
	}

	private Bitmap drawPictureToBitmap(Picture pic){
		// The bitmap matches the picture's size at four bytes a pixel, so a 1080 by 5000 capture
		// needs about 21.6 MB.
		Bitmap bitmap = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888);
		pic.draw(new Canvas(bitmap));
		return bitmap;
	}

	@UiThread
	void cancelLoadingDialog(){
		loadingDialog.cancel();
	}

	private void showSharePopup(){
		if (sharePopup == null) {
			sharePopup = new SharePopupWindow(this);
			sharePopup.setupShareOptions();
		}
		sharePopup.setShareListener(new OnShareClickListener() {
			@Override
			public void OnClick(View v, SharePlatform platform) {
				share(platform);
			}
		});
		// 调整弹窗位置
		sharePopup.showAtLocation(webView, Gravity.BOTTOM, 0, 0); // 下
	}

	protected void share(SharePlatform platform){
		String str_title = "寸草心战绩";
		String str_text = "我进入寸草心游戏排行榜了，不服来战！";
		String str_imagePath = Constants.StoragePaths.imageDir + "rank.png";
		String appName = getString(R.string.app_name);
		String str_shareUrl = "http://www.share.example";

		// The two image-only platforms receive just the title and image path, while the other two
		// also receive the share link and text.
		switch (platform) {
			case WECHAT:
				ShareHelper.shareWechatImage(str_title, str_imagePath);
				break;
			case WECHAT_MOMENT:
				ShareHelper.shareWechatMomentsImage(str_title, str_imagePath);
				break;
			case QQ:
				ShareHelper.shareQQ(str_title, str_shareUrl, str_text, str_imagePath);
				break;
			case QZONE:
				ShareHelper.shareQZone(str_title, str_shareUrl, str_text, str_imagePath,
						appName, str_shareUrl);
				break;
		}
	}

	@Override
	public void clickRight(View v) {
		loadingDialog.setText(R.string.pull_to_refresh_footer_refreshing_label);
		// The page is captured here on the UI thread; only drawing it and writing the file move to
		// the background.
		saveScreenshot(webView.capturePicture());
	}

	@UiThread
	void share(){
		try {
			// Both steps run on the UI thread, and an exception here is only printed.
			cancelLoadingDialog();
			showSharePopup();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The web view is paused and resumed along with the activity.
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is destroyed after the parent's onDestroy.
		webView.destroy();
	}

	@Override
	public void onBackPressed() {
		// Back goes through web history first and closes the screen only when there is none.
		if (!webView.canGoBack()) {
			super.onBackPressed();
		} else {
			webView.goBack();
		}
	}

}
