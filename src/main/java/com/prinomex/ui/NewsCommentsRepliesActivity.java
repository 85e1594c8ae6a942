/*
 * Shows one root comment as a list header with its replies below it, and lets the user reply to
 * it, like it, edit it, delete it or share it. initPage checks the extras, sets up the REST
 * client, picks an action mode from who owns the article and the comment, then builds the header
 * and the adapter. clickRight later acts on that mode. Network calls run in serial background
 * methods on the shared userRestService, and their results come back through UI-thread handlers.
 * Those handlers update rootComment and the local News record, and post event-bus events that
 * other screens listen for.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.CommentResult;
import com.prinomex.bean.DeleteCommentRequest;
import com.prinomex.bean.ModifyComment;
import com.prinomex.bean.NewsComments;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShareNewsComment;
import com.prinomex.bean.SubmitNewsCommentRequest;
import com.prinomex.bean.XYQListData;
import com.prinomex.dao.News;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ActivityManager;
import com.prinomex.manager.ArticleReadStatusManager;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.RestTemplateFactory;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.SecureUtils;
import com.prinomex.ui.adapter.NewsReplyListAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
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
 * Bound to the replies layout. It listens for pull-to-refresh callbacks, but both refresh
 * directions are hidden in initPage.
 */
@EActivity(R.layout.activity_news_comment_replies)
public class NewsCommentsRepliesActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Action modes are assigned in initPage and read by clickRight. Mode 1 means the root
     * comment's name matches the current user's. Mode 3 means both the article ID and the root
     * comment ID match the current user. Mode 4 means only the article ID matches.
     */
    private static final int EDIT_MODE_EDIT_MY_COMMENT = 1;
    private static final int EDIT_MODE_EDIT_COMMENT = 2;
    private static final int EDIT_MODE_MY_COMMENT = 3;
    private static final int EDIT_MODE_MY_ARTICLE_COMMENT = 4;


    @RestService
    UserMethod userRestService;

    @Bean
    CCXRestErrorHandler restErrorHandler;
    @Bean
    ArticleReadStatusManager readStatusManager;

    @ViewById
    PullToRefreshView refreshView;
    @ViewById
    ListView repliesList;
    @ViewById
    EditText commentInput;
    @ViewById
    View submitContainer;
    /**
     * Stays 0 when initPage assigns no mode, so no branch in clickRight matches and the action-bar
     * buttons do nothing.
     */
    private int actionMode;

    @Extra
    long newsId = -1;

    @Extra
    NewsComments rootComment;
    @Extra
    XYQListData article;
    @Extra
    boolean replyEnabled;
    /**
     * Compared against the article's Read_second times 1000 to decide whether commenting is
     * locked. It is replaced whenever an EVENT_ARTICLE_UI_PAUSE event arrives.
     */
    @Extra
    long readElapsedMillis;

    @Bean
    NewsReplyListAdapter repliesAdapter;

    /**
     * Resolved once in initPage and applied by updateFavourView to the like counter text.
     */
    private int favouredColor;
    private int defaultColor;
    private View headerView;
    private View headerLine;
    /**
     * Cached from the user loaded in initPage and sent as ID in favour and reply requests.
     */
    private long currentUserId;
    private User currentUser;

    /**
     * Null when no local record exists for newsId; onCommentResult then skips the comment-count
     * update.
     */
    private News newsEntity;

    @AfterViews
    void initPage() {
        if (rootComment == null) {
            ToastMaster.makeText(this, "数据错误", Toast.LENGTH_SHORT, ToastMaster.TYPE_WARN);
            finish();
            return;
        }

        repliesAdapter.setListData(article);
        userRestService.setRestErrorHandler(restErrorHandler);
        userRestService.setRestTemplate(RestTemplateFactory.getInstance());
        currentUser = UserUtil.getCurrentUser();
        currentUserId = currentUser.getID();

        favouredColor = getResources().getColor(R.color.v2_color_4);
        defaultColor = getResources().getColor(R.color.v2_color_1);
        newsEntity = app.getDaoSession().getNewsDao().load(newsId);
        // Example: article.ID 5, rootComment.ID 5 and current user 5 selects mode 3, which shows
        // edit and delete icons. If only article.ID is 5, mode 4 shows only delete. Otherwise a
        // name match gives mode 1, whose share icon is dropped for type "A" articles.
        if (article != null && article.ID == UserUtil.getCurrentUserID() && rootComment.ID == UserUtil.getCurrentUserID()) {
            actionMode = EDIT_MODE_MY_COMMENT;
            setupActionBar(getString(R.string.news_reply), true, R.drawable.v2_icon_action_edit, R.drawable.v2_btn_delete, -1, false);
        } else if (article != null && article.ID == UserUtil.getCurrentUserID()) {
            actionMode = EDIT_MODE_MY_ARTICLE_COMMENT;
            setupActionBar(getString(R.string.news_reply), true, R.drawable.v2_btn_delete, -1, -1, false);
        } else {
            if (rootComment.Name.equals(UserUtil.getCurrentUser().getName())) {
                actionMode = EDIT_MODE_EDIT_MY_COMMENT;
                setupActionBar(getString(R.string.news_reply), true, R.drawable.v2_icon_action_edit, article != null && "A".equals(article.Type) ? -1 : R.drawable.icon_action_btn_share, -1, false);
            } else {
                setupActionBar(getString(R.string.news_reply), true, -1, -1, -1, false);
            }
        }

        initHeaderView();
        ArrayList<NewsComments> list = rootComment.Replies;
        repliesAdapter.setComments(list);
        repliesList.setAdapter(repliesAdapter);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Both refresh indicators are hidden, and the listener methods below are empty, so pulling
        // does nothing.
        refreshView.isAllowDisplayHeader(false);
        refreshView.isAllowDisplayFooter(false);
        updateHeaderLine();

        submitContainer.setVisibility(View.VISIBLE);
        updateCommentInputState();
    }

    /**
     * Has two states. The locked state fills the input with fixed text, disables it and swaps the
     * submit icon, and submitComment then opens the article instead of posting. The open state
     * clears the text, so a draft is also cleared each time a pause event re-runs this. Example of
     * the open padding: if dip2px(5) gives p, the left side gets 2p, top and bottom get p, and the
     * right gets 16p.
     */
    private void updateCommentInputState() {
        ImageView submitIcon = (ImageView) findViewById(R.id.submit);
        int padding = CCXUtil.dip2px(this, 5);
        if (needsReadBeforeComment()) {
            commentInput.setText("请阅读文章后再评论");
            commentInput.setTextColor(getResources().getColor(R.color.v2_color_2));
            commentInput.setEnabled(false);
            submitIcon.setImageResource(R.drawable.btn_text_to_read);
            submitContainer.setBackgroundResource(R.drawable.v2_btn_red_selector);
        } else {
            commentInput.setHint("先阅读,再评论,更礼貌");
            commentInput.setText("");
            commentInput.setTextColor(getResources().getColor(R.color.v2_color_1));
            commentInput.setPadding(padding * 2, padding, padding * 16, padding);
            commentInput.setEnabled(true);
            submitIcon.setImageResource(R.drawable.v2_new_sent_comment);
            submitContainer.setBackgroundResource(R.drawable.v2_btn_map_search_selector);
        }
    }

    /**
     * Locked only if all of these hold: an article exists, the current user didn't write it,
     * elapsed time is under the required time, the detail flag asks for reading, and the read
     * manager has no record for Of_id. Example: Read_second 30 needs 30000 ms, so 12000 ms elapsed
     * stays locked.
     */
    private boolean needsReadBeforeComment() {
        return article != null && article.ID != UserUtil.getCurrentUserID()
                && readElapsedMillis < article.Detail.Read_second * 1000
                && article.Detail.needReadBeforeComment()
                && !readStatusManager.hasRead(article.Of_id);
    }

    @Override
    protected void initViews() {
        super.initViews();
        eventBusHelper.register(this);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        eventBusHelper.unregister(this);
    }

    /**
     * On a modify success, the message's Comment_id string is parsed and compared with the root. A
     * match rewrites the header text; any other ID is passed to the adapter to update that reply.
     * A pause event carries the article's elapsed read time and re-evaluates the input lock.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_MODIFY_COMMENT_SUCCESS) {
            ModifyComment modifiedComment = (ModifyComment) event.getMessage().obj;
            if (rootComment.Comment_id == Long.valueOf(modifiedComment.Comment_id)) {
                rootComment.Comment = modifiedComment.Comment;
                bindContentHtml((TextView) headerView.findViewById(R.id.content));
            } else
                repliesAdapter.updateComment(modifiedComment);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_UI_PAUSE) {
            this.readElapsedMillis = (long) event.getMessage().obj;
            updateCommentInputState();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The avatar stores rootComment under tag_first while the level icon and name use the plain
     * tag; showUserInfoDialog checks them in that order. A non-empty Favicon is loaded as a circle
     * with a suffix from settings, keeping the current image as placeholder. Otherwise a local
     * icon resource is derived from Icon.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.item_replies_comment_header, null);
        headerLine = headerView.findViewById(R.id.line);
        ImageView userFace = (ImageView) headerView.findViewById(R.id.userface);
        ImageView levelIcon = (ImageView) headerView.findViewById(R.id.level_icon);
        TextView userName = (TextView) headerView.findViewById(R.id.usname);
        TextView timeView = (TextView) headerView.findViewById(R.id.time);
        TextView zanView = (TextView) headerView.findViewById(R.id.zan);
        TextView contentView = (TextView) headerView.findViewById(R.id.content);

        int level = LevelManager_.getInstance_(this).getLevel(rootComment.Exp).iconH;
        levelIcon.setImageResource(level);
        userName.setText(rootComment.Name);
        userFace.setTag(R.id.tag_first, rootComment);
        levelIcon.setTag(rootComment);
        userName.setTag(rootComment);

        String favicon = rootComment.Favicon;
        if (!TextUtils.isEmpty(favicon)) {
            Glide.with(this)
                    .load(favicon + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix1"))
                    .apply(new RequestOptions()
                            .transform(new GlideCircleTransform(this))
                            .placeholder(userFace.getDrawable()))
                    .into(userFace);
        } else {
            userFace.setImageResource(UserUtil.getUserFaceRes(rootComment.Icon));
        }

        timeView.setText(rootComment.Timestamp);

        bindContentHtml(contentView);

        // favoured is captured once, so after a like this listener still sees false. favour()
        // re-checks User_favour, though, so a second tap sends nothing.
        final boolean favoured = !TextUtils.isEmpty(rootComment.User_favour);
        zanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!favoured)
                    favour(rootComment);
            }
        });
        updateFavourView();
        repliesList.addHeaderView(headerView);
    }

    /**
     * The comment is HTML-escaped before newlines become <br>, so the user's text can't inject
     * markup and its line breaks survive Html.fromHtml. The hot and new flags prepend img tags
     * whose src strings createImageGetter parses as drawable IDs. With neither flag, the plain
     * decoded text is shown.
     */
    private void bindContentHtml(TextView contentView) {
        final boolean hot = !TextUtils.isEmpty(rootComment.Hot);
        final boolean isNew = !TextUtils.isEmpty(rootComment.New);
        String comment = decodeComment(rootComment.Comment);
        comment = TextUtils.htmlEncode(comment).replaceAll("\n", "<br>");
        if (hot && isNew)
            contentView.setText(Html.fromHtml("<img src='2131166217'/> <img src='2131166218'/> " + comment, createImageGetter(), null));
        else if (hot)
            contentView.setText(Html.fromHtml("<img src='2131166217'/> " + comment, this.createImageGetter(), null));
        else if (isNew)
            contentView.setText(Html.fromHtml("<img src='2131166218'/> " + comment, createImageGetter(), null));
        else
            contentView.setText(decodeComment(rootComment.Comment));
    }

    /**
     * For type "A" articles, line breaks are kept and runs of them are collapsed. Other types drop
     * every newline, removing "\n\r" pairs first and then single "\n".
     */
    private String getInputText() {
        if (article != null && article.Type.equals("A"))
            return collapseBlankLines(commentInput.getText().toString().trim());
        return commentInput.getText().toString().replaceAll("\n\r", "").replaceAll("\n", "").trim();
    }

    /**
     * Calls itself until no double newline is left. Example: "a\n\n\nb" becomes "a\n\nb" after one
     * replaceAll, then "a\nb".
     */
    private String collapseBlankLines(String text) {
        if (text.contains("\n\n")) {
            return collapseBlankLines(text.replaceAll("\n\n", "\n"));
        }
        return text;
    }

    /**
     * Null or empty gives an empty string. Articles whose type is not contained in "NR" keep the
     * stored text as is. With no article, or with types such as N or R, the text is URL-decoded,
     * matching how addLocalReply and submitComment encode it. If decoding fails, the raw text is
     * kept.
     */
    public String decodeComment(String comment) {
        if (TextUtils.isEmpty(comment))
            return "";
        if (article != null && !"NR".contains(article.Type))
            return comment;
        try {
            comment = URLDecoder.decode(comment);
        } catch (Exception e) {
            // keep the raw text if it can't be decoded
        }
        return comment;
    }

    public Html.ImageGetter createImageGetter() {
        // The src string is parsed as an integer drawable ID, so only the numeric sources built in
        // bindContentHtml work here. The drawable is scaled to the news_title height while keeping
        // its aspect ratio. Example: intrinsic 40x20 at height 30 gives width 60. A computed width
        // of 0 falls back to the intrinsic width. The cast expects a bitmap resource so its
        // gravity can be pinned to the top.
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(final String source) {
                int height = (int) getResources().getDimension(R.dimen.news_title);
                int resId = Integer.parseInt(source);
                Drawable drawable = getResources().getDrawable(resId);
                if (drawable == null)
                    return null;

                int width = (int) ((float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() * height);
                drawable.setBounds(0, 0, width != 0 ? width : drawable.getIntrinsicWidth(), height);
                ((BitmapDrawable) drawable).setGravity(Gravity.TOP);
                return drawable;
            }
        };
    }

    /**
     * A count of 0 shows no number. The text color and the right-hand icon switch on whether
     * User_favour is non-empty.
     */
    private void updateFavourView() {
        final boolean favoured = !TextUtils.isEmpty(rootComment.User_favour);
        final TextView zanView = (TextView) headerView.findViewById(R.id.zan);
        final int zanNum = rootComment.Favour;
        zanView.setText(zanNum == 0 ? "" : String.valueOf(zanNum));
        zanView.setTextColor(favoured ? favouredColor : defaultColor);
        final Drawable disfavour = getResources().getDrawable(R.drawable.v2_icon_not_good);
        final Drawable favour = getResources().getDrawable(R.drawable.v2_icon_good);
        zanView.setCompoundDrawablesWithIntrinsicBounds(null, null, favoured ? favour : disfavour, null);
    }

    @ItemClick
    void repliesListItemClicked(NewsComments comment) {
        showReplyEditor(comment, false);
    }

    public void showReplyEditor(NewsComments comment, boolean editor) {

    }

    /**
     * The serial key puts this on one executor with the other userRestService calls, so setRootUrl
     * and the request that follows can't interleave with another background call that changes the
     * URL.
     */
    @Background(serial = "userRestService")
    void sendFavour(NewsComments comment) {

        final Map<String, Long> params = new HashMap<>();
        params.put("Comment_id", comment.Comment_id);
        params.put("ID", currentUserId);
        userRestService.setRootUrl(SystemSettingManager.getUrlByKey("Put_comment_favour"));
        Response<Object> result = userRestService.addNewsFavour(params);
        onFavourResult(result, comment);
    }

    /**
     * Code 0 counts as success. The comment is then marked liked with "X", its count goes up by
     * one, the header is redrawn and events are posted. The article event's message is type plus
     * comment ID; for example, type "N" and ID 42 give "N42". A null response shows a generic
     * toast, and any other code goes to the shared exception handler.
     */
    @UiThread
    void onFavourResult(Response<Object> result, NewsComments comment) {
        if (result != null && result.Code == 0) {
            comment.User_favour = "X";
            comment.Favour++;
            updateFavourView();
            eventBusHelper.post(CCXEvent.GeneralEvent.EVENT_NEWS_COMMENT_REPLY_PAGE_ADD_FAVOUR);
            if (article != null) {
                CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ARTICLE_TOGGLE_FAVOUR_CHANGED;
                Message msg = Message.obtain();
                msg.obj = article.Type + comment.Comment_id;
                event.setMessage(msg);
                eventBusHelper.post(event);
            }
        } else if (result == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else
            ExceptionUtil.handleExceptionCode(result);
    }

    public void favour(NewsComments comment) {
        // A comment that is already liked sends no request.
        if (TextUtils.isEmpty(comment.User_favour)) {
            sendFavour(comment);
        }
    }

    private void updateHeaderLine() {
        // The divider under the header is shown only while rootComment has at least one reply.
        if (rootComment.Replies != null && rootComment.Replies.size() > 0) {
            headerLine.setVisibility(View.VISIBLE);
        } else {
            headerLine.setVisibility(View.GONE);
        }
    }

    /**
     * While comments are locked, the first ArticleDetailActivity found on the manager's stack is
     * removed and finished, and a new one is opened for this article. The break right after the
     * removal stops the loop before it iterates over a changed stack. An empty input shows a tip
     * and nothing is sent.
     */
    public void submitComment(View v) {
        if (needsReadBeforeComment()) {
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
            ArticleDetailActivity_.intent(this).article(article).openType(2).start();
            return;
        }
        String commentText;
        if (!TextUtils.isEmpty(commentText = getInputText())) {
            this.progressDialog.show();
            final SubmitNewsCommentRequest params = new SubmitNewsCommentRequest();
            params.News_id = newsId;
            params.ID = currentUserId;
            // Parent_id links the new comment to the root, making it a reply.
            params.Parent_id = rootComment.Comment_id;
            if (article != null)
                params.Of_id = article.Of_id;
            // The text is URL-encoded when there is no article or the type is "N"; other types
            // send it as typed.
            params.Comment = ((article != null && !article.Type.equals("N")) ? commentText : URLEncoder.encode(commentText));
            postComment(params, commentText);
        } else {
            ToastMaster.makeText(this, R.string.news_input_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        }
    }

    @Background(serial = "userRestService")
    void postComment(SubmitNewsCommentRequest params, String comment) {
        // The endpoint key depends on the article type. The version code is added here on the
        // background thread before the request is sent.
        userRestService.setRootUrl(SystemSettingManager.getUrlByKey(article != null && !article.Type.equals("N") ? "Post_of_comment" : "Post_news_comment"));
        params.Version = CCXUtil.getVersionCode(this);
        Response<CommentResult> result = userRestService.submitNewsComment(params);
        onCommentResult(result, comment);
    }

    /**
     * Adds the reply to the list locally instead of reloading. The text is stored URL-encoded for
     * no article or N/R types, so decodeComment restores it on display. The author is taken from
     * article.ID when an article exists; an ID of 302 gets a fixed name, icon and ID instead of
     * the current user's.
     */
    private void addLocalReply(long commentId, String comment) {
        NewsComments reply = new NewsComments();
        reply.New = "";
        reply.User_favour = "";
        if (article == null || "NR".contains(article.Type))
            reply.Comment = URLEncoder.encode(comment);
        else
            reply.Comment = comment;
        reply.Comment_id = commentId;

        long userId = article != null ? article.ID : UserUtil.getCurrentUserID();
        if (userId == 302) {
            reply.Exp = -1;
            reply.Name = "匿名心友";
            reply.Icon = "2131165487";
            reply.ID = 302;
        } else {
            reply.Exp = LevelManager_.getInstance_(this).getCurrentExp();
            reply.Name = currentUser.getName();
            reply.Icon = currentUser.getIcon();
            reply.ID = UserUtil.getCurrentUserID();
        }
        reply.Timestamp = CCXUtil.getFormatDate("HH:mm");
        // The list is created on the first reply, and the same list is passed back to the adapter
        // to refresh it.
        if (rootComment.Replies == null)
            rootComment.Replies = new ArrayList<>();

        rootComment.Replies.add(reply);
        repliesAdapter.setComments(rootComment.Replies);
    }

    @UiThread
    void onCommentResult(Response<CommentResult> result, String comment) {
        // The input is cleared only if it still holds the text that was sent, so anything typed
        // during the request is kept. A null comment count in the News record becomes 1; otherwise
        // it goes up by one, for example 4 to 5. With an article, an inner-change event is always
        // posted. An outer-change event is added when the article's own Comment_id is this root.
        // If toggleShowTips returns true, the server's New_comment replaces the typed text in the
        // local reply.
        progressDialog.dismiss();
        int defaultCount = 1;
        if (result != null && result.getData() != null && result.Code == 0) {
            if (comment.equals(getInputText()))
                commentInput.setText("");
            updateHeaderLine();
            if (newsEntity != null) {
                newsEntity.setComment(newsEntity.getComment() != null ? newsEntity.getComment() + 1 : defaultCount);
                CCXApplication.getInstance().getDaoSession().getNewsDao().update(newsEntity);
            }
            eventBusHelper.post(CCXEvent.GeneralEvent.EVENT_NEWS_REPLY_COMMENT_SUCCESS);
            if (article != null) {
                CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ARTICLE_INNER_COMMENT_CHANGED;
                Message msg = Message.obtain();
                msg.obj = article.Of_id;
                event.setMessage(msg);
                eventBusHelper.post(event);
                if (article.Detail.Comment_id == rootComment.Comment_id) {
                    event = CCXEvent.GeneralEvent.EVENT_ARTICLE_OUTER_COMMENT_CHANGED;
                    msg = Message.obtain();
                    msg.obj = article.Of_id;
                    event.setMessage(msg);
                    eventBusHelper.post(event);
                }
                if (CommentResult.toggleShowTips(this, result.Data.Security)) {
                    comment = result.getData().New_comment;
                }
            }
            addLocalReply(Long.valueOf(result.getData().Comment_id), comment);
        } else if (result == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            // Frequency-limit codes get their own tip; any other failure gets a handler with a
            // fixed fallback message.
            if (!CommentResult.toggleShowFreqTips(this, result.Code))
                ExceptionUtil.handleExceptionCode(result, "评论失败啦！");
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
    }

    @Override
    public void clickRight(View v) {
        // In modes 1 and 3, btn1 opens the edit screen with modifyType 1. In mode 1, btn2 shares,
        // as does any button in mode 2. In mode 3, btn2 deletes, as does any button in mode 4;
        // mode 4 has only one icon, which serves as delete.
        int btnId = v.getId();
        if (((actionMode == EDIT_MODE_EDIT_MY_COMMENT) || (actionMode == EDIT_MODE_MY_COMMENT)) && btnId == R.id.btn1) {
            ModifyCommentActivity_.intent(this).comment(rootComment.Comment).article(article).commentId(rootComment.Comment_id).modifyType(1).start();
        } else if (((actionMode == EDIT_MODE_EDIT_MY_COMMENT) && btnId == R.id.btn2) || (actionMode == EDIT_MODE_EDIT_COMMENT)) {
            // News IDs up to 1300 can't be shared, so an explanatory dialog is shown and no
            // request is made.
            if (newsId <= 1300) {
                new CCXDialog(this, null, R.drawable.icon_text_known, "晨光向导、帮助类文章不能分享到心友圈，除此之外的新闻美文养生文章都可以分享哦！", true).show();
            } else {
                progressDialog.show();
                shareToCircle(rootComment.Comment_id);
            }
        } else if (((actionMode == EDIT_MODE_MY_COMMENT) && btnId == R.id.btn2) || actionMode == EDIT_MODE_MY_ARTICLE_COMMENT) {
            confirmDelete();
        }
    }

    void confirmDelete() {
        // Deletion runs only from the dialog's confirm click.
        new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMsg();
            }
        }, "确定删除该条评论？", false).show();
    }

    /**
     * The comment ID is encrypted with SecureUtils before sending. On success, arg1 counts the
     * root plus its replies; for example, 3 replies give 4. article is non-null here because only
     * modes 3 and 4 reach confirmDelete, and both require an article. The screen then closes.
     */
    @Background(serial = "userRestService")
    void deleteMsg() {
        showProgress();
        userRestService.setRootUrl(SystemSettingManager.getUrlByKey("Put_comment_d"));
        DeleteCommentRequest params = new DeleteCommentRequest();
        params.ID = UserUtil.getCurrentUserID();
        params.Comment_id = SecureUtils.encrypt(rootComment.Comment_id + "");
        Response result = userRestService.deleteComment(params);
        if (result != null && result.Code == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    showTipsToastLong("删除成功");
                    CCXEvent event = CCXEvent.GeneralEvent.EVENT_DELETE_COMMENT_SUCCESS;
                    Message msg = Message.obtain();
                    msg.arg1 = rootComment.Replies != null ? rootComment.Replies.size() + 1 : 1;
                    rootComment.Of_ID = article.Of_id;
                    msg.obj = rootComment;
                    event.setMessage(msg);
                    eventBusHelper.post(event);
                    finish();
                }
            });
        } else if (result != null) {
            dismissProgress();
            showResponseError(result);
        } else {
            dismissProgress();
        }
    }

    /**
     * On success the screen closes after a toast. On failure the progress dialog is dismissed and
     * any non-null error response is passed to showResponseError.
     */
    @Background(serial = "userRestService")
    void shareToCircle(long commentId) {
        userRestService.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_prinomex_article"));
        ShareNewsComment params = new ShareNewsComment();
        params.ID = UserUtil.getCurrentUserID();
        params.News_id = newsId;
        params.Comment_id = commentId;
        Response result = userRestService.postShareNews(params);
        if (result != null && result.Code == 0) {
            dismissProgress();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastLong("成功分享到心友圈", ToastMaster.TYPE_TIP);
                    finish();
                }
            });
        } else if (result != null) {
            dismissProgress();
            showResponseError(result);
        } else {
            dismissProgress();
        }
    }

    /**
     * Background methods call this, so the error handling is moved onto the main thread, where the
     * handler can show UI.
     */
    void showResponseError(final Response result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExceptionUtil.handleExceptionCode(result);
            }
        });
    }

    /**
     * Header views carry the comment under tag_first, and list views under the plain tag. The
     * current user's own comment opens the edit screen, with modifyType 2 when it has no replies
     * and 1 otherwise. Click "W" does nothing. Otherwise the author's home opens if allowed, or a
     * fill-in-profile dialog appears.
     */
    public void showUserInfoDialog(View v) {
        Object tag = v.getTag(R.id.tag_first);
        NewsComments comment = tag == null ? (NewsComments) v.getTag() : (NewsComments) tag;
        if (comment.ID == UserUtil.getCurrentUserID()) {
            int commentType = comment.Replies == null || comment.Replies.isEmpty() ? 2 : 1;
            ModifyCommentActivity_.intent(this).article(article).comment(comment.Comment).commentId(comment.Comment_id).modifyType(commentType).start();
            return;
        }
        String click = comment.Click;
        boolean canComeInHome = UserUtil.canComeInHome(comment.ID);
        if ("W".equals(click))
            return;
        if (canComeInHome) {
            XYQHomeActivity_.intent(this).userId(comment.ID).userName(comment.Name).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).start();
        } else {
            UserUtil.showFillUserInfoDialog(this);
        }
    }
}
