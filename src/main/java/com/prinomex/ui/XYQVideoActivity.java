/*
 * Shows a single video post or reply with its comment thread, lets the user post comments, and
 * plays the video with a full-screen mode and a long press that saves the video to the device.
 * afterViews needs listData or replyBean; it then configures the REST service, derives the comment
 * type and parent id, adds a header entry built from listData, loads comments and sets up the
 * player. loadComments and submitComment each choose a server request from which extra is present
 * and from type, and their callbacks update the shared adapter, parentId and progress dialog.
 * Pause, resume, destroy and back handling act on whichever player is showing, inline or
 * full-window.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.SingleRequest;
import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.CommentResult;
import com.prinomex.bean.NewsComments;
import com.prinomex.bean.ReplyList;
import com.prinomex.bean.SubmitAlbumCommentRequest;
import com.prinomex.bean.SubmitNewsCommentRequest;
import com.prinomex.bean.XYQCommentRequest;
import com.prinomex.bean.XYQIDAndUserIDRequest;
import com.prinomex.bean.XYQListData;
import com.prinomex.bean.XYQSubComments;
import com.prinomex.ccxinterface.EmptyStandardVideoCallback;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.ShareManager;
import com.prinomex.manager.XYQManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.RestTemplateFactory;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.NewsReplyListAdapter;
import com.prinomex.util.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.FileUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Implements OnLongClickListener so the inline player, its cover image and the full-window player
 * all send long presses to the save-video prompt in onLongClick.
 */
@EActivity(R.layout.activity_xyq_video)
public class XYQVideoActivity extends BaseActivity implements View.OnLongClickListener {

    @Bean
    ShareManager shareManager;

    @ViewById
    EditText commentEditText;
    @ViewById
    StandardGSYVideoPlayer videoPlayer;
    @ViewById
    ListView commentList;
    @Bean
    XYQManager xyqManager;
    @RestService
    UserMethod userService;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    @Bean
    NewsReplyListAdapter commentAdapter;

    /**
     * At least one of these two extras must be set or afterViews closes the screen; where both are
     * present, code that checks listData first uses listData's ids.
     */
    @Extra
    XYQListData listData;
    @Extra
    ReplyList.ReplyListBean replyBean;

    /**
     * Parent id sent with every new comment. It is zero when the screen is opened from listData,
     * until loadComments replaces it with the server's value; otherwise it is replyBean's parent
     * id.
     */
    private long parentId;
    private User currentUser;
    private long currentUserId;
    /**
     * Comment kind taken from the extras: "N" and "R" select the news and album request types in
     * submitComment, and any other value selects the XYQ request.
     */
    private String type;

    private OrientationUtils orientationUtils;
    private boolean paused;
    /**
     * 是否已经成功进行视频的准备
     */
    private boolean videoPrepared;

    @AfterViews
    void afterViews() {
        // finish() does not return from this method, so the else branch is what keeps the rest of
        // setup from running without data.
        if (listData == null && replyBean == null) {
            ToastMaster.makeText(this, "数据错误", Toast.LENGTH_SHORT, ToastMaster.TYPE_WARN);
            finish();
        } else {
            // Receives null when only replyBean was passed.
            commentAdapter.setListData(listData);

            userService.setRestErrorHandler(restErrorHandler);
            userService.setRestTemplate(RestTemplateFactory.getInstance());

            // currentUser is used directly, so a signed-in user is assumed; it also supplies the
            // name and icon for locally added comments.
            currentUser = UserUtil.getCurrentUser();
            currentUserId = currentUser.getID();
            // Example: opened from a reply with Type "R" and no listData, type becomes "R" and
            // parentId becomes the reply's Parent_id.
            type = (listData == null) ? replyBean.Type : listData.Type;
            parentId = replyBean == null ? 0 : replyBean.Parent_id;
            setupActionBar("视频详情", true, R.drawable.v2_title_btn_share, -1, -1, false );
            commentList.setAdapter(commentAdapter);
            // The header entry is added before loading, so fetched comments are appended after it.
            if (listData != null) {
                setupCommentHeader();
            }
            loadComments(false);
            // initVideo reads listData's pictures; any exception there is caught inside it and
            // reported as a warning toast and a log event.
            initVideo();
            //获取精彩评论是否已读状态
            if (listData != null) {
                xyqManager.requestHasReadStatus(new XYQIDAndUserIDRequest(listData.Of_id));
            }
        }
    }

