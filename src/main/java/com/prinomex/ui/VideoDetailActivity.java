/*
 * Shows a news video in a WebView built at runtime, injects JavaScript to start the embedded
 * player, and lets the page call back through a bridge named app. afterViews loads the News row,
 * sets up the WebView, loads the video URL and starts a Handler loop. Message 2 re-injects the
 * play script every 500 ms until the page calls onDisplay. onDisplay stops that loop and schedules
 * message 0, which reports the view 20 s later. Message 1 first fires after 20 s and then blinks
 * the share button every 500 ms until share removes it. share builds its text and link from the
 * News, or from the captured videoId and videoTitle.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.dao.News;
import com.prinomex.manager.NewsManager;
import com.prinomex.manager.NewsSettingManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.share.SharePlatform;
import com.prinomex.share.ShareHelper;
import com.prinomex.share.OnShareClickListener;
import com.prinomex.share.SharePopupWindow;
import com.prinomex.ui.custom.ProgressTXWebView;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * VideoDetailActivity_ below fills the injected fields and calls afterViews once the content view
 * is set, so the fields here are empty until then.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
@EActivity(R.layout.activity_video_detail)
public class VideoDetailActivity extends BaseActivity {
    // Key of the News row that afterViews loads; it is also sent with every view and share report
    // and passed to the circle-share screen.
    @Extra
    public long newsId;
    @Extra("type")
    public int newsType;

    @Bean
    NewsManager newsManager;
    @Bean
    NewsSettingManager newsSettingManager;
    // The tag on this button holds "0" or "1" and drives the blink. The handler casts it to String
    // and calls equals on it, so it needs a non-null string tag before the first message 1
    // arrives.
    @ViewById(R.id.share)
    ImageView shareButton;

    // Built in setupWebView and added to the web_layout container; it is not bound from the layout
    // like shareButton.
    ProgressTXWebView webView;
    private SharePopupWindow sharePopup;
    private News news;
    // Set only when a tenvideo2 link is rewritten; once non-empty, share uses the video link and
    // the default logo instead of the News values.
    private String videoId;
    // Written by the page through setVideoTitle, which runs on the bridge thread, not the UI
    // thread. It is reset to empty on each intercepted player link.
    private String videoTitle;
    private Handler handler;
    // javascript: URL built once by buildPlayScript; message 2 reinjects it until playback is
    // reported.
    private String playScript;
    private boolean isLoaded = false;
    // Delay before the first message 1, so the share button starts blinking 20 s (20000 ms) after
    // the page load begins.
    private final int timeoutMillis = 20000;
    // Inline page that onReceivedError loads in place of a failed page.
    private final String errorHtml = "<html><body><center><font size=\'5\'>网络错误!</font></center></body></html>";
    // Set in onDestroy so that any message still queued afterwards returns early instead of
    // touching the destroyed WebView.
    private boolean destroyed = false;
    // True from interception of a player link until loadVideoTitle decides no retry is needed.
    private boolean waitingForTitle = false;
    // Set by onDisplay from page JavaScript; it ends the message-2 retry loop.
    private boolean displayed = false;

    // The order of steps matters: the News must be loaded before its video URL is read, and
    // setupWebView must run before the first loadUrl. A missing row leaves news null, and
    // getVideo_url then throws.
    @AfterViews
    public void afterViews() {
        ShareSDK.initSDK(this);
        news = CCXApplication.getInstance().getDaoSession().getNewsDao().load(newsId);
        setupWebView();
        buildPlayScript();
        webView.loadUrl(news.getVideo_url());

        // 0: report the view, 2: retry the play script until playback starts, others: blink the share button
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // onDestroy removes only messages 0 and 1, so a pending message 2 can still
                // arrive; this check stops it from running.
                if (destroyed) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        // Reports the view with an empty action name, 20 s after onDisplay.
                        newsManager.requestAction(newsId, false, "");
                        break;
                    case 2:
                        // The if has no else-break, so a message 2 that arrives after displayed is
                        // true falls through into the default branch and starts the blink loop.
                        if (!displayed) {
                            // Each injection clicks play if the button exists and then calls
                            // app.onDisplay, which sets displayed and removes the pending message
                            // 2.
                            webView.loadUrl(playScript);
                            handler.sendEmptyMessageDelayed(2, 500);
                            break;
                        }
                    default:
                        // Toggles the image: tag "0" shows the light drawable and sets the tag to
                        // "1"; any other tag shows the normal drawable and sets "0". The message
                        // is then requeued, so the blink repeats every 500 ms until share or
                        // onDestroy removes message 1.
                        String tag = (String) shareButton.getTag();
                        shareButton.setImageResource(tag.equals("0") ? R.drawable.v2_btn_share_video_light : R.drawable.v2_btn_share_video);
                        shareButton.setTag(tag.equals("0") ? "1" : "0");
                        handler.sendEmptyMessageDelayed(1, 500);
                        break;
                }

            }
        };

        // The same API 17 check guards setMediaPlaybackRequiresUserGesture(false) in setupWebView.
        // Below API 17 the auto-play injection never starts, so onDisplay and the view report
        // depend on the page calling app.onDisplay some other way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            handler.sendEmptyMessageDelayed(2, 500);
        }
        // Starts the blink after timeoutMillis, whether or not the video ever played.
        handler.sendEmptyMessageDelayed(1, timeoutMillis);
    }

    // The script runs inside try/catch, so page errors are swallowed. It adds a CSS rule for the
    // replay button, clicks play (again after 1 s), removes the app banner and the pause download
    // prompt, hides the fullscreen button, and sends the title through app.setVideoTitle.
    // app.onDisplay is called only when a play button was found, so the retry loop keeps going on
    // pages without one.
    private void buildPlayScript() {
        playScript = "javascript:(function(){try{" +
                "   var style = document.createElement(\'style\')," +
                "   head = document.head || document.getElementsByTagName(\'head\')[0];" +
                "    style.type = \'text/css\';" +
                "   var textNode = document.createTextNode(\'.tvp_replay{margin-right:50px;margin-bottom:5px;}\');" +
                "   style.appendChild(textNode);" +
                "   head.appendChild(style);" +
                "   var d = document.getElementsByClassName(\'tvp_button_play\');" +
                "   if(d && d[0]){" +
                "       d[0].click();" +
                "       setTimeout(function(){" +
                "           try{" +
                "               d[0].click();" +
                "               var TengXunAD = document.getElementsByClassName(\'tvp_app_banner\');" +
                "               if(TengXunAD && TengXunAD[0]){" +
                "                   TengXunAD[0].style.visibility=\'hidden\';" +
                "                   TengXunAD[0].parentNode.removeChild(TengXunAD[0]);" +
                "               }" +
                "           }catch(error){" +
                "           }" +
                "        },1000);" +
                "       app.onDisplay();" +
                "   };" +
                "   var TengXunAD = document.getElementsByClassName(\'tvp_app_banner\');" +
                "   if(TengXunAD && TengXunAD[0]){" +
                "       TengXunAD[0].style.visibility=\'hidden\';" +
                "       TengXunAD[0].parentNode.removeChild(TengXunAD[0]);" +
                "   }" +
                "   var t = document.getElementsByClassName(\'tvp_title\');" +
                "   if(t && t[0]){" +
                "       app.setVideoTitle(t[0].innerHTML);" +
                "   }" +
                "   var p = document.getElementsByClassName(\'tvp_app_download_onpause\');" +
                "   var fullscreen = document.getElementsByClassName(\'tvp_button tvp_fullscreen_button tvp_fullscreen\');" +
                "   if(p &&p[0]){" +
                "       p[0].parentNode.removeChild(p[0]);" +
                "   }" +
                "   if(fullscreen && fullscreen[0]){" +
                "       fullscreen[0].style.visibility=\'hidden\';" +
                "    }" +
                "}catch(err){}" +
                "})()";
    }

    // The check below runs right after loadUrl, before the page has had time to answer. On a
    // freshly intercepted link, waitingForTitle is true and videoTitle was just cleared, so it
    // usually schedules exactly one retry 1.5 s later. No further retries follow that one.
    private void loadVideoTitle(final WebView webView) {
        webView.loadUrl("javascript:(function(){try{" +
                "   var t = document.getElementsByClassName(\'tvp_title\');" +
                "   if(t && t[0]){" +
                "       var d = document.getElementsByClassName(\'tvp_button_play\');" +
                "       if(d && d[0]){" +
                "           d[0].click();" +
                "       }" +
                "       app.setVideoTitle(t[0].innerHTML);" +
                "   }" +
                "}catch(err){}" +
                "})()");
        if (waitingForTitle && TextUtils.isEmpty(videoTitle)) {
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the retry once the activity is gone, because onDestroy destroys the
                    // WebView.
                    if (!isActivityIsDestroyed()) {
                        webView.loadUrl("javascript:(function(){try{" +
                                "   var t = document.getElementsByClassName(\'tvp_title\');" +
                                "   if(t && t[0]){" +
                                "       var d = document.getElementsByClassName(\'tvp_button_play\');" +
                                "       if(d && d[0]){" +
                                "           d[0].click();" +
                                "       }" +
                                "       app.setVideoTitle(t[0].innerHTML);" +
                                "   }" +
                                "}catch(err){}" +
                                "})()");
                    }
                }
            }, 1500);
        } else {
            // When no retry is needed the flag is cleared here. After a scheduled retry it stays
            // true until the next call.
            waitingForTitle = false;
        }
    }

    // Called from page JavaScript on the bridge thread. replaceAll treats "<span>" as a regex that
    // matches literally, so "<span>Title</span>" becomes "Title". A null text would throw here.
    @JavascriptInterface
    public void setVideoTitle(String text) {
        videoTitle = text.replaceAll("<span>", "").replace("</span>", "");
    }

    // Must run before any loadUrl: it creates the WebView, adds it to web_layout, installs link
    // interception and the error page, and configures JavaScript, the app bridge, caching and
    // image loading.
    @SuppressLint({ "DefaultLocale", "NewApi", "AddJavascriptInterface" })
    private void setupWebView() {
        webView = new ProgressTXWebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((RelativeLayout) findViewById(R.id.web_layout)).addView(webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tenvideo2") && url.contains("video_id")) {
                    waitingForTitle = true;
                    videoTitle = "";
                    url = url.replaceFirst("tenvideo2://", "");
                    url = "http://v.qq.com/iframe/player.html" + url;
                    url = url.split("&")[0];
                    url = url.replace("video_id", "vid");
                    videoId = url.split("=")[1];
                    // Loads the rewritten URL itself and returns true, so the WebView does not try
                    // the custom scheme.
                    view.loadUrl(url);
                    loadVideoTitle(view);
                    return true;
                }

                // Returning true cancels any link containing .apk, and nothing else is done with
                // it.
                if (url.contains(".apk")) {
                    return true;
                }

                // Both http and https start with "http" and load in this WebView; any other scheme
                // is blocked.
                return !url.toLowerCase().startsWith("http");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.stopLoading();
                view.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the custom WebView's progress bar whenever any page finishes.
                webView.dismissProgressBar();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }
        });

        // JavaScript must be enabled for the injected javascript: URLs to run. The bridge name app
        // is what the scripts call as app.setVideoTitle and app.onDisplay.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, "app");
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the injected click start playback without a user tap.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Network images are blocked unless isNeedLoadImage(this, 2) returns true.
        webView.getSettings().setBlockNetworkImage(!newsSettingManager.isNeedLoadImage(this, 2));

        applyTextZoom(webView.getSettings());
    }

    // Fixed 130 percent text zoom; it is protected so a subclass can override it.
    protected void applyTextZoom(final WebSettings settings) {
        settings.setTextZoom(130);
    }

    // Clears the report and blink messages, sets destroyed so any remaining messages return early,
    // then destroys the WebView.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        handler.removeMessages(1);
        destroyed = true;
        webView.destroy();
    }

    // Checks the network first. Any exception while building or showing the popup becomes a
    // warning toast instead of a crash.
    public void clickShare(View view) {
        if (CCXUtil.isNetworkAvailable(this)) {
            try {
                showSharePopup();
            } catch (Exception e) {
                ToastMaster.makeText(VideoDetailActivity.this, "启动分享控件失败，请稍后再试", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            }
        } else {
            ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeMessages(0);
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    // Builds the popup once and reuses it. The listener is set on every show, replacing the
    // previous one, and forwards the chosen platform to share.
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(VideoDetailActivity.this);
            sharePopup.setupShareOptions();
        }
        sharePopup.showMomentsOption();
        sharePopup.setShareListener(new OnShareClickListener() {
            @Override
            public void OnClick(View view, SharePlatform shareType) {
                share(shareType);
            }
        });

        sharePopup.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
    }

    // Stops the blink, then picks content: the page title, or the News title if none arrived. The
    // image is the News image or the share logo, and any videoId forces the logo. A report with
    // the platform name is sent after the switch, even for unmatched platforms.
    protected void share(SharePlatform shareType) {
        handler.removeMessages(1);
        String shareTitle = getString(R.string.app_name);
        String content = TextUtils.isEmpty(videoTitle) ? news.getTitle() : videoTitle;
        String accountCircleUrl = news.getImage();
        if (TextUtils.isEmpty(accountCircleUrl)) {
            accountCircleUrl = SystemSettingManager.getUrlByKey("Share_logo");
        }

        if (!TextUtils.isEmpty(videoId)) {
            accountCircleUrl = SystemSettingManager.getUrlByKey("Share_logo");
        }

        String shareBrief = SystemSettingManager.getUrlByKey("Share_title") + "\n";
        // With a videoId, the link joins the user id and videoId with nothing between them (user
        // 12 and video abc give ID=12abc) and URL-encodes videoTitle. videoTitle was reset to ""
        // on interception, so it is not null here.
        String shareLink = TextUtils.isEmpty(videoId) ? news.getLink_share() : "http://news.example:8080/Service/Rest/News/video?ID=" + UserUtil.getCurrentUserID() + "" + videoId + "&Title=" + URLEncoder.encode(videoTitle);
        switch (shareType) {
            // The circle option opens its own screen with only newsId and logs an analytics event;
            // the link and text computed above are not used.
            case XYQ:
                MobclickAgent.onEvent(this, "event_target_click_share_news_to_xyq");
                ShareToXYQActivity_.intent(this).newsId(newsId).start();
                break;
            case WECHAT:
                ShareHelper.shareWechat(content, shareLink, shareBrief, accountCircleUrl, shareLink);
                break;
            case WECHAT_MOMENT:
                // shareBrief already ends in a newline, so appending "\n" and the link puts a
                // blank line before the link.
                ShareHelper.shareWechatMoments(content, shareLink, shareBrief + "\n" + shareLink, accountCircleUrl, shareLink);
                break;
            case QQ:
                ShareHelper.shareQQ(content, shareLink, shareBrief, accountCircleUrl);
                break;
            case QZONE:
                ShareHelper.shareQZone(content, shareLink, shareBrief, accountCircleUrl, shareTitle, shareLink);
                break;
            default:
                break;
        }
        //上报分享
        newsManager.requestAction(newsId, false, shareType.name());
    }

    // Called by the play script on the bridge thread; the Handler delivers its messages on the UI
    // thread. Each call queues another message 0 without removing an earlier one, so repeated
    // calls can queue more than one report.
    @JavascriptInterface
    public void onDisplay() {
        displayed = true;
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(0, 20000);
    }

}
