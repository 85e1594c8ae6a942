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

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.XYQListData;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ArticleBgConfigManager;
import com.prinomex.manager.ArticleReadStatusManager;
import com.prinomex.manager.NewsSettingManager;
import com.prinomex.manager.XYQManager;
import com.prinomex.ui.custom.ProgressTXWebView;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.ToastMaster;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 心友圈文章详情：the article's page with favour and comment counts at the bottom. The reading
 * time counts from the page's opening; articles that must be read before commenting are marked
 * read when the comments are opened or the page is left after long enough.
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
@EActivity(R.layout.activity_news_detail)
public class ArticleDetailActivity extends BaseActivity {

    @ViewById
    ImageView favourView;
    @ViewById
    TextView commentNumView;
    @ViewById
    TextView favourNumView;
    @ViewById
    View bottomView;
    ProgressTXWebView webView;

    @Extra("data")
    XYQListData listData;
    /** Opened from the article's reply page: comments open with the reading check. */
    @Extra("isFromArticleReply")
    boolean fromArticleReply;
    /** The signed-in user's own anonymous article (account 302 on the user's home). */
    @Extra("isMyAnonyArticle")
    boolean myAnonyArticle;
    /** 1 when a comments page opened this article for reading, 2 when a replies page did; 0 otherwise. */
    @Extra
    int fromCommentPageLevel;

    @Bean
    XYQManager xyqManager;
    @Bean
    NewsSettingManager newsSettingManager;
    @Bean
    ArticleBgConfigManager articleBgConfigManager;
    @Bean
    ArticleReadStatusManager articleReadStatusManager;

    private boolean isFavoured;

    String errorHtml = "<html><body><center><font size='5'  >"
            + "网络错误!</font></center></body></html>";

    @AfterViews
    void setupViews() {
        if (listData == null || listData.Detail == null) {
            finish();
            return;
        }
        webView = (ProgressTXWebView) findViewById(R.id.browser);
        String title = TextUtils.isEmpty(listData.Detail.Title) ? getString(R.string.news_detail) : listData.Detail.Title;
        setupActionBar(title, true, -1, -1, -1, false);
        // The owner's own anonymous article is shown without the favour and comment bar.
        if (bottomView != null) {
            bottomView.setVisibility(myAnonyArticle ? View.GONE : View.VISIBLE);
        }
        refreshFavourAndComment();
        setupWebView();
        articleReadStatusManager.startReadTimer();
        webView.loadUrl(listData.Detail.Link);
    }

    private void setupWebView() {
        webView.setWebViewClient(new ArticleWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // before API 17 every public method of a bridged object is reachable from page scripts
        if (Build.VERSION.SDK_INT >= 17) {
            webView.addJavascriptInterface(this, "imageListener");
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBlockNetworkImage(!newsSettingManager.isNeedLoadImage(this, 0));
    }

    void refreshFavourAndComment() {
        isFavoured = !TextUtils.isEmpty(listData.User_favour);
        if (favourView != null) {
            favourView.setImageResource(isFavoured ? R.drawable.icon_collect_bigger : R.drawable.icon_uncollect_bigger);
        }
        if (favourNumView != null) {
            favourNumView.setText(String.valueOf(Math.max(listData.Favour, 0)));
        }
        if (commentNumView != null) {
            if (listData.Comment > 0) {
                commentNumView.setText(String.valueOf(listData.Comment));
                commentNumView.setVisibility(View.VISIBLE);
            } else {
                commentNumView.setVisibility(View.GONE);
            }
        }
    }

    // Hooks every picture of the page to openImage once the page has loaded.
    final void addImageClickListner() {
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "    objs[i].onclick=function()  " + "    {  "
                + "        window.imageListener.openImage(this.src);  "
                + "    }  " + "}" + "})()");
    }

    // Called from page script, on a WebView thread rather than the UI thread.
    @JavascriptInterface
    public void openImage(String img) {
        ImagePlayerActivity_.createIntentBuilder(this).setTitleName(listData.Detail.Title).setImageUrl(img).start();
    }

    public void clickFavour(View view) {
        if (isFavoured) {
            ToastMaster.makeText(this, "您已经为该篇文章点过赞了", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            MobclickAgent.onEvent(this, "event_target_add_article_favour_click");
            isFavoured = true;
            xyqManager.postFavour(new IDataCallBack<Object>() {
                @Override
                public void onSuccess(Object object) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onFavourDone();
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {
                    isFavoured = false;
                }
            }, listData.Of_id);
        }
    }

    /**
     * The lists showing this article update their copy from the event's message.
     */
    void onFavourDone() {
        listData.User_favour = "X";
        listData.Favour = listData.Favour + 1;
        refreshFavourAndComment();
        CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ARTICLE_ATTENTION_OR_FAVOUR_CHANGED;
        Message msg = Message.obtain();
        msg.obj = listData;
        event.setMessage(msg);
        eventBusHelper.post(event);
        ToastMaster.makeText(this, "成功点赞", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
    }

    /**
     * Opens the comments with the time read so far. A page opened from the comments or replies
     * page for reading closes, so the stack does not grow with each round.
     */
    public void clickComment(View view) {
        MobclickAgent.onEvent(this, "event_target_to_view_comments");
        NewsCommentsActivity_.intent(this)
                .setXyqListData(listData)
                .setReadTimes(articleReadStatusManager.getHasReadTimes(listData))
                .setFromArticleReply(fromArticleReply || fromCommentPageLevel > 0)
                .start();
        if (fromCommentPageLevel > 0) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listData != null) {
            // Stores the read mark once the required reading time has passed.
            articleReadStatusManager.getHasReadTimes(listData);
        }
    }

    /**
     * Hooks the image clicks once a page is loaded and shows errorHtml when loading fails.
     */
    private class ArticleWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            addImageClickListner();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.stopLoading();
            view.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key walks the page history first, then closes the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