    /**
     * Copies the post's author and text from listData into one NewsComments entry and adds it to
     * the adapter. The timestamp is shortened: if the raw text begins with today's yyyy-MM-dd,
     * only HH:mm is kept; otherwise the MM:dd pattern is applied. A parse failure or a null
     * timestamp throws inside the try, so the entry is not added at all.
     */
    public void setupCommentHeader() {
        NewsComments comment = new NewsComments();
        comment.Comment = listData.Detail.Of_comment;
        comment.ID = listData.ID;
        comment.Comment_id = listData.Detail.Comment_id;
        comment.Name = listData.Name;
        comment.Exp = listData.Exp;
        comment.Favicon = listData.Favicon;
        comment.Favour = listData.Favour;
        comment.Icon = listData.Icon;

        String dateStr = listData.Timestamp;
        try {
            Date date = CCXUtil.stringToDate(dateStr, "yyyy-MM-dd HH:mm:ss");
            String today = CCXUtil.getFormatDate("yyyy-MM-dd");
            if (dateStr.startsWith(today)) {
                comment.Timestamp = CCXUtil.getFormatDate("HH:mm", date);
            } else {
                comment.Timestamp = CCXUtil.getFormatDate("MM:dd", date);
            }
            commentAdapter.addComment(comment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pics is read by position: index 0 is the cover image and index 1 is the video URL, so a list
     * with fewer than two entries throws and lands in the catch below.
     */
    private void initVideo() {
        try {
            ArrayList<String> pics = listData.Detail.Pics;

            //增加封面
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(pics.get(0)).into(imageView);

            hideVideoChrome();

            //设置旋转
            orientationUtils = new OrientationUtils(this, videoPlayer);
            // Rotation starts disabled; the lock listener below switches it on or off with the
            // player's lock state.
            orientationUtils.setEnable(false);
            videoPlayer.setLongClickable(true);
            videoPlayer.setOnLongClickListener(this);

            GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder();
            // With caching during play, the video is written under videoDir; onLongClick looks for
            // that file there, using the MD5-generated name of the same URL.
            builder.setThumbImageView(imageView)
                    .setIsTouchWiget(true)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(false)
                    .setSeekRatio(1)
                    .setUrl(pics.get(1))
                    .setCacheWithPlay(true)
                    .setCachePath(new File(Constants.StoragePaths.videoDir))
                    .setStandardVideoAllCallBack(new EmptyStandardVideoCallback() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            // These logs assume the player passes at least two extra objects.
                            Debuger.printfError("***** onPrepared **** " + objects[0]);
                            Debuger.printfError("***** onPrepared **** " + objects[1]);
                            super.onPrepared(url, objects);
                            //开始播放了才能旋转和全屏
                            videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
                            // Set only here, so onDestroy releases the player only if preparation
                            // succeeded.
                            videoPrepared = true;
                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            //隐藏键盘
                            hideSoftInput(commentEditText.getWindowToken());
                            Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);
                            Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);
                        }

                        @Override
                        public void onAutoComplete(String url, Object... objects) {
                            super.onAutoComplete(url, objects);
                            // When playback ends in full screen, the window is closed to return to
                            // the inline player.
                            if (videoPlayer.isIfCurrentIsFullscreen()) {
                                StandardGSYVideoPlayer.backFromWindowFull(XYQVideoActivity.this);
                            }
                        }

                        @Override
                        public void onClickStartIcon(String url, Object... objects) {
                            super.onClickStartIcon(url, objects);
                            //开始播放了才能旋转和全屏
                            videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onClickStartError(String url, Object... objects) {
                            super.onClickStartError(url, objects);
                            //手机暂不支持此类视频播放，隐藏旋转和全屏按钮
                            videoPlayer.getFullscreenButton().setVisibility(View.GONE);
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                            Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                            if (orientationUtils != null) {
                                // Restores portrait orientation on leaving full screen.
                                orientationUtils.backToProtVideo();
                            }
                        }

                        @Override
                        public void onClickResumeFullscreen(String url, Object... objects) {
                            super.onClickResumeFullscreen(url, objects);
                            //开始播放了才能旋转和全屏
                            videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
                        }
                    }).setLockClickListener((View view, boolean lock) -> {
                // Locking the controls disables rotation; unlocking enables it.
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }).setGSYVideoProgressListener((int progress, int secProgress, int currentPosition, int duration) -> {
                Debuger.printfLog(" progress " + progress + " secProgress " + secProgress + " currentPosition " + currentPosition + " duration " + duration);
            }).build(videoPlayer);

            // The cover image is a separate view, so it needs its own long-click listener.
            videoPlayer.getThumbImageView().setOnLongClickListener(this);
            //设置全屏按键功能
            videoPlayer.getFullscreenButton().setOnClickListener(v -> {
                // If the device is already in landscape, resolveByClick runs first with rotation
                // disabled. The full-window player created by startWindowFullscreen is a new view,
                // so the long-click listener is attached to it afterwards.
                boolean landscapeState = videoPlayer.isLandOrientation();
                orientationUtils.setEnable(false);
                if (landscapeState) {
                    orientationUtils.resolveByClick();
                }

                //开始播放了才能旋转和全屏
                videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);

                videoPlayer.startWindowFullscreen(XYQVideoActivity.this, true, true);
                videoPlayer.getFullWindowPlayer().setOnLongClickListener(this);
            });

            //仅在wifi下自动播放
            if (CCXUtil.isWifi(this)) {
                videoPlayer.startPlayLogic();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showWarnToastLong("手机暂不支持视频播放");
            // The exception travels in a Message on the shared event bus as a log-submission
            // event.
            Message msg = Message.obtain();
            msg.obj = e;
            CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_SUBMIT_EXCEPTION_LOG;
            event.setMessage(msg);
            eventBus.post(event);
        }
    }

