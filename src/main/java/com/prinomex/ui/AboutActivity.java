/*
 * About screen that shows the app version and three rows: share, version check and the terms page.
 * afterViews labels the rows and, for users who are not targets, enlarges their text and height.
 * The share row opens a popup; choosing a platform builds the title, text, link and image from
 * server settings keys and sends them through ShareHelper. The activity registers with the event
 * bus in initViews and unregisters in releaseResources, so a close-all event exits the application
 * and finishes this screen.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.VersionManager;
import com.prinomex.share.OnShareClickListener;
import com.prinomex.share.SharePlatform;
import com.prinomex.share.ShareHelper;
import com.prinomex.share.SharePopupWindow;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about_us)
public class AboutActivity extends BaseActivity{

    @ViewById
    TextView titleView;

    @ViewById
    TextView versionView;

    @ViewById
    View shareView;

    @ViewById
    View versionValidateView;

    @Bean
    VersionManager versionManager;

    @ViewById
    View protocolView;

    private SharePopupWindow sharePopup;

    @AfterViews
    void afterViews() {

        setupActionBar(getString(R.string.setting_about), true, -1, -1, -1, false);

        // The share SDK is initialised here, before any share can run from this screen.
        ShareSDK.initSDK(this);

        // Concatenating with "" turns the version into a String, so setText shows it as text
        // instead of looking it up as a resource id.
        versionView.setText(CCXUtil.getVersion(this) + "");

        // Each row view contains its own text1 child, so the label is looked up inside that row
        // rather than in the whole layout.
        TextView tv = (TextView) shareView.findViewById(R.id.text1);
        tv.setText(R.string.setting_to_share_friend);

        tv = (TextView) versionValidateView.findViewById(R.id.text1);
        tv.setText(R.string.setting_version);

        tv = (TextView) protocolView.findViewById(R.id.text1);
        tv.setText(R.string.setting_protocol);

        adjustItemLayout();
    }

    private void adjustItemLayout() {
        if (!UserUtil.isTarget()) {
            for (View view : new View[]{shareView, versionValidateView, protocolView}) {
                TextView tv = (TextView) view.findViewById(R.id.text1);
                tv.setTextSize(15);
                ViewGroup itemView = (ViewGroup) tv.getParent().getParent();
                // Expects text1's grandparent to be the row container; 50 dp is converted to
                // pixels, for example 150 px at a density of 3.0.
                itemView.getLayoutParams().height = (int) (50*CCXUtil.getDensity(this));
            }
        }
    }

    @Click
    void validateVersion(){
        versionManager.valiate(true, this);
    }

    @Click
    void openProtocol() {
        String protocolUrl = SystemSettingManager.getUrlByKey("App_terms");
        WebBrowserActivity_.intent(this).url(protocolUrl)
                .title(getString(R.string.title_soft_protocol)).start();
    }

    private void showSharePopup() {
        // The popup is built once and reused, while the listener is set again on every show.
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

        // Anchored to the R.id.scroll view and shown at the bottom of the window.
        sharePopup.showAtLocation((View) findViewById(R.id.scroll), Gravity.BOTTOM, 0, 0);
    }

    protected void share(SharePlatform platform) {
        String title = getString(R.string.app_name);
        String description = SystemSettingManager.getUrlByKey("Share_title");
        String content = SystemSettingManager.getUrlByKey("Share_word");
        String url = SystemSettingManager.getUrlByKey("Start_page");
        String shareImageUrl = SystemSettingManager.getUrlByKey("Share_tecent");
        // A null image URL becomes "", so content + "" + shareImageUrl does not end in the text
        // "null".
        if (TextUtils.isEmpty(shareImageUrl)) {
            shareImageUrl = "";
        }
        switch (platform) {
            case WECHAT:
                // The WeChat, QQ and QZone cases join content and image URL with no separator;
                // only WeChat Moments puts a newline between them.
                ShareHelper.shareWechat(description, shareImageUrl, content + "" + shareImageUrl, url, shareImageUrl);
                break;

            case WECHAT_MOMENT:
                ShareHelper.shareWechatMoments(description, shareImageUrl, content + "\n" + shareImageUrl, url, shareImageUrl);
                break;

            case QQ:
                ShareHelper.shareQQ(description, shareImageUrl, content + "" + shareImageUrl, url);
                break;

            case QZONE:
                ShareHelper.shareQZone(description, shareImageUrl, content + "" + shareImageUrl, url, title, shareImageUrl);
                break;

            // Any other platform shares nothing.
            default:
                break;
        }
    }

    @Click
    void share() {
        try {
            showSharePopup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent(CCXEvent.GeneralEvent event) {
        switch (event) {
            case EVENT_CLOSE_ALL_ACTIVITY:
                // Exits the whole application and then finishes this screen.
                CCXApplication.getInstance().exit();
                finish();
                break;
        }
    }


    @Override
    protected void initViews() {
        eventBusHelper.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBusHelper.unregister(this);
    }
}
