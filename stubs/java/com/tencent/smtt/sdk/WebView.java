// Stand-in for Tencent X5's WebView. Like the X5 view it is a FrameLayout holding the real web
// view (getView()); here that is the system android.webkit.WebView, to which every call is handed
// on. X5 clients and settings are adapted to the system ones.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebView extends FrameLayout {

    private final android.webkit.WebView webView;
    private WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webView = new android.webkit.WebView(context);
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The web view that draws the page. */
    public View getView() {
        return webView;
    }

    public WebSettings getSettings() {
        if (settings == null) settings = new WebSettings(webView.getSettings());
        return settings;
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            webView.setWebViewClient(null);
            return;
        }
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            webView.setWebChromeClient(null);
            return;
        }
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsAlert(WebView.this, url, message, wrap(result));
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsConfirm(WebView.this, url, message, wrap(result));
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                      final android.webkit.JsPromptResult result) {
                return client.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult() {
                    @Override public void confirm(String value) { result.confirm(value); }
                    @Override public void cancel() { result.cancel(); }
                    @Override public void confirm() { result.confirm(); }
                });
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean onJsTimeout() {
                return client.onJsTimeout();
            }
        });
    }

    private static JsResult wrap(final android.webkit.JsResult result) {
        return new JsResult() {
            @Override public void cancel() { result.cancel(); }
            @Override public void confirm() { result.confirm(); }
        };
    }

    public void loadUrl(String url) { webView.loadUrl(url); }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void addJavascriptInterface(Object object, String name) { webView.addJavascriptInterface(object, name); }

    public String getUrl() { return webView.getUrl(); }

    public void reload() { webView.reload(); }

    public void stopLoading() { webView.stopLoading(); }

    @SuppressWarnings("deprecation")
    public void clearView() { webView.clearView(); }

    public void clearHistory() { webView.clearHistory(); }

    public void clearFormData() { webView.clearFormData(); }

    public void clearCache(boolean includeDiskFiles) { webView.clearCache(includeDiskFiles); }

    @SuppressWarnings("deprecation")
    public Picture capturePicture() { return webView.capturePicture(); }

    public boolean canGoBack() { return webView.canGoBack(); }

    public void goBack() { webView.goBack(); }

    public void onPause() { webView.onPause(); }

    public void onResume() { webView.onResume(); }

    public void destroy() {
        removeView(webView);
        webView.destroy();
    }
}