    private void hideVideoChrome() {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
    }

    /**
     * @param startComment 是否顺带发布评论
     */
    private void loadComments(boolean startComment) {
        // The dialog stays open until a callback closes it. Comments come by one of two paths: for
        // a post, by its Of_id and New_comment with kind "O"; for a reply, by replyBean. When
        // startComment is true, the post path leaves the dialog open and hands over to
        // submitComment, whose callbacks close it.
        progressDialog.show();
        if (listData != null) {
            xyqManager.requestXYQComment(new IDataCallBack() {

                @Override
                public void onSuccess(Object o) {
                    handleComments((XYQSubComments) o);
                }

                public void handleComments(XYQSubComments result) {
                    // Results may arrive after the screen is gone; returning early avoids touching
                    // the dialog and adapter of a destroyed activity.
                    if (isActivityIsDestroyed()) {
                        return;
                    }

                    // The server-supplied parent id replaces the zero from afterViews, so comments
                    // posted afterwards attach to this thread.
                    parentId = result.Parent_id;
                    commentAdapter.addComments(result.Sub_comments);
                    // Keeps the post's comment count in step with the adapter's item count after
                    // appending.
                    listData.Comment = commentAdapter.getCount();
                    if (startComment) {
                        submitComment(null);
                    } else {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (isActivityIsDestroyed()) {
                        return;
                    }

                    progressDialog.dismiss();
                    if (!TextUtils.isEmpty(message)) {
                        showToastLong(message, ToastMaster.TYPE_WARN);
                    }
                }
            }, "O", listData.Of_id, listData.New_comment);
        } else {
            xyqManager.requestCommentReplyDetail(new IDataCallBack() {
                @Override
                public void onSuccess(Object o) {
                    handleComments((XYQSubComments) o);
                }

                public void handleComments(XYQSubComments result) {
                    if (isActivityIsDestroyed()) {
                        return;
                    }

                    // Parent_id is set before getParentComment is called. The parent is then
                    // removed from the list, and that same list object becomes its Replies and is
                    // what the adapter appends.
                    result.Parent_id = parentId;
                    NewsComments parentComment = result.getParentComment();
                    result.Comments.remove(parentComment);
                    parentComment.Replies = result.Comments;
                    commentAdapter.addComments(result.Comments);
                    progressDialog.dismiss();
                }

                @Override
                public void onError(int code, String message) {
                    if (isActivityIsDestroyed()) {
                        return;
                    }

                    progressDialog.dismiss();
                    if (!TextUtils.isEmpty(message)) {
                        showToastLong(message, ToastMaster.TYPE_WARN);
                    }
                }
            }, replyBean);
        }
    }

    /**
     * Shared error ending for submitComment: closes the dialog and shows the server message, if
     * there is one.
     */
    private void onRequestError(String message) {
        if (isActivityIsDestroyed()) {
            return;
        }

        progressDialog.dismiss();
        if (!TextUtils.isEmpty(message)) {
            showToastLong(message, ToastMaster.TYPE_WARN);
        }
    }

    /**
     * Opens the profile of whoever a tapped view belongs to. A view without a tag means the post's
     * author from listData. Glide keeps its load request in an ImageView's tag, so for avatar
     * images the comment is read from the R.id.tag_first slot instead. Taps on the user's own
     * entry, or on a comment whose Click is "W", do nothing. Otherwise the profile opens only if
     * canComeInHome allows it; if not, the fill-in-info dialog appears.
     */
    public void showUserInfoDialog(View view) {
        Object tag = view.getTag();
        if (tag == null && listData != null) {
            if (listData.ID == UserUtil.getCurrentUserID()) {
                return;
            }
            if (UserUtil.canComeInHome(listData.ID)) {
                // If a profile screen is already in the task, CLEAR_TOP closes the screens above
                // it rather than stacking another copy.
                XYQHomeActivity_.intent(this).userId(listData.ID).userName(listData.Name).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            } else {
                UserUtil.showFillUserInfoDialog(this);
            }
        } else if (tag != null) {
            NewsComments comment = null;
            if (tag instanceof SingleRequest && view.getTag(R.id.tag_first) != null) {
                comment = (NewsComments) view.getTag(R.id.tag_first);
            } else if (!(tag instanceof SingleRequest)) {
                comment = (NewsComments) tag;
            }
            if (comment == null) {
                return;
            }
            if (comment.ID == UserUtil.getCurrentUserID()) {
                return;
            }

            if ("W".equals(comment.Click)) {
                return;
            }

            if (UserUtil.canComeInHome(comment.ID)) {
                XYQHomeActivity_.intent(this).userId(comment.ID).userName(comment.Name).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            } else {
                UserUtil.showFillUserInfoDialog(this);
            }
        }
    }

    public void submitComment(View view) {
        // Line breaks are stripped rather than turned into spaces, then the ends are trimmed:
        // "hi\nthere " becomes "hithere", and input made only of whitespace and newlines counts as
        // empty.
        String content = commentEditText.getText().toString().replaceAll("\n\r", "").replaceAll("\n", "").trim();
        boolean contentReady = !TextUtils.isEmpty(content);
        IDataCallBack callback = new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResult((CommentResult) o);
            }

            public void handleResult(CommentResult response) {
                onCommentSubmitted(response, content);
            }

            @Override
            public void onError(int code, String message) {
                // toggleShowFreqTips returns true when it has shown its own notice for this code;
                // only otherwise is the general error message shown.
                boolean frequently = CommentResult.toggleShowFreqTips(XYQVideoActivity.this, code);
                if (!frequently) {
                    onRequestError(message);
                }
            }
        };

