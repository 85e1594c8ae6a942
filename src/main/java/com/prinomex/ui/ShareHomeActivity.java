/*
 * Shows a user's home page card and lets the user share a screenshot of it. afterViews fills in
 * the name, level icon and avatar from the homeData extra. When the network is available,
 * loadShareHome fetches the amounts, QR code and background off the main thread, and showHomeShare
 * binds them on the UI thread. Tapping the action bar's right button captures rootLayout into
 * screenshotBitmap, saveScreenshot writes it to a PNG in the image directory, and share() opens
 * the popup, whose platform choice calls share(plat) with that file path. screenshotBitmap is the
 * state handed from the UI thread to the background writer.
 */
package com.prinomex.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.HomePageShare;
import com.prinomex.bean.MyXYQHome;
import com.prinomex.bean.Response;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.share.SharePlatform;
import com.prinomex.share.ShareHelper;
import com.prinomex.share.OnShareClickListener;
import com.prinomex.share.SharePopupWindow;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.io.FileOutputStream;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.share_home)
public class ShareHomeActivity extends BaseActivity {

    @ViewById(R.id.userface)
    protected ImageView faceImage;
    @ViewById(R.id.usname)
    protected TextView nameText;
    @ViewById(R.id.level_icon)
    protected ImageView levelIcon;
    @ViewById(R.id.number1)
    protected TextView firstAmountText;
    @ViewById(R.id.label1)
    protected TextView firstLabelText;
    @ViewById(R.id.number2)
    protected TextView secondAmountText;
    @ViewById(R.id.label2)
    protected TextView secondLabelText;
    @ViewById(R.id.qrcode)
    protected ImageView qrCodeImage;
    @ViewById(R.id.background)
    protected ImageView backgroundImage;
    @ViewById(R.id.root)
    protected RelativeLayout rootLayout;

    @Extra("data")
    public MyXYQHome homeData;

    @RestService
    UserMethod userService;
    @Bean
    CCXRestErrorHandler errorHandler;

    private SharePopupWindow sharePopup;
    private Bitmap screenshotBitmap;

