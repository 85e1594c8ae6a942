// Stand-in for Tencent X5's WebViewClient: the same callbacks as android.webkit.WebViewClient with
// the X5 WebView; com.tencent.smtt.sdk.WebView hands the system client's calls on to it.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