        // News and album comments are URL-encoded before sending, and XYQ comments are sent as
        // typed. Each request targets replyBean's Object_id when listData is absent, otherwise the
        // matching id from listData.
        if (contentReady && "N".equals(type)) {
            progressDialog.show();
            SubmitNewsCommentRequest request = new SubmitNewsCommentRequest();
            // The one-argument URLEncoder.encode uses the platform default charset.
            request.Comment = URLEncoder.encode(content);
            request.ID = currentUserId;
            request.News_id = listData == null ? replyBean.Object_id : listData.Detail.News_id;
            request.Parent_id = parentId;

            xyqManager.postNComment(callback, request);
        } else if (contentReady && "R".equals(type)) {
            progressDialog.show();
            SubmitAlbumCommentRequest request = new SubmitAlbumCommentRequest();
            request.Comment = URLEncoder.encode(content);
            request.ID = currentUserId;
            request.Album_id = listData == null ? replyBean.Object_id : listData.Detail.Radio_id;
            request.Album_title = listData == null ? replyBean.Title : listData.Detail.Title;
            request.Parent_id = parentId;

            xyqManager.postRComment(callback, request);
        } else if (contentReady) {
            progressDialog.show();
            XYQCommentRequest request = new XYQCommentRequest();
            request.ID = currentUserId;
            request.Comment = content;
            request.Of_id = listData == null ? replyBean.Object_id : listData.Of_id;
            request.Parent_id = parentId;

            xyqManager.postXYQComment(callback, request);
        } else {
            ToastMaster.makeText(this, R.string.news_input_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        }
    }

