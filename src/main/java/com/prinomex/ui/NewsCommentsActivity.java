/*
 * Shows and posts comments for either a stored news item, loaded from the DAO by `newsId`, or a
 * 心友圈 article passed in as `articleData`; `articleData` being null or of type "N" selects the news
 * endpoints. After the views are bound, the refresh view's header refresh runs `loadComments` on a
 * background thread, and `showComments` fills the adapter on the UI thread. A submission starts in
 * `submitComment`, which may first send the user to read the article, or reload comments to learn
 * `parentId`, before `postComment` and `handleSubmitResult` run. Every network method first sets
 * the root URL on the shared `userService`, and each of them is synchronized on the activity, so
 * one URL-then-call pair finishes before another starts. Event-bus events from the reply, edit and
 * article pages update the list, the favour counts and the read duration.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.CommentResult;
import com.prinomex.bean.ModifyComment;
import com.prinomex.bean.NewsComments;
import com.prinomex.bean.NewsCommentsResult;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShareNewsComment;
import com.prinomex.bean.SubmitNewsCommentRequest;
import com.prinomex.bean.XYQListData;
import com.prinomex.bean.XYQSubComments;
import com.prinomex.dao.News;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ActivityManager;
import com.prinomex.manager.ArticleReadStatusManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.RestTemplateFactory;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.NewsCommentAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 资讯的评论页面
 */