    @AfterViews
    protected void afterViews() {
        // Without the extra there is nothing to show, and the lines below read homeData fields, so
        // the activity closes before touching them.
        if (homeData == null) {
            showWarnToastLong("系统错误，请稍后再试");
            finish();
            return;
        }
        // The handler is attached before any request, so the call in loadShareHome reports its
        // errors through it.
        userService.setRestErrorHandler(errorHandler);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ShareSDK.initSDK(ShareHomeActivity.this);
            }
        });
        // The level icon is chosen from the experience value homeData.Exp, which the level manager
        // maps to a drawable.
        levelIcon.setImageResource(LevelManager_.getInstance_(this).getTitle(homeData.Exp));
        adjustTextSize();
        nameText.setText(homeData.Name);
        String favicon = homeData.Favicon;
        // With a favicon, the avatar URL is the favicon plus "?" plus a suffix read from system
        // settings, drawn as a circle with no fade animation; without one, a built-in face
        // drawable chosen by homeData.Icon is used.
        if (!TextUtils.isEmpty(favicon)) {
        	String faceUrl = favicon + "?"+ SystemSettingManager.getUrlByKey("Favicon_suffix2");
        	GlideCircleTransform circleTransform = new GlideCircleTransform(this);
        	Glide.with(this).load(faceUrl).apply(new RequestOptions().transform(circleTransform).dontAnimate()).into(faceImage);
        } else {
            faceImage.setImageResource(UserUtil.getUserFaceRes(homeData.Icon));
        }

        setupActionBar("主页分享", true, R.drawable.share_other_home, -1, -1, false);
        // The progress dialog is shown only when a request is actually made, and showHomeShare
        // dismisses it. Offline, only a warning toast appears and the amounts stay empty.
        if (CCXUtil.isNetworkAvailable(this)) {
            progressDialog.show();
            loadShareHome();
        } else {
            ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
    }

    /**
     * Only narrow screens are changed: at a width of 500 px or less, the name shrinks to 15sp and
     * is capped at 100 dp, for example 200 px at density 2.0. Wider screens keep the layout's
     * values.
     */
    private void adjustTextSize() {
        int width = CCXUtil.getScreenWidth(this);
        if (width <= 500) {
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            float density = CCXUtil.getDensity(this);
            nameText.setMaxWidth((int) (100 * density));
        }
    }

    @Background
    void loadShareHome() {
        // The root URL is set on each call from the settings key, so this service instance targets
        // the share endpoint for this request. The current user ID is passed as both arguments.
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Get_mainpage_share"));
        long userid = UserUtil.getCurrentUserID();
        Response<HomePageShare> response = userService.getHomeShare(userid, userid);
        // The response, which may be null, is handed to the UI thread, and all view work happens
        // there.
        showHomeShare(response);
    }

    @UiThread
    void showHomeShare(Response<HomePageShare> response) {
        // The request can finish after the activity is gone; returning early keeps it from
        // touching destroyed views and the dialog.
        if (isActivityIsDestroyed()) return;
        progressDialog.dismiss();
        // There are three outcomes. A null response only dismisses the progress, silently. A
        // response with a Code other than 0 or with no Data shows a warning toast. Only Code 0
        // with Data reaches the binding below.
        if (response == null || response.Data == null || response.Code != 0) {
            if (response != null) {
                showWarnToastLong("系统错误，请稍后再试！");
            }
            return;
        }
        HomePageShare shareData = response.Data;
        firstAmountText.setText(String.valueOf(shareData.Amount1));
        firstLabelText.setText(shareData.Amount1_desc);

        secondAmountText.setText(String.valueOf(shareData.Amount2));
        secondLabelText.setText(shareData.Amount2_desc);
        Glide.with(this).load(shareData.Qrcode).into(qrCodeImage);
        Glide.with(this).load(shareData.Background).into(backgroundImage);
        // The tips dialog follows a successful binding, so it never appears when loading fails.
        showTipsDialog();

    }

    private void showTipsDialog() {
        // The stored count limits the tips dialog to three showings. Counts 0, 1 and 2 show it and
        // store 1, 2 and 3; once 3 is stored the check fails. An unset value counts as 0.
        String tipsNum = CCXUtil.getPara("SHOW_SHARE_HOME_TIPS_COUNT", this);
        int num = 0;
        if (!TextUtils.isEmpty(tipsNum)) {
            num = Integer.valueOf(tipsNum);
        }
        if (num < 3) {
            CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CCXUtil.savePara(ShareHomeActivity.this, "FM_DIALOG_CLICK_DOWNLOAD_TIPS_IS_SHOWN", "yes");
                }
            }, R.drawable.icon_text_known,
                "点击右上角分享按钮，可以将您的主页分享到微信朋友圈哦！您的朋友通过识别图中二维码就可以查看您个人主页里的所有文章了，赶快分享吧！", true);
            dialog.show();
            num++;
            CCXUtil.savePara(this, "SHOW_SHARE_HOME_TIPS_COUNT", "" + num);
        }
    }

    @Override
    public void clickRight(View v) {
        progressDialog.setText(R.string.pull_to_refresh_footer_refreshing_label);
        // The drawing cache must be enabled before getDrawingCache returns a bitmap. It is
        // copied on the main thread and disabled again before the write.
        rootLayout.setDrawingCacheEnabled(true);
        Bitmap cache = rootLayout.getDrawingCache();
        // A null cache leaves screenshotBitmap null, and saveScreenshot then fails inside its try,
        // so the user only sees the progress dismissed.
        screenshotBitmap = cache == null ? null : Bitmap.createBitmap(cache);
        rootLayout.setDrawingCacheEnabled(false);
        saveScreenshot();
    }

    // Renders the root layout into a PNG file that is then shared.
    @Background
    void saveScreenshot() {
        // Any exception here, whether opening the file, compressing or a null bitmap, goes to the
        // catch, which dismisses the progress without opening the popup. share() is reached only
        // after the file is written and closed. The finally block closes the stream when it opened
        // but a later step threw.
        FileOutputStream fos = null;
        try {
            Bitmap bitmap = screenshotBitmap;
            // The file name is fixed, so each share overwrites the previous homepage.png, and
            // share(plat) reads that same path.
            fos = new FileOutputStream(Constants.StoragePaths.imageDir + "homepage.png");
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            share();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @UiThread
    protected void dismissProgress() {
        progressDialog.dismiss();
    }


    /**
     * The popup is built and its options set up once, then reused. The listener is set again on
     * every call and forwards the chosen platform to share(plat). The popup is anchored at the
     * bottom of rootLayout.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this);
            sharePopup.setupShareOptions();
        }
        sharePopup.setShareListener(new OnShareClickListener() {
            @Override
            public void OnClick(View v, SharePlatform plat) {
                ShareHomeActivity.this.share(plat);
            }
        });
        sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    protected void share(SharePlatform plat) {
        // The first two cases pass only the title and the local PNG path. The QQ case adds the
        // site URL and caption, and the QZONE case also adds the app name and repeats the site
        // URL. Platform values not listed in the switch do nothing.
        String imgUrl;
        String siteUrl = "http://www.share-home.example";
        String content = "长按二维码来看我在晨光园的才艺展示吧";
        String title = "我的才艺展示";
        String app_title = getString(R.string.app_name);
        imgUrl = Constants.StoragePaths.imageDir + "homepage.png";
        switch (plat) {
            case WECHAT:
                ShareHelper.shareWechatImage(title, imgUrl);
                break;
            case WECHAT_MOMENT:
                ShareHelper.shareWechatMomentsImage(title, imgUrl);
                break;
            case QZONE:
                ShareHelper.shareQZone(title, siteUrl, content, imgUrl, app_title, siteUrl);
                break;
            case QQ:
                ShareHelper.shareQQ(title, siteUrl, content, imgUrl);
                break;
        }
    }

    @UiThread
    void share() {
        // Runs on the UI thread after the file is saved. An exception while opening the popup is
        // printed and not rethrown, so the screen stays usable.
        try {
            dismissProgress();
            showSharePopup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
