/*
 * Shows an HTML fragment, received as the webContent extra, in a Tencent X5 WebView. afterViews
 * wraps the fragment in a page whose style fits images to the screen width, turns off caching and
 * enlarges text. If loading fails, it replaces the page with a fixed message. onDestroy tears the
 * WebView down.
 */
package com.prinomex.ui;

import android.view.View;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.util.CCXUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_browser_no_bg)
public class GoodsImageViewer extends BaseActivity {

    @Extra
    String webContent;
    @ViewById
    WebView webView;

    public void back(View v){
        finish();
    }

    @AfterViews
    void afterViews() {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                webView.stopLoading();
                // Loading stops first, then the fixed message is loaded as HTML with no base URL.
                webView.loadDataWithBaseURL(null, "加载详情出错，请稍后再试", "text/html","utf-8",null);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });
        // With LOAD_NO_CACHE, content is fetched fresh each time instead of being read from the
        // cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        applyTextZoom(webView.getSettings());
        // Images are capped at the screen width and scaled to full width with their aspect ratio
        // kept. Example: a screen width of 1080 produces
        // img{max-width:1080px;height:auto;width:100%;}.
        String data = "<html><head><style type=\"text/css\">img{max-width:"+ CCXUtil.getScreenWidth(this)+"px;height:auto;width:100%;}" +
                "</style></head><body>"+webContent+"</body></html>";
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

    /**
     * A protected hook, so a subclass can change the zoom. 130 is a percentage of normal text
     * size.
     */
    protected void applyTextZoom(WebSettings settings) {
        settings.setTextZoom(130);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception during teardown is printed and does not stop onDestroy.
        try{
            webView.removeAllViews();
            webView.clearView();
            webView.destroy();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
