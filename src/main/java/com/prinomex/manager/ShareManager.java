/*
 * Shares a news item, a circle feed item or a group. showShareDialog fills per-item fields (title,
 * description, image, link, news or circle ID) and then shows a popup of platforms. The chosen
 * platform comes back to share, which reads those same fields. share must therefore follow
 * showShareDialog on the same instance. After a share goes out, the news or circle ID, whichever
 * is non-zero, is reported back to the server.
 */
package com.prinomex.manager;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.GroupOfList;
import com.prinomex.bean.XYQIDAndUserIDRequest;
import com.prinomex.bean.XYQListData;
import com.prinomex.bean.XYQUIHelper;
import com.prinomex.dao.News;
import com.prinomex.share.OnShareClickListener;
import com.prinomex.share.ShareHelper;
import com.prinomex.share.SharePlatform;
import com.prinomex.share.SharePopupWindow;
import com.prinomex.ui.JoinedGroupActivity_;
import com.prinomex.ui.ShareToXYQActivity_;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.SLEmojiFilter;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ShareManager {

    @RootContext
    BaseActivity activity;

    private SharePopupWindow shareDialog;
    private String shareTitle;
    private String shareDesc;
    private String imageUrl;
    private boolean favoured = false;
    /**
     * Non-zero only while a News item is being shared. It enables the XXZ option and a server
     * report after sharing.
     */
    private long newsId;// 阅读资讯分享使用
    /**
     * Non-zero only while a circle item is being shared. It controls the moments and XXZ options
     * and a server report after sharing.
     */
    private long ofId;//心友圈分享使用
    /**
     * True for news IDs up to 1300. Such items cannot be shared to XYQ or XXZ.
     */
    private boolean isHelpArticle = false;
    private String linkUrl;

    public void showShareDialog(View view, Object shareSource) {
        // Both IDs are reset first, so an ID from the previous item cannot leak into this share.
        // When offline, only a warning appears.
        newsId = 0;
        ofId = 0;
        if (!CCXUtil.isNetworkAvailable(activity)) {
            ToastMaster.makeText(activity, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            fillShareContent(shareSource);
            ShareSDK.initSDK(activity);
            showDialog(view, shareSource);
        }
    }

    /**
     * A source that matches none of the three types leaves all fields as they were.
     */
    private void fillShareContent(Object shareSource) {
        if (shareSource instanceof News) {
            News news = (News) shareSource;
            shareTitle = news.getTitle();
            imageUrl = news.getImage();
            // A news item without an image uses the configured Share_logo URL instead.
            if(TextUtils.isEmpty(imageUrl)){
                imageUrl = SystemSettingManager.getUrlByKey("Share_logo");
            }
            favoured = !TextUtils.isEmpty(news.getUser_favour());
            linkUrl = news.getLink_share();
            shareDesc = "" + SystemSettingManager.getUrlByKey("Share_title") + "\n";
            newsId = news.getNews_id();
            // Example: news ID 1200 gives true, and news ID 1301 gives false.
            isHelpArticle = newsId <= 1300 ? true : false;
        } else if (shareSource instanceof XYQListData) {
            XYQListData xyqItem = (XYQListData) shareSource;
            ofId = xyqItem.Of_id;
            shareTitle = xyqItem.Detail.Title;
            if (TextUtils.isEmpty(shareTitle)) shareTitle = "";
            if (xyqItem.Type.equals("")) {
                shareTitle = xyqItem.Detail.Of_comment;
            }
            shareTitle = shareTitle.trim().replace("", "").replace("", "")
                    .replace("\n","").replace("\n\r","");
            // If either filter throws, the exception is printed and the title keeps its value from
            // before the failing step.
            try {
                shareTitle = SLEmojiFilter.filterEmoji(shareTitle);
                shareTitle = CCXUtil.filterOffUtf8Mb4(shareTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            imageUrl = xyqItem.Detail.Image;
            boolean isEmptyImage = TextUtils.isEmpty(imageUrl);
            boolean isEmptyPics = xyqItem.Detail.Pics == null || xyqItem.Detail.Pics.isEmpty();

            // When the item has neither Image nor Pics and passes the type or isKG test, the image
            // is Favicon, or Share_logo if Favicon is empty. When it has Pics but no Image, the
            // first picture is used. Otherwise Detail.Image is kept as it is.
            if (isEmptyImage && isEmptyPics
                    && ("".contains(xyqItem.Type) || xyqItem.Detail.isKG())
                    && TextUtils.isEmpty(xyqItem.Favicon)) {
                imageUrl = SystemSettingManager.getUrlByKey("Share_logo");
            } else if (isEmptyImage && isEmptyPics
                    && ("".contains(xyqItem.Type) || xyqItem.Detail.isKG())) {
                imageUrl = xyqItem.Favicon;
            } else if (!isEmptyPics && isEmptyImage
                    && ("".contains(xyqItem.Type) || xyqItem.Detail.isKG())) {
                imageUrl = xyqItem.Detail.Pics.get(0);
            }
            shareDesc = "" + SystemSettingManager.getUrlByKey("Share_title") + "\n";
            // For types outside the tested set that carry a comment, the emoji-filtered comment
            // replaces the default description.
            if (!"".contains(xyqItem.Type) && !TextUtils.isEmpty(xyqItem.Detail.Of_comment)) {
                try {
                    shareDesc = SLEmojiFilter.filterEmoji(xyqItem.Detail.Of_comment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            linkUrl = xyqItem.Detail.Link_share;
        } else if (shareSource instanceof GroupOfList) {
            GroupOfList group = (GroupOfList) shareSource;
            shareTitle = group.Name;
            if (!shareTitle.contains("")) {
                shareTitle += "";
            }

            shareTitle = "" + shareTitle;
            shareDesc = "";
            imageUrl = group.Icon;
            linkUrl = group.Link_share;
        }
    }

    private void showDialog(View view, Object shareSource) {
        // Groups never get the XXZ or moments options. Other items get moments only when ofId is
        // zero. XXZ is shown for any news item, or for a circle item whose ID equals the current
        // user's ID and that the helper marks as only in XYQ. Any exception shows a warning toast
        // instead of the popup.
        try {
            shareDialog = new SharePopupWindow(activity);
            shareDialog.setupShareOptions();
            if (shareSource instanceof GroupOfList){
                shareDialog.hideXXZOption();
                shareDialog.hideMomentsOption();
            }else{
                if(ofId == 0){
                    shareDialog.showMomentsOption();
                }
            }
            if(newsId > 0){
                shareDialog.showXXZOption();
            }else if(ofId > 0){
                XYQListData xyq = (XYQListData)shareSource;
                XYQUIHelper uiHelper = new XYQUIHelper(activity,xyq);
                if(xyq.ID == UserUtil.getCurrentUserID() && uiHelper.isOnlyInXYQ){
                    shareDialog.showXXZOption();
                }
            }
            shareDialog.setShareListener(new OnShareClickListener() {
                @Override
                public void OnClick(View v, SharePlatform platform) {
                    share(platform);
                }
            });
            // Anchored to the bottom of the window of the given view.
            shareDialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            activity.showToastLong("", ToastMaster.TYPE_WARN);
        }
    }

    protected void share(SharePlatform platform) {
        // The app name is used only as a title for QZone.
        String title = activity.getString(R.string.app_name);
        switch (platform) {
            case WECHAT:
                ShareHelper.shareWechat(shareTitle, linkUrl, shareDesc, imageUrl, linkUrl);
                break;
            case WECHAT_MOMENT:
                // Moments shares get the link appended to the description, after a line break.
                ShareHelper.shareWechatMoments(shareTitle, linkUrl, shareDesc + "\n" + linkUrl, imageUrl, linkUrl);
                break;
            case QQ:
                ShareHelper.shareQQ(shareTitle, linkUrl, shareDesc, imageUrl);
                break;
            case QZONE:
                ShareHelper.shareQZone(shareTitle, linkUrl, shareDesc, imageUrl, title, linkUrl);
                break;
            case XYQ:
                // Help articles show a dialog and return before the server report below is made.
                if (isHelpArticle) {
                    new CCXDialog(activity, null, R.drawable.icon_text_known, "心友圈向导、帮助类文章不能分享到心友圈，除此之外的新闻美文养生文章都可以分享哦！", true).show();
                    return;
                }

                MobclickAgent.onEvent(activity, "event_target_click_share_news_to_xyq");
                ShareToXYQActivity_.intent(activity).newsId(newsId).start();
                break;
            case XXZ:
                if (isHelpArticle) {
                    new CCXDialog(activity, null, R.drawable.icon_text_known, "心友圈向导、帮助类文章不能分享到心友圈，除此之外的新闻美文养生文章都可以分享哦！", true).show();
                    return;
                }
                // Opens the group picker for a result under request code 4500. The calling
                // activity has to handle that code to finish the share.
                JoinedGroupActivity_.intent(activity).isShare(true).startForResult(4500);
                break;

            default:
                break;
        }

        // After showShareDialog, at most one of the two IDs is non-zero, so at most one report is
        // sent.
        if (newsId > 0) {
            NewsManager_.getInstance_(activity).requestAction(newsId, favoured, platform.name());
        }
        if (ofId>0){
            XYQManager_.getInstance_(activity).requestShareAction(new XYQIDAndUserIDRequest(ofId));
        }
    }

    /**
     * Return the IDs of the item last passed to showShareDialog, or zero when it was not of the
     * matching type.
     */
    public long getNewsId() {
        return newsId;
    }

    public long getOfId(){return ofId;}
}