    private void onCommentSubmitted(CommentResult response, String original) {
        if (isActivityIsDestroyed()) {
            return;
        }

        progressDialog.dismiss();
        // The box is cleared only if it still holds the text that was sent, so anything typed
        // while the request was running is kept.
        if (original.equals(commentEditText.getText().toString().replaceAll("\n\r", "").replaceAll("\n", "").trim()))
            commentEditText.setText("");//清空输入框
        // Two events are posted on the event bus, both carrying the post or reply id, to signal
        // that its comment list changed.
        CCXEvent.GeneralEvent innerEvent = CCXEvent.GeneralEvent.EVENT_ARTICLE_INNER_COMMENT_CHANGED;
        Message msg = Message.obtain();
        msg.obj = listData == null ? replyBean.Object_id : listData.Of_id;
        innerEvent.setMessage(msg);
        eventBus.post(innerEvent);
        CCXEvent.GeneralEvent outerEvent = CCXEvent.GeneralEvent.EVENT_ARTICLE_OUTER_COMMENT_CHANGED;
        msg = Message.obtain();
        msg.obj = listData == null ? replyBean.Object_id : listData.Of_id;
        outerEvent.setMessage(msg);
        eventBus.post(outerEvent);

        // When toggleShowTips returns true for the response's Security value, the locally shown
        // text is the server's New_comment; otherwise it is the text that was sent.
        String comment = CommentResult.toggleShowTips(this, response.Security) ? response.New_comment : original;
        addLocalComment(Long.valueOf(response.Comment_id), comment);
    }

    /**
     * Appends the user's new comment to the adapter without reloading. It is filled from the
     * current user and the level manager, with the current time as HH:mm.
     */
    private void addLocalComment(long commentID, String commentString) {
        NewsComments newComment = new NewsComments();
        newComment.New = "";
        newComment.User_favour = "";
        // Types "N" and "R" store the text URL-encoded, matching what submitComment sends for
        // them.
        if ("NR".contains(type)) {
            newComment.Comment = URLEncoder.encode(commentString);
        } else {
            newComment.Comment = commentString;
        }
        newComment.Comment_id = commentID;
        newComment.Exp = LevelManager_.getInstance_(this).getCurrentExp();
        newComment.Name = currentUser.getName();
        newComment.Icon = currentUser.getIcon();
        newComment.ID = UserUtil.getCurrentUserID();
        newComment.Timestamp = CCXUtil.getFormatDate("HH:mm");
        ArrayList<NewsComments> commentsList = commentAdapter.getComments();
        // With no list yet, a new one is created so the first comment still shows.
        if (commentsList == null) {
            commentsList = new ArrayList<>();
        }
        commentsList.add(newComment);
        commentAdapter.setComments(commentsList);
    }

    @Override public void clickRight(View v) {
        super.clickRight(v);
        shareOF();
    }

    @Override
    public void onBackPressed() {
        // Portrait is restored first; if a full-window player was open, closing it consumes the
        // back press and the screen stays.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Pauses the full-window player when one is showing, otherwise the inline one.
        getActivePlayer().onVideoPause();
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        getActivePlayer().onVideoResume();
        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only after a successful prepare; the orientation listener is
        // released whenever it was created.
        if (videoPrepared) {
            getActivePlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    /**
     * 播放中的视频，可能是全屏窗口也可能是小窗口
     */
    private GSYVideoPlayer getActivePlayer() {
        if (videoPlayer.getFullWindowPlayer() != null) {
            return videoPlayer.getFullWindowPlayer();
        }
        return videoPlayer;
    }

    public void shareOF() {//分享
        // Logs an analytics event, then opens the share dialog for listData, anchored to the input
        // layout.
        MobclickAgent.onEvent(XYQVideoActivity.this, "event_target_click_share_from_video");
        shareManager.showShareDialog(findViewById(R.id.inputLayout), listData);
    }

    /**
     * Offers to save the video once it is fully cached; the cached file is looked up in videoDir
     * under the MD5-generated name of the video URL. On confirmation, a background thread copies
     * it to videoCopyDir, asks the media scanner to index both paths, and posts the success toast
     * back to the UI thread. Returns false, so the long press is not marked as consumed.
     */
    @Override
    public boolean onLongClick(View v) {

        ArrayList<String> pics = listData.Detail.Pics;
        Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        final String fileName = fileNameGenerator.generate(pics.get(1));
        final String path = Constants.StoragePaths.videoDir+fileName;
        File file =new File(path);
        if(file.exists()){
            new CCXDialog(this, new View.OnClickListener() {
                @Override public void onClick(View v) {

                    new Thread(new Runnable() {
                        @Override public void run() {
                            FileUtil.copyFile(path, Constants.StoragePaths.videoCopyDir + fileName);
                            MediaScannerConnection.scanFile(XYQVideoActivity.this,
                                    new String[]{path, Constants.StoragePaths.videoCopyDir + fileName}, null, null);
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    showTipsToastLong("保存成功");
                                }
                            });
                        }
                    }).start();

                }
            },  "确定将该视频保存到本地么？",   false).show();
        }else{
            showTipsToastLong("视频还未下载完成，可以稍后尝试保存哦！");
        }
        return false;
    }
}