@EActivity(R.layout.activity_news_comments)
public class NewsCommentsActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    @ViewById
    PullToRefreshView refreshView;
    @ViewById
    ListView commentList;
    @ViewById
    TextView emptyView;
    @ViewById
    View submitButton;
    @ViewById
    EditText commentInput;
    @ViewById
    View bottomBar;
    @Bean
    NewsCommentAdapter commentAdapter;
    @RestService
    UserMethod userService;
    @ViewById
    View refreshLogoView;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    @Bean
    ArticleReadStatusManager readStatusManager;

    @Extra
    long newsId;
    @Extra
    long readDuration;
    @Extra
    boolean needReadCheck;

    /**
     * Only sent as the scope argument of `getXYQSubComments`, so it matters just for article types
     * other than "N".
     */
    @Extra
    String commentScope = "I";

    /**
     * Non-null switches titles, endpoints, input locking and the events posted to the article
     * variants.
     */
    @Extra
    XYQListData articleData; //心友圈文章

    private View titleHeaderView;

    /**
     * Null when the DAO has no row for `newsId`; `afterViews` only continues if `articleData` is
     * set in that case, and the header then reads from `articleData` instead.
     */
    private News newsEntity;
    private long userId;
    /**
     * Stays zero until an article load stores the response's `Parent_id`; `submitComment` uses
     * zero to decide whether to load before posting.
     */
    private long parentId = 0;

    /**
     * Set by the reply-success event while a child page is in front, read in `onRestart`, and
     * cleared in `onPause`.
     */
    private boolean replyPosted = false;

    /**
     * Remembered so that a favour added on the replies page can be mirrored on this row when that
     * event arrives.
     */
    private NewsComments selectedComment;

    @AfterViews
    void afterViews() {
        // The lookup uses the `newsId` extra before it may be replaced by the article's News_id
        // below, so an article-only launch can legitimately get null here.
        newsEntity = getSXApplication().getDaoSession().getNewsDao().load(newsId);
        if (newsEntity == null && articleData == null) {
            ToastMaster.makeText(this, "数据错误", Toast.LENGTH_SHORT, ToastMaster.TYPE_WARN);
            finish();
            return;
        }

        if (articleData != null) {
            // Later requests (news comments, submit, share) all send `newsId`, so for articles
            // they carry the article's News_id.
            this.newsId = articleData.Detail.News_id;
        }

        // Error handler and template are fixed once here; the root URL is not, because each call
        // sets its own.
        userService.setRestErrorHandler(restErrorHandler);
        userService.setRestTemplate(RestTemplateFactory.getInstance());

        userId = UserUtil.getCurrentUserID();

        setupActionBar(getString(R.string.news_comment), true, -1, -1, -1, false);
        addTitleHeader();
        commentList.setAdapter(commentAdapter);
        commentAdapter.setXYQListData(articleData);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.isAllowDisplayHeader(true);
        // Only pull-down refresh is used; `onFooterRefresh` is empty.
        refreshView.isAllowDisplayFooter(false);
        refreshView.openRefreshView();
        refreshView.setRefreshLogoBg(refreshLogoView);

        // The adapter has no rows yet, so the empty view shows until the first load returns.
        updateEmptyView();
        updateInputState();
    }

    /**
     * Puts the input bar in one of three states: locked for reply-only use, locked behind a read
     * prompt, or editable. It runs at start-up and again whenever the article page reports a new
     * read duration.
     */
    private void updateInputState() {
        String hint;

        // The right padding grows with the state (24 units in the read-prompt state, 15 when
        // editable) to leave room for the submit button drawn over the input.
        int padding = CCXUtil.dip2px(this, 4);
        ImageView submitIcon = (ImageView) findViewById(R.id.submit); //设置图片

        if (articleData != null) {
            // Only the hint and button background are set here; the branches below may still
            // override the background.
            if ("A".equals(articleData.Type)) {
                hint = "先阅读,再评论,更礼貌";
                commentInput.setHint(hint);
                submitButton.setBackgroundResource(R.drawable.v2_btn_map_search_selector);
            }
        }

        // only replies to the listed comments are allowed here
        if (needReadCheck && (readDuration <= 0 || articleData != null && articleData.Detail.needReadBeforeComment() && readStatusManager.hasRead(articleData.Of_id))) {
            hint = "点击上方心友评论,回复他们吧";
            commentInput.setText(hint);
            commentInput.setEnabled(false);
            commentInput.setTextColor(getResources().getColor(R.color.v2_color_1));
            commentInput.setPadding(padding * 2, padding, padding, padding);
            submitButton.setVisibility(View.GONE);
        } else if (isReadRequired()) {
            hint = "请阅读文章后再评论";
            commentInput.setText(hint);
            commentInput.setEnabled(false);
            commentInput.setTextColor(getResources().getColor(R.color.v2_color_2));
            commentInput.setPadding(padding * 2, padding, padding * 24, padding);
            commentInput.setBackgroundColor(Color.TRANSPARENT);
            submitButton.setBackgroundResource(R.drawable.v2_btn_red_selector);

            submitIcon.setImageResource(R.drawable.btn_text_to_read);
        } else {
            commentInput.setTextColor(getResources().getColor(R.color.v2_color_1));
            // Clears the field, so a call from the pause event also empties anything typed so far.
            commentInput.setText("");
            commentInput.setEnabled(true);
            commentInput.setBackgroundResource(R.drawable.v2_bg_label4);
            commentInput.setPadding(padding * 2, padding, padding * 15, padding);

            submitIcon.setImageResource(R.drawable.v2_new_sent_comment);
            submitButton.setBackgroundResource(R.drawable.v2_btn_map_search_selector);
        }
    }

    /**
     * Visibility follows the adapter count; the list header row is not part of this count.
     */
    private void updateEmptyView() {
        if (commentAdapter.getCount() > 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * All five checks must hold. Example: with Read_second 30 the threshold is 30 × 1000 = 30000,
     * so a `readDuration` of 12000 requires reading, unless the author is the current user, the
     * article is marked read, or it does not need reading before comments.
     */
    private boolean isReadRequired() {
        return articleData != null && articleData.ID != UserUtil.getCurrentUserID() && readDuration < articleData.Detail.Read_second * 1000 && !readStatusManager.hasRead(articleData.Of_id) && articleData.Detail.needReadBeforeComment();
    }

    @Override
    protected void initViews() {
        // Pairs with the unregister in `releaseResources`; without it `onEventMainThread` receives
        // nothing.
        eventBusHelper.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBusHelper.unregister(this);
    }

    /**
     * The events are shared enum constants, and their payload travels in a Message set with
     * `setMessage`, so each branch casts `obj` to the type that event carries.
     */
    public void onEventMainThread(CCXEvent.GeneralEvent ce) {
        if (ce == CCXEvent.GeneralEvent.EVENT_NEWS_REPLY_COMMENT_SUCCESS) {
            replyPosted = true;
        } else if (ce == CCXEvent.GeneralEvent.EVENT_NEWS_COMMENT_REPLY_PAGE_ADD_FAVOUR) {
            if (selectedComment != null) {
                // Same local update as `handleFavourResult`, so the row matches what the replies
                // page already sent to the server.
                selectedComment.User_favour = "X";
                selectedComment.Favour += 1;
                commentAdapter.notifyDataSetChanged();
            }
        } else if (ce == CCXEvent.GeneralEvent.EVENT_MODIFY_COMMENT_SUCCESS) {
            commentAdapter.updateComment((ModifyComment) ce.getMessage().obj);
        } else if (ce == CCXEvent.GeneralEvent.EVENT_DELETE_COMMENT_SUCCESS) {
            // The payload must be a `NewsComments`; only its Comment_id is used to drop the row.
            NewsComments comment = (NewsComments) ce.getMessage().obj;
            commentAdapter.removeComment(comment.Comment_id);
            updateEmptyViewState();
        } else if (ce == CCXEvent.GeneralEvent.EVENT_ARTICLE_UI_PAUSE) {
            // The payload must be a Long; unboxing a null payload would throw here.
            readDuration = (Long) ce.getMessage().obj;
            updateInputState();
        }
    }

    /**
     * Builds the list's first row from the news entity or the article. An empty article Title
     * falls back to its Link, and every ".0" is removed from the timestamp, so "12:30:00.0"
     * becomes "12:30:00".
     */
    private void addTitleHeader() {
        titleHeaderView = LayoutInflater.from(this).inflate(R.layout.item_news_title, null);
        TextView title = (TextView) titleHeaderView.findViewById(R.id.title);
        TextView from = (TextView) titleHeaderView.findViewById(R.id.from);
        TextView time = (TextView) titleHeaderView.findViewById(R.id.time);
        title.setText(articleData == null ? newsEntity.getTitle() : TextUtils.isEmpty(articleData.Detail.Title) ? articleData.Detail.Link : articleData.Detail.Title);
        from.setText(articleData == null ? newsEntity.getSource() : "心友圈");
        time.setText(articleData == null ? newsEntity.getTimestamp() : articleData.Timestamp.replace(".0", ""));

        title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        title.getPaint().setColor(getResources().getColor(R.color.v2_color_1));
        title.getPaint().setAntiAlias(true);

        titleHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first means the detail page replaces this one rather than stacking
                // above it.
                finish();

                if (articleData == null)
                    NewsDetailActivity_.intent(NewsCommentsActivity.this).newsId(NewsCommentsActivity.this.newsEntity.getNews_id()).start();
                else
                    ArticleDetailActivity_.intent(NewsCommentsActivity.this).articleData(articleData).start();
            }
        });

        // A header added with no data makes its list position resolve to a null item, which is why
        // the item-click handler checks for null.
        commentList.addHeaderView(titleHeaderView);
    }

    /**
     * Opens the replies page for the tapped comment and clears its "new" markers locally;
     * `onRestart` later notifies the adapter so the cleared markers show.
     */
    @ItemClick
    void onCommentItemClick(NewsComments comment) {
        if (comment == null) {
            return;
        }
        // Rows are found by a tag equal to Comment_id; if the row is scrolled off, only the data
        // flags below change.
        View view = commentList.findViewWithTag(comment.Comment_id);
        if (view != null) {
            View more = view.findViewById(R.id.new_more);
            more.setVisibility(View.INVISIBLE);
        }

        selectedComment = comment;
        openReplies(comment, false);

        List<NewsComments> replies = comment.Replies;
        if (replies != null) {
            for (NewsComments item : replies) {
                item.New = "";
            }
        }
        selectedComment.New = "";
    }

    /**
     * Sends the favour for one comment; the endpoint key depends on whether this is news or an
     * article.
     */
    @Background
    synchronized void favourComment(NewsComments comment) {
        Map<String, Long> params = new HashMap<String, Long>();
        params.put("Comment_id", comment.Comment_id);
        params.put("ID", userId);

        userService.setRootUrl(SystemSettingManager.getUrlByKey(articleData == null || articleData.Type.equals("N") ? "Put_comment_favour" : "Put_of_comment_favour"));
        Response<Object> data = userService.addNewsFavour(params);
        handleFavourResult(data, comment);
    }

    /**
     * A null response is an unknown error, Code 0 is success, and any other code goes to the
     * shared exception handler.
     */
    @UiThread
    void handleFavourResult(Response<Object> data, NewsComments comment) {
        if (data == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else if (data.Code == 0) {
            comment.User_favour = "X";
            comment.Favour = comment.Favour + 1;
            commentAdapter.notifyDataSetChanged();

            if (articleData != null) {
                CCXEvent.GeneralEvent ce = CCXEvent.GeneralEvent.EVENT_ARTICLE_TOGGLE_FAVOUR_CHANGED;
                Message msg = Message.obtain();
                // The payload is the type followed by the id, for example "A" and 42 give "A42".
                msg.obj = articleData.Type + comment.Comment_id;
                ce.setMessage(msg);
                eventBusHelper.post(ce);
            }

        } else {
            ExceptionUtil.handleExceptionCode(data);
        }
    }

    /**
     * comment favour
     */
    public void tryFavourComment(NewsComments comment) {
        // An empty User_favour means not yet favoured; success sets it to "X", so later taps send
        // nothing.
        if (TextUtils.isEmpty(comment.User_favour)) {
            favourComment(comment);
        }
    }

    /**
     * open replies page
     */
    public void openReplies(NewsComments comment, boolean bReinput) {
        // News comments go by `newsId`, while articles pass the whole `articleData` plus
        // `readDuration` so the replies page can apply the same read gate.
        if (articleData == null || articleData.Type.equals("N")) {

            NewsCommentsRepliesActivity_.intent(NewsCommentsActivity.this)
                    .newsId(newsId)
                    .reInput(bReinput)
                    .comment(comment).start();
        } else {

            NewsCommentsRepliesActivity_.intent(NewsCommentsActivity.this)
                    .articleData(articleData)
                    .reInput(bReinput)
                    .readDuration(readDuration)
                    .comment(comment).start();
        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A user pull never submits after loading.
        loadComments(false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    }

    /**
     * load comments,
     *
     * @param needSubmitAfterLoaded if need submit comment after loaded
     */
    @Background
    synchronized void loadComments(boolean needSubmitAfterLoaded) {
        ArrayList<NewsComments> comments = null;

        if (articleData == null || articleData.Type.equals("N")) {

            userService.setRootUrl(SystemSettingManager.getUrlByKey("Get_news_comment"));
            Response<NewsCommentsResult> response = userService.getNewsComments(newsId, userId);
            if (response != null && response.getData() != null) {
                comments = response.getData().Comments;
            }
        } else {

            userService.setRootUrl(SystemSettingManager.getUrlByKey("Get_of_comment"));
            // A non-empty New_comment on the article sends the "X" flag with the request.
            boolean newFlag = !TextUtils.isEmpty(articleData.New_comment);
            Response response = userService.getXYQSubComments(userId, commentScope, articleData.Of_id, newFlag ? "X" : "");
            if (response != null && response.getData() != null) {
                comments = ((XYQSubComments) response.getData()).Comments;
                parentId = ((XYQSubComments) response.Data).Parent_id;

                if (needSubmitAfterLoaded) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passing null is fine because `submitComment` never reads its view
                            // argument.
                            submitComment(null);
                        }
                    });
                    return;
                }
            } else if (needSubmitAfterLoaded) {
                dismissProgress();
            }
        }
        showComments(comments);
    }

    /**
     * Stops the refresh spinner. A null or empty result leaves the adapter's current rows in
     * place, and for type "A" it reports that the article's comments were viewed.
     */
    @UiThread
    public void showComments(ArrayList<NewsComments> comments) {
        refreshView.onHeaderRefreshComplete();
        if (comments != null && !comments.isEmpty()) {
            commentAdapter.setData(comments, commentList);
        }
        updateEmptyViewState();

        if (articleData != null && articleData.Type.equals("A")) {
            CCXEvent.GeneralEvent ce = CCXEvent.GeneralEvent.EVENT_READ_ARTICLE_COMMENT;
            Message msg = Message.obtain();
            msg.obj = articleData.Of_id;
            ce.setMessage(msg);
            eventBusHelper.post(ce);
        }
    }


    /**
     * Same rule as `updateEmptyView`, computed from a single count read.
     */
    private void updateEmptyViewState() {
        int count = commentAdapter.getCount();
        emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // `onPause` runs before a child page opens, so a reply posted while the child was in front
        // keeps this flag true until the return lands here.
        if (replyPosted) {
            refreshView.openRefreshView();
        }
        commentAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onPause() {
        super.onPause();
        replyPosted = false;
    }

    /**
     * Articles of type "A" keep single line breaks and collapse blank lines; every other case
     * removes all "\n\r" and "\n" sequences before trimming.
     */
    private String getInputText() {
        String result;

        if (articleData != null && articleData.Type.equals("A"))
            result = collapseBlankLines(commentInput.getText().toString().trim());
        else
            result = commentInput.getText().toString().replaceAll("\n\r", "").replaceAll("\n", "").trim();

        return result;
    }

    /**
     * Repeats until no "\n\n" is left. For "a\n\n\nb", the first pass gives "a\n\nb" and the
     * second gives "a\nb".
     */
    private String collapseBlankLines(String text) {
        String result;
        if (text.contains("\n\n"))
            result = collapseBlankLines(text.replaceAll("\n\n", "\n"));
        else
            result = text;
        return result;
    }

    /**
     * submit current comment
     */
    public void submitComment(View view) {
        if (isReadRequired()) { //文章未阅读，则跳转至阅读界面
            /* close an ArticleDetailActivity already in the back stack before opening a new one. */
            Stack<Activity> activityStack = ActivityManager.getSXActivityManager().getActivityStack();
            if (activityStack != null) {
                for (Activity activity : activityStack) {
                    if (activity instanceof ArticleDetailActivity) {
                        activityStack.remove(activity);
                        activity.finish();
                        break;
                    }
                }
            }

            // `requestFrom(1)` tells the article page it was opened from this comment flow.
            ArticleDetailActivity_.intent(this).articleData(articleData).requestFrom(1).start();
            return;
        }

        String text = getInputText();

        // Trimmed input that is empty only shows a tip, and nothing is sent.
        if (!TextUtils.isEmpty(text)) {
            progressDialog.show();
            SubmitNewsCommentRequest request = new SubmitNewsCommentRequest();
            request.News_id = newsId;
            request.ID = userId;
            request.Parent_id = parentId;
            // Only the news endpoint receives URL-encoded text; article comments go as typed.
            request.Comment = (articleData == null || "N".equals(articleData.Type)) ? URLEncoder.encode(text) : text;

            if (articleData != null) {
                request.Of_id = articleData.Of_id;
            }

            // Article types A, N, F and W post directly. Other types with `parentId` still zero
            // load first, and `loadComments(true)` then calls back into this method with
            // `parentId` filled.
            if (articleData != null && parentId == 0 && !"ANFW".contains(articleData.Type)) {
                loadComments(true);
            } else {
                postComment(request, text);
            }

        } else {
            ToastMaster.makeText(this, R.string.news_input_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        }
    }

    @Background
    synchronized void postComment(SubmitNewsCommentRequest request, String text) {
        // The version code is attached here, on the background thread, just before sending.
        userService.setRootUrl(SystemSettingManager.getUrlByKey(articleData == null || articleData.Type.equals("N") ? "Post_news_comment" : "Post_of_comment"));
        request.Version = CCXUtil.getVersionCode(this);
        Response<CommentResult> result = userService.submitNewsComment(request);
        handleSubmitResult(result, text);
    }

    /**
     * Success needs both a non-null Data and Code 0. The frequency tip takes priority over the
     * generic failure message, and either failure returns before any local update.
     */
    @UiThread
    void handleSubmitResult(Response<CommentResult> result, String text) {
        progressDialog.dismiss();
        if (result == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }

        if (result.getData() != null && result.Code == 0) {
            // Reopening the refresh view refreshes the list so the new comment appears.
            refreshView.openRefreshView();
        } else {
            if (CommentResult.toggleShowFreqTips(this, result.Code))
                return;
            else {
                ExceptionUtil.handleExceptionCode(result, "评论失败啦！");
                return;
            }
        }

        // The field is cleared only if it still holds the sent text, so edits made while the
        // request was running are kept.
        if (text.equals(getInputText())) {
            commentInput.setText("");
        }

        if (newsEntity != null) {
            // A null stored count becomes 1; otherwise the count is incremented and saved back to
            // the DAO.
            newsEntity.setComment(newsEntity.getComment() == null ? 1 : newsEntity.getComment() + 1);
            CCXApplication.getInstance().getDaoSession().getNewsDao().update(newsEntity);
        }

        boolean succTips = false; //是否显示通过的提示

        //包括本地额外事件更新在内的其他复杂逻辑
        if (articleData != null) {
            CCXEvent.GeneralEvent ce = CCXEvent.GeneralEvent.EVENT_ARTICLE_INNER_COMMENT_CHANGED;
            Message msg = Message.obtain();
            msg.obj = articleData.Of_id;
            ce.setMessage(msg);
            eventBusHelper.post(ce);

            if ("A".equals(articleData.Type)) {
                CCXEvent.GeneralEvent arcCE = CCXEvent.GeneralEvent.EVENT_ARTICLE_OUTER_COMMENT_CHANGED;
                // The outer event reuses the same Message, carrying the same Of_id.
                arcCE.setMessage(msg);
                eventBusHelper.post(arcCE);
            }

            // When the security tip is shown, the share dialog and the need-read tip below are
            // both skipped.
            succTips = CommentResult.toggleShowTips(this, result.Data.Security);
        }
        if (!succTips) {
            showNotifyShareDialog(result.Data, text);
        }

        if (!succTips) {
            CommentResult.toggleShowNeedReadTips(this, result.Data.Need_read, titleHeaderView);
        }
    }

    private void showNotifyShareDialog(final CommentResult result, String text) {
        // The dialog appears only when Notify_of is 1; confirming it shows the progress dialog and
        // shares the new comment.
        if (result.Notify_of == 1) {
            new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.show();
                    shareComment(result.Comment_id);
                }
            }, R.drawable.icon_text_well, "您刚写的评论太精彩了，强烈建议将该评论分享到心友圈，让心友们看看您独到的见解", false).show();
        }
    }

    /**
     * Every outcome hides the progress shown by the share dialog. Success shows a toast and closes
     * this page, and a non-null failure is reported on the UI thread.
     */
    @Background
    synchronized void shareComment(long comment_id) {
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_prinomex_article"));

        ShareNewsComment request = new ShareNewsComment();
        request.ID = UserUtil.getCurrentUserID();
        request.News_id = newsId;
        request.Comment_id = comment_id;

        Response response = userService.postShareNews(request);
        if (response != null && response.Code == 0) {
            dismissProgress();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NewsCommentsActivity.this.showToastLong("分享成功", ToastMaster.TYPE_TIP);

                    finish();
                }
            });
        } else if (response != null) {
            dismissProgress();
            showErrorOnUi(response);
        } else {
            dismissProgress();
        }

    }

    /**
     * `ExceptionUtil` is called from `runOnUiThread`, so background callers such as `shareComment`
     * can use this.
     */
    void showErrorOnUi(final Response response) {
        runOnUiThread(new Runnable() {
            public void run() {
                ExceptionUtil.handleExceptionCode(response);
            }
        });
    }

    /**
     * opens the edit page for the user's own comment, otherwise the commenter's home page
     */
    public void showUserInfoDialog(View userInfoIcon) {
        // The clicked icon must carry its `NewsComments` as its tag.
        NewsComments comment = (NewsComments) userInfoIcon.getTag();

        String click_type = comment.Click;

        if (comment.ID == UserUtil.getCurrentUserID()) {
            ModifyCommentActivity_.intent(NewsCommentsActivity.this).
                    isReply(false).
                    commentId(comment.Comment_id).
                    comment(comment.Comment).
                    articleData(articleData).
                    start();
        } else {
            // Computed before the "W" check, and used only for other users whose click type is not
            // "W".
            boolean canComeInHome = UserUtil.canComeInHome(comment.ID);

            if ("W".equals(click_type)) {
                return;
            }

            if (canComeInHome) {
                XYQHomeActivity_.intent(this).userId(comment.ID).userName(comment.Name).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).start();
            } else {
                UserUtil.showFillUserInfoDialog(this);
            }
        }
    }
}
