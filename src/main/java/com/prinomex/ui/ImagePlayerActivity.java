/*
 * Displays one image by loading imageUrl into a zoomable web view. setupViews checks connectivity
 * first. When online, it shows the inherited progressBar, installs a nested client, applies zoom
 * settings and starts the load. The client reaches back into the activity for progressBar and
 * errorHtml.
 */
package com.prinomex.ui;

import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.ui.custom.ProgressTXWebView;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.ToastMaster;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ImagePlayerActivity extends BaseActivity {

	String titleName;

    /**
     * Passed unchanged to loadUrl, so it must be set before setupViews runs.
     */
    String imageUrl;

    ProgressTXWebView webView;

    String errorHtml = "<html><body><center><font size='15'  >网络错误!</font></center></body></html>";

    /**
     * Runs once webView is bound. Without a network only a toast is shown and no page is loaded.
     */
    protected void setupViews() {

        setupActionBar("图片详情", true, -1, -1, -1, false);

        if (!CCXUtil.isNetworkAvailable(CCXApplication.getInstance())) {
            ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
        else {
            progressBar.show();

            // The client is installed before loadUrl so this load's finish and error callbacks
            // reach it.
            webView.setWebViewClient(new ImageWebViewClient(this) );
            webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
            webView.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
            webView.getSettings().setBuiltInZoomControls(true);//显示放大缩小 controler
            webView.loadUrl(imageUrl);
        }
    }

    /**
     * Closes the loading dialog when the page is done; a failed load shows errorHtml instead.
     */
    private static class ImageWebViewClient extends WebViewClient {
        /**
         * Kept because a static nested class has no implicit outer reference.
         */
        private final ImagePlayerActivity activity;

        ImageWebViewClient(ImagePlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            activity.progressBar.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.stopLoading();
            // The failed page is replaced by the error markup, which is loaded in the same view.
            view.loadDataWithBaseURL(null, activity.errorHtml, "text/html", "utf-8", null);
        }
    }
}
