/*
 * Shows the comments of one album. It first loads the album's details through the SDK's batch
 * request and builds a summary header from them. It then fetches the comment list from the REST
 * service on pull-to-refresh. The user can like a comment, open its reply page, post a new comment
 * and, when the server asks for it, share that comment. Network work runs in background methods
 * that share one serial key; each sets the REST root URL, makes its call and hands the result to a
 * UI-thread method. The album field stays null until the batch load succeeds, and only then is the
 * list set up; events from the reply page mark the list for reload or update a like count.
 */
package com.prinomex.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.AlbumComment;
import com.prinomex.bean.AlbumCommentsResult;
import com.prinomex.bean.CommentResult;
import com.prinomex.bean.ModifyComment;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShareAlbumComment;
import com.prinomex.bean.SubmitAlbumCommentRequest;
import com.prinomex.bean.XYQListData;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.XYQManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.AlbumCommentAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_news_comments)
public class AlbumCommentsActivity extends BaseActivity implements
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewById
    PullToRefreshView refreshView;
    @ViewById
    ListView listView;
    @ViewById
    TextView emptyView;
    @ViewById
    EditText commentInput;
    @ViewById
    View inputLayout;
    @Bean
    AlbumCommentAdapter adapter;
    @RestService
    UserMethod restUserService;
    @ViewById
    View refreshBackground;
    @Bean
    CCXRestErrorHandler errorHandler;
    @Extra
    long albumId;
    /**
     * Optional extra. When it is null, a successful like posts no event and a posted comment
     * reports 0L as its id.
     */
    @Extra
    XYQListData xyqListData;
    @Bean
    XYQManager xyqManager;
    /**
     * Null until loadAlbumInfo succeeds. addAlbumHeader, openReplies and shareAlbum dereference it
     * without a check, so they must only run after setupList.
     */
    private Album album;
    private long userId;
    /**
     * Last comment the user tapped. The like event from the reply page is applied to this object,
     * so it has to be the comment whose replies were opened.
     */
    private AlbumComment selectedComment;
    /**
     * Set by the reply-success event while the reply page is in front, cleared in onPause and read
     * in onRestart. The order is pause, then the event, then restart, so a reply made on the reply
     * page survives until this screen returns.
     */
    private boolean replied = false;


    @AfterViews
    void afterViews() {
        // Cancels the notification posted with id 22 before the screen is set up.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(22);

        restUserService.setRestErrorHandler(errorHandler);
        // Read once here and reused by every like, comment and list request below.
        userId = UserUtil.getCurrentUserID();

        setupActionBar(getString(R.string.news_comment), true, -1, -1, -1, false);

        // This dialog is dismissed by showComments, or when the album load fails.
        progressDialog.show();

        loadAlbumInfo();
    }

    private void loadAlbumInfo() {
        //专辑信息
        String albumIdStr = String.valueOf(albumId);

        // Only one id is sent, so the first album in the reply is taken as this album.
        final Map<String, String> params = new HashMap<>();
        params.put("ids", albumIdStr);

        CommonRequest.getBatch(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                onAlbumsLoaded((BatchAlbumList) o);
            }

            @Override
            public void onError(int code, String message) {
                // No list has been set up on this path, so nothing else would dismiss the dialog.
                progressDialog.dismiss();
                showToastLong("获取专辑信息失败", ToastMaster.TYPE_WARN);
            }

            public void onAlbumsLoaded(BatchAlbumList batchAlbumList) {
                // The SDK callback can arrive after the screen has closed; touching views then is
                // skipped.
                if(isActivityIsDestroyed()) return;
                // A null or empty album list is treated exactly like an SDK error.
                if(batchAlbumList != null && batchAlbumList.getAlbums() != null && !batchAlbumList.getAlbums().isEmpty()){
                    album = batchAlbumList.getAlbums().get(0);
                    setupList();
                } else {
                    progressDialog.dismiss();
                    showToastLong("获取专辑信息失败", ToastMaster.TYPE_WARN);
                }
            }
        });

    }


    /**
     * Runs only after album is set, because the header reads it. The header is added before
     * setAdapter because older ListView versions reject addHeaderView once an adapter is attached.
     */
    void setupList() {
        addAlbumHeader();
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.isAllowDisplayHeader(true);
        // The footer stays off and onFooterRefresh is empty, so all comments come from one header
        // refresh.
        refreshView.isAllowDisplayFooter(false);
        // Opening the refresh view starts the first comment load, and showComments then dismisses
        // the progress dialog.
        refreshView.openRefreshView();
        refreshView.setRefreshLogoBg(refreshBackground);

        //设置输入框焦点监听
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    updateEmptyView();
                }
            }
        });

        updateEmptyView();
    }

    /**
     * Counts only adapter rows; the album header added to the ListView is not included.
     */
    private void updateEmptyView() {
        int commentsHasShown = adapter.getCount();
        if (commentsHasShown > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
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

    /**
     * Receives bus events for as long as initViews has registered this screen and releaseResources
     * has not unregistered it.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_ALBUM_REPLY_COMMENT_SUCCESS) {
            replied = true;
        } else if (event == CCXEvent.GeneralEvent.EVENT_ALBUM_COMMENT_REPLY_PAGE_ADD_FAVOUR) {
            //点赞回调
            if (selectedComment != null) {
                // "X" is the same liked mark that onFavourResult writes and toggleFavour checks,
                // so the comment cannot be liked again from this list.
                selectedComment.User_favour = "X";
                selectedComment.Favour = selectedComment.Favour + 1;
                adapter.notifyDataSetChanged();
            }
        } else if (event == CCXEvent.GeneralEvent.EVENT_MODIFY_ALBUM_COMMENT_SUCCESS) {
            //更新评论数据
            adapter.updateComment((ModifyComment) event.getMessage().obj);
        }
    }

    /**
     * Fills the item_album_summary layout with the large cover, title, formatted play count and
     * announcer nickname, or a fallback when there is no announcer.
     */
    private void addAlbumHeader(){
        View header = LayoutInflater.from(this).inflate(R.layout.item_album_summary, null);
        ImageView img = (ImageView) header.findViewById(R.id.cover);
        Glide.with(this).load(album.getCoverUrlLarge()).into(img);

        ((TextView)header.findViewById(R.id.name)).setText(album.getAlbumTitle());
        ((TextView)header.findViewById(R.id.person)).setText("播放:" + formatPlayCount(album.getPlayCount()));
        Announcer announcer= album.getAnnouncer();

        ((TextView)header.findViewById(R.id.anchor)).setText("主播:"+(announcer == null ? "未知" : announcer.getNickname()));

        listView.addHeaderView(header);
    }


    /**
     * Under 10000 the count is printed as is, e.g. 9999 gives "9999次". Otherwise it is shown in
     * units of 10000 rounded half-up to one decimal: 123456 gives 12.3456, which becomes "12.3万次",
     * and 99960 gives 9.996, which becomes "10.0万次".
     */
    private String formatPlayCount(long count){
        if(count < 10000){
            return count + "次";
        }

        // Building the BigDecimal from the double's printed form makes it round the shown decimal
        // digits, not the binary expansion of the double.
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(count / 10000.0));
        float value = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return value + "万次";
    }


    /**
     * Also fires for the header row; its item is null and is ignored here.
     */
    @ItemClick
    void onCommentClick(AlbumComment comment) {
        if (comment == null)
            return;

        // Rows are tagged with their comment id; the "new" marker of the tapped row is hidden at
        // once, before the adapter is refreshed.
        View moreView = listView.findViewWithTag(comment.Comment_id);
        if (moreView != null) {
            final View newMore = moreView.findViewById(R.id.new_more);
            newMore.setVisibility(View.INVISIBLE);
        }

        // Must be set before the reply page opens so that its like event updates this comment.
        selectedComment = comment;
        openReplies(comment, false);

        // Clears the "new" flags on the comment and its replies, so the markers stay hidden the
        // next time the adapter redraws, e.g. in onRestart.
        if (comment.Replies != null) {
            for (AlbumComment replyComment : comment.Replies) {
                replyComment.New = "";
            }
        }

        selectedComment.New = "";
    }

    /**
     * Runs off the UI thread. The shared serial key keeps it from overlapping the other REST
     * calls, each of which resets the root URL of the same restUserService.
     */
    @Background(serial = "restUserService")
    void sendFavour(AlbumComment comment) {

        Map<String, Long> map = new HashMap<String, Long>();
        map.put("Comment_id", comment.Comment_id);
        map.put("ID", userId);
        Response<Object> result = null;

        restUserService.setRootUrl(SystemSettingManager.getUrlByKey("Put_album_comment_favour"));
        result = restUserService.addNewsFavour(map);

        // onFavourResult is a UI-thread method, so the adapter is updated on the main thread.
        onFavourResult(result, comment);
    }

    @UiThread
    void onFavourResult(Response<Object> result, AlbumComment comment) {

        // Only Code 0 counts as success; the like count is then raised locally instead of
        // reloading the list.
        if (result != null && result.Code == 0) {
            comment.User_favour = "X";
            comment.Favour = comment.Favour + 1;
            adapter.notifyDataSetChanged();

            if (xyqListData != null) {
                CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ARTICLE_TOGGLE_FAVOUR_CHANGED;
                Message msg = Message.obtain();
                // Channel key is xyqListData.Type concatenated with the comment id.
                String channelKey = xyqListData.Type + comment.Comment_id;
                msg.obj = channelKey;
                event.setMessage(msg);
                eventBusHelper.post(event);
            }

        } else {
            // A null result means no usable reply, so a generic error toast is shown; otherwise
            // the error code is handled.
            if (result == null) {
                ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            } else {
                ExceptionUtil.handleExceptionCode(result);
            }
        }
    }

    /**
     * Skips the request when User_favour is already set, so repeated taps send one like.
     */
    public void toggleFavour(AlbumComment comment) {

        if (TextUtils.isEmpty(comment.User_favour)) {
            //前端防止重复点赞
            sendFavour(comment);
        }
    }

    /**
     * Requires album to be loaded, because the reply page receives its title and middle-size
     * cover.
     */
    public void openReplies(final AlbumComment comment, final boolean fromReplyBtn) {
        AlbumCommentsRepliesActivity_
                .intentBuilder(this)
                .xyqListData(xyqListData)
                .albumId(albumId)
                .albumComment(comment)
                .albumTitle(album.getAlbumTitle())
                .albumCoverUrl(album.getCoverUrlMiddle())
                .start();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadComments();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    }

    /**
     * A null response or null data is passed on as null, so the dialog and the refresh header are
     * still closed.
     */
    @Background(serial = "restUserService")
    void loadComments() {
        restUserService.setRootUrl(SystemSettingManager.getUrlByKey("Get_album_comment"));

        Response<AlbumCommentsResult> ccxResult = restUserService.getAlbumComments(albumId, userId);
        if (ccxResult != null && ccxResult.getData() != null) {
            showComments(ccxResult.getData().Comments);
        } else {
            showComments(null);
        }
    }


    /**
     * On null or empty input only the empty hint is shown and the adapter's rows are left as they
     * were.
     */
    @UiThread
    public void showComments(ArrayList<AlbumComment> comments) {
        progressDialog.dismiss();
        refreshView.onHeaderRefreshComplete();

        if (comments == null || comments.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setComments(comments, listView);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when a reply was posted from the reply page. The adapter is always redrawn,
        // so flags changed in memory, such as "new" or liked, show up.
        if (replied) {
            refreshView.openRefreshView();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        replied = false;
    }

    /**
     * Takes a View so it can serve as a click handler; it checks album first, because the request
     * copies its title and cover.
     */
    public void submitComment(View v) {
        if (album == null) {
            showWarnToastLong("数据错误，请稍后再试");
            return;
        }

        // Drops "\n\r" pairs and line feeds, then trims, e.g. " hi\nthere " becomes "hithere".
        // onPostResult repeats the same steps to compare.
        final String content = commentInput.getText().toString().replaceAll("\n\r", "").replaceAll("\n", "").trim();

        if (!TextUtils.isEmpty(content)) {

            progressDialog.show();

            SubmitAlbumCommentRequest request = new SubmitAlbumCommentRequest();
            request.Album_id = albumId;
            request.ID = this.userId;
            // Parent id 0 marks a top-level comment and not a reply.
            request.Parent_id = 0L;
            // The server receives the comment text URL-encoded.
            request.Comment = URLEncoder.encode(content);
            if(album != null){
                request.Album_title = album.getAlbumTitle();
                request.Image = album.getCoverUrlLarge();
            }else{
                request.Album_title = "专辑标题未知";
            }

            postComment(request, content);

        } else {
            ToastMaster.makeText(this, R.string.news_input_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        }

    }

    @Background(serial = "restUserService")
    void postComment(SubmitAlbumCommentRequest request, final String content) {

        Response<CommentResult> ccxResult = null;

        restUserService.setRootUrl(SystemSettingManager.getUrlByKey("Post_album_comment"));

        ccxResult = restUserService.submitAlbumComment(request);

        onPostResult(ccxResult, content);
    }

    /**
     * The dialog shown in submitComment is dismissed here on every outcome.
     */
    @UiThread
    void onPostResult(final Response<CommentResult> result, final String content) {
        progressDialog.dismiss();

        if (result != null && result.getData() != null) {
            // A successful post reloads the list so the new comment appears.
            refreshView.openRefreshView();

            // 输入框内容未变时才清空并提示分享
            if (content.equals(commentInput.getText().toString().replaceAll("\n\r", "").replaceAll("\n", "").trim())) {
                // The input is cleared only when the user has not edited it while the post was in
                // flight, so newer text is kept.
                commentInput.setText("");

                showShareDialog(result.getData(), content);
            }

            CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ARTICLE_INNER_COMMENT_CHANGED;
            final Message msg = Message.obtain();
            // Reports the xyqListData id, or 0L when there is none.
            msg.obj = xyqListData == null ? 0L : xyqListData.Of_id;
            event.setMessage(msg);
            eventBusHelper.post(event);
        } else {
            if (result == null) {
                ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            } else {
                ExceptionUtil.handleExceptionCode(result, "评论失败啦！");
            }
        }
    }


    private void showShareDialog(final CommentResult result, final String content) {
        // The server decides: the dialog appears only when Notify_of equals 1.
        if (result.Notify_of == 1) {
            //显示分享对话框
            CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.show();
                    shareAlbum(result.Comment_id);
                }
            }, R.drawable.icon_text_well, "您刚写的评论太精彩了，强烈建议将该评论分享到心友圈，让心友们看看您独到的见解", false);
            dialog.show();
        }
    }

    /**
     * Reads album directly, so it relies on album being loaded; it uses the same serial key as the
     * other REST calls.
     */
    @Background(serial = "restUserService")
    void shareAlbum(long commentId){
        restUserService.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_prinomex_album"));

        ShareAlbumComment comment = new ShareAlbumComment();
        comment.ID = UserUtil.getCurrentUserID();
        comment.Album_id = albumId;
        comment.Comment_id = commentId;
        comment.Title = album.getAlbumTitle();
        comment.Image = album.getCoverUrlLarge();

        Response result = restUserService.postShareAlbum(comment);

        // Code 0 is success; the screen shows a toast and finishes on the UI thread.
        if (result != null && result.Code == 0){
            dismissProgress();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastLong("分享成功", ToastMaster.TYPE_TIP);
                    finish();
                }
            });

        }
        else{
            // A null result only dismisses the dialog; a non-null failure also shows its error
            // code.
            if (result != null) {
                dismissProgress();
                showResponseError(result);
            } else {
                dismissProgress();
            }
        }
    }

    /**
     * Called from the background thread, so the error handling is posted to the UI thread.
     */
    void showResponseError(final Response result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExceptionUtil.handleExceptionCode(result);
            }
        });
    }
}
