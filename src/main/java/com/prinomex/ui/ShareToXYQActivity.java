/*
 * Lets the user share one item into a group with a written comment. The item is a news article
 * loaded from the local database, an audio album, an external URL or a single audio track.
 * afterViews picks the kind from the intent extras, stores it in shareType and fills the preview.
 * toDetail and share then branch on that same string, so shareType must be set before either click
 * handler runs. Submissions run on background threads that set the root URL of the shared
 * userService before each request, report back on the UI thread and close the screen on success.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.CommentResult;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShareAlbumComment;
import com.prinomex.bean.ShareNewsComment;
import com.prinomex.bean.ShareVoiceComment;
import com.prinomex.bean.SubmitAlbumCommentRequest;
import com.prinomex.bean.SubmitNewsCommentRequest;
import com.prinomex.bean.SubmitThirdUrlCommentRequest;
import com.prinomex.dao.News;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.actvity_share_to_xyq)
public class ShareToXYQActivity extends BaseActivity {
    /**
     * Group that every submission targets; it is copied unchanged into each request and share
     * payload.
     */
    @Extra
    long groupId;

    //news
    @Extra
    long newsId;

    //album
    @Extra
    Album album;

    //voice
    @Extra
    Track track;

    //third_url
    @Extra
    String thirdUrl;

    /**
     * When non-empty, this text is put into the comment box at start, and the user can still edit
     * it before sending.
     */
    @Extra
    String defaultContent;

    @ViewById
    View shareContentView;
    @ViewById
    EditText commentEdit;
    @ViewById
    ImageView iconView;
    @ViewById
    TextView titleView;
    @RestService
    UserMethod userService;
    @Bean
    CCXRestErrorHandler errorHandler;
    /**
     * Loaded only for the news kind; toDetail reads its title again later.
     */
    private News news;

    /**
     * One of "news", "album", "thirdUrl" or "voice", set only by afterViews; toDetail and
     * submitComment treat any value other than the first three as voice.
     */
    private String shareType;

    /**
     * The first match wins, checked in the order news, album, URL, track. An intent with newsId 0,
     * an album and a track becomes an album share, and newsId 5 beats everything. With none of
     * these present, a warning is shown and the screen finishes before any view is filled.
     */
    @AfterViews
    void afterViews() {
        String barTitle;
        String title;
        String imgUrl;
        int placeholderId;
        if (newsId > 0) {
            barTitle = "新闻/文章分享";
            news = CCXApplication.getInstance().getDaoSession().getNewsDao().load(newsId);
            imgUrl = news.getImage();
            placeholderId = R.drawable.prinomex;
            title = news.getTitle();
            shareType = "news";
        } else if (album != null) {
            barTitle = "专辑分享";
            imgUrl = album.getCoverUrlMiddle();
            placeholderId = R.drawable.prinomex;
            title = "【有声专辑】" + album.getAlbumTitle();
            shareType = "album";
        } else if (!TextUtils.isEmpty(thirdUrl)) {
            barTitle = "第三方文章分享";
            // The external URL has no picture yet, so the icon starts as a resource URI for the
            // app's bundled drawable; applyUrlDetail may replace it later.
            imgUrl = "android.resource://" + getPackageName() + "/drawable/prinomex";
            placeholderId = R.drawable.prinomex;
            title = thirdUrl;
            shareType = "thirdUrl";
        } else if (track != null) {
            barTitle = "声音分享";
            imgUrl = track.getCoverUrlMiddle();
            placeholderId = R.drawable.icon_article_voice;
            title = "【声音】" + track.getTrackTitle();
            shareType = "voice";
        } else {
            showWarnToastLong("数据错误，请稍后再试");
            finish();
            return;
        }

        setupActionBar(barTitle, true, -1, -1, -1, false);

        Glide.with(this)
                .load(imgUrl)
                .apply(new RequestOptions().placeholder(placeholderId))
                .into(iconView);
        titleView.setText(title);

        // Set before any request is made, so every call from this screen goes through this
        // handler.
        userService.setRestErrorHandler(errorHandler);

        if (!TextUtils.isEmpty(defaultContent)) {
            commentEdit.setText(defaultContent);
        }

        // Only the URL kind fetches extra metadata; until it arrives, the title shown is the raw
        // URL itself.
        if (!TextUtils.isEmpty(thirdUrl)) {
            fetchUrlDetail();
        }
    }

    /**
     * Shares its serial key with submitThirdUrlComment, so the two run one after the other and
     * neither can switch the root URL while the other's request is in flight. The returned map is
     * read by applyUrlDetail under the "Title" and "Image" keys.
     */
    @Background(serial = "userService")
    void fetchUrlDetail() {
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Post_url_detail"));
        Map<String, String> params = new HashMap<>();
        params.put("URL", thirdUrl);
        Response<Map<String, Object>> response = userService.postUrlDetail(params);
        applyUrlDetail(response);
    }

    @UiThread
    void applyUrlDetail(Response<Map<String, Object>> response) {
        // The request can finish after the screen is gone, so views are left alone in that case.
        if (isActivityIsDestroyed()) return;
        // Only a response with Code 0 and data changes the preview. Each field is applied only if
        // non-empty, so a response with a title but no image updates the text and keeps the
        // current icon.
        if (response != null && response.Code == 0 && response.Data != null) {
            String title = response.Data.get("Title") == null ? null : response.Data.get("Title").toString();
            String image = response.Data.get("Image") == null ? null : response.Data.get("Image").toString();

            if (!TextUtils.isEmpty(title)) titleView.setText(title);
            if (!TextUtils.isEmpty(image))
                Glide.with(this).load(image).apply(new RequestOptions().placeholder(R.drawable.prinomex)).into(iconView);
        }
    }

    /**
     * Click handler for the preview card; opens whichever screen matches shareType.
     */
    public void toDetail(View view) {
        if ("news".equals(shareType)) {
            NewsDetailActivity_
                    .intentBuilder(this)
                    .newsId(newsId)
                    .title(news.getTitle())
                    .start();
        } else if ("album".equals(shareType)) {
            VoiceListActivity_
                    .createIntentBuilder(ShareToXYQActivity.this)
                    .albumId(album.getId())
                    .start();
        } else if ("thirdUrl".equals(shareType)) {
            Browser_.intentBuilder(this).title("文章详情").url(thirdUrl).start();
        } else {
            //跳转到播放器界面
            List<Track> queue = new ArrayList<>();
            queue.add(track);
            // The track is played as a one-item queue starting at index 0 before the voice detail
            // screen is opened.
            XmPlayerManager.getInstance(this).playList(queue, 0);
            VoiceDetailActivity_.intentBuilder(ShareToXYQActivity.this).start();
        }
    }

    /**
     * Blank input, including whitespace only, stops here with a warning and no progress dialog;
     * otherwise the untrimmed text is sent. The submit method that runs dismisses the dialog on
     * every outcome.
     */
    public void share(View view) {
        MobclickAgent.onEvent(this, "event_target_click_share_to_xyq");
        String comment = commentEdit.getText().toString();
        if (TextUtils.isEmpty(comment.trim())) {
            showToastLong("写下分享的原因吧", ToastMaster.TYPE_WARN);
            return;
        }
        progressDialog.show();
        submitComment(comment);
    }

    /**
     * Dispatches on shareType; each target runs off the UI thread, so this returns at once.
     */
    void submitComment(String comment) {
        if ("news".equals(shareType)) {
            submitNewsComment(comment);
        } else if ("album".equals(shareType)) {
            if (album == null) {
                showWarnToastLong("数据错误，请稍后再试！");
            }
            submitAlbumComment(comment);
        } else if ("thirdUrl".equals(shareType)) {
            submitThirdUrlComment(comment);
        } else {
            submitVoiceComment(comment);
        }
    }

    /**
     * Sends two requests in sequence: the comment is stored first, and its id is then attached to
     * a second request that shares the article into the group. The second request runs only if the
     * first returns Code 0. On any failure the dialog is dismissed, and the response is passed to
     * showError when one exists; a null response only dismisses the dialog.
     */
    @Background
    void submitNewsComment(String comment) {
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Post_news_comment"));
        SubmitNewsCommentRequest request = new SubmitNewsCommentRequest();
        request.ID = UserUtil.getCurrentUserID();
        request.News_id = newsId;
        // The news and album paths URL-encode the comment, while the URL and voice paths send the
        // text as typed.
        request.Comment = URLEncoder.encode(comment);

        Response response = userService.submitNewsComment(request);
        if (response != null && response.Code == 0) {
            // The same userService instance makes the second call, so its root URL must be
            // switched between the two requests.
            userService.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_prinomex_article"));

            ShareNewsComment shareNewsComment = new ShareNewsComment();
            shareNewsComment.ID = request.ID;
            shareNewsComment.News_id = newsId;
            shareNewsComment.Group_id = groupId;
            // The data of a successful comment response is cast to CommentResult to get the id
            // that links the share to the comment.
            shareNewsComment.Comment_id = ((CommentResult) response.Data).Comment_id;
            Response shareResponse = userService.postShareNews(shareNewsComment);
            if (shareResponse != null && shareResponse.Code == 0) {
                // The dialog is dismissed from this background thread; the toast, event and finish
                // are posted to the UI thread.
                dismissProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastLong("分享成功", ToastMaster.TYPE_TIP);
                        // Posts the same add-article event as the other share paths, so
                        // subscribers hear of every successful share alike.
                        eventBus.post(CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_SUCCESS);
                        finish();
                    }
                });
            } else {
                if (shareResponse != null) {
                    dismissProgress();
                    showError(shareResponse);
                } else {
                    dismissProgress();
                }
            }
        } else {
            if (response != null) {
                dismissProgress();
                showError(response);
            } else {
                dismissProgress();
            }
        }
    }

    /**
     * Same two-step flow as submitNewsComment; the album's id, title and cover image go into both
     * the comment request and the share payload.
     */
    @Background
    void submitAlbumComment(String comment) {
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Post_album_comment"));
        SubmitAlbumCommentRequest request = new SubmitAlbumCommentRequest();
        request.Album_title = album.getAlbumTitle();
        request.Album_id = album.getId();
        request.Image = album.getCoverUrlMiddle();
        request.Comment = URLEncoder.encode(comment);
        request.ID = UserUtil.getCurrentUserID();

        Response response = userService.submitAlbumComment(request);
        if (response != null && response.Code == 0) {
            userService.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_prinomex_album"));

            ShareAlbumComment shareAlbumComment = new ShareAlbumComment();
            shareAlbumComment.ID = request.ID;
            shareAlbumComment.Album_id = album.getId();
            shareAlbumComment.Image = album.getCoverUrlMiddle();
            shareAlbumComment.Title = album.getAlbumTitle();
            shareAlbumComment.Group_id = groupId;
            shareAlbumComment.Comment_id = ((CommentResult) response.Data).Comment_id;
            Response shareResponse = userService.postShareAlbum(shareAlbumComment);
            if (shareResponse != null && shareResponse.Code == 0) {
                dismissProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEvent(ShareToXYQActivity.this, "event_start_public_album_success");
                        showToastLong("分享成功", ToastMaster.TYPE_TIP);
                        eventBus.post(CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_SUCCESS);
                        finish();
                    }
                });
            } else {
                if (shareResponse != null) {
                    dismissProgress();
                    showError(shareResponse);
                } else {
                    dismissProgress();
                }
            }
        } else {
            if (response != null) {
                dismissProgress();
                showError(response);
            } else {
                dismissProgress();
            }
        }
    }

    /**
     * A single request carries the URL, group and comment together; this kind has no separate
     * comment step.
     */
    @Background(serial = "userService")
    void submitThirdUrlComment(String comment) {
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_third_url"));

        SubmitThirdUrlCommentRequest request = new SubmitThirdUrlCommentRequest();
        request.URL = thirdUrl;
        request.Group_id = groupId;
        request.Comment = comment;
        request.ID = UserUtil.getCurrentUserID();

        Response response = userService.submitThirdUrlComment(request);
        if (response != null && response.Code == 0) {
            dismissProgress();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(ShareToXYQActivity.this, "event_start_public_third_news_success");
                    showToastLong("发布成功", ToastMaster.TYPE_TIP);
                    eventBus.post(CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_SUCCESS);
                    // The only success path that sets RESULT_OK, so a caller that started this
                    // screen for a result sees it only after a URL post.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            if (response != null) {
                dismissProgress();
                showError(response);
            } else {
                dismissProgress();
            }
        }
    }

    /**
     * A single request, as in the URL path; the track's data id, title and cover image are sent
     * with the comment.
     */
    @Background
    void submitVoiceComment(String comment) {
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_prinomex_voice"));

        ShareVoiceComment shareVoiceComment = new ShareVoiceComment();
        shareVoiceComment.Voice_id = track.getDataId();
        shareVoiceComment.Comment = comment;
        shareVoiceComment.Group_id = groupId;
        shareVoiceComment.Title = track.getTrackTitle();
        shareVoiceComment.Image = track.getCoverUrlMiddle();
        shareVoiceComment.ID = UserUtil.getCurrentUserID();

        Response response = userService.postShareVoice(shareVoiceComment);
        if (response != null && response.Code == 0) {
            dismissProgress();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(ShareToXYQActivity.this, "event_start_public_voice_success");
                    showToastLong("分享成功", ToastMaster.TYPE_TIP);
                    eventBus.post(CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_SUCCESS);
                    finish();
                }
            });
        } else {
            if (response != null) {
                dismissProgress();
                showError(response);
            } else {
                dismissProgress();
            }
        }
    }

    /**
     * Callers run on worker threads, so the response is handed to ExceptionUtil on the UI thread.
     */
    void showError(final Response response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExceptionUtil.handleExceptionCode(response);
            }
        });
    }
}
