/*
 * Shows a comment thread with a header for the parent entry, a list of sub-comments and an input
 * bar for replying. It opens either on a feed item (listData) or on a single reply (replyBean).
 * afterViews needs one of the two, derives type and parentId, builds the header and loads comments
 * through XYQManager. With listData the header is bound straight away and sub-comments fill the
 * list. With replyBean the loaded result's parent comment is moved into the header. submitComment
 * picks a request kind from type, and onCommentSubmitted posts two change events and appends the
 * new comment locally instead of reloading. Flower counts shown in the header's zan view follow
 * event-bus events.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.SingleRequest;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.CommentResult;
import com.prinomex.bean.ModifyComment;
import com.prinomex.bean.NewsComments;
import com.prinomex.bean.ReplyList;
import com.prinomex.bean.SubmitAlbumCommentRequest;
import com.prinomex.bean.SubmitNewsCommentRequest;
import com.prinomex.bean.XYQCommentRequest;
import com.prinomex.bean.XYQListData;
import com.prinomex.bean.XYQSubComments;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.XYQManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.RestTemplateFactory;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.NewsReplyListAdapter;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_news_comment_replies)
public class XYQSubCommentsActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {


    @ViewById
    PullToRefreshView refreshView;

    @ViewById
    ListView listView;

    @Bean
    NewsReplyListAdapter commentAdapter;

    @Extra
    XYQListData listData;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @ViewById
    EditText commentEdit;

    @Extra
    ReplyList.ReplyListBean replyBean;

    /**
     * Comment kind, taken from listData when present and otherwise from replyBean. submitComment
     * tests it for "N" and "R", and addLocalComment tests it for "A" and for membership in "NR".
     */
    private String type;

    /**
     * Parent comment id sent with every submitted comment. It starts as replyBean.Parent_id or 0,
     * and in listData mode it is replaced by the Parent_id of the loaded result.
     */
    private long parentId;

    private User currentUser;

    private long currentUserId;

    private View headerView;

    /**
     * Set by bindHeader from whichever source fills the header. It is matched against flower
     * events and passed to GrantFlowerActivity_ from the zan click.
     */
    private long ofId;

    @Bean
    XYQManager xyqManager;
    
    @AfterViews
    void afterViews() {
        // Without either extra there is nothing to show. The return after finish keeps the code
        // below from dereferencing both nulls.
        if (listData == null && replyBean == null) {
            ToastMaster.makeText(this, "数据错误", Toast.LENGTH_SHORT, ToastMaster.TYPE_WARN);
            finish();
            return;
        }
        commentAdapter.setListData(listData);
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRestTemplate(RestTemplateFactory.getInstance());
        currentUser = UserUtil.getCurrentUser();
        // A current user is required here; getCurrentUser returning null would throw at this line.
        currentUserId = currentUser.getID();
        type = listData == null ? replyBean.Type : listData.Type;
        parentId = replyBean == null ? 0 : replyBean.Parent_id;
        setupActionBar("评论列表", true, -1, -1, -1, false);
        findViewById(R.id.commentBar).setVisibility(View.VISIBLE);
        findViewById(R.id.flower).setVisibility(View.VISIBLE);
        // The header is added before setAdapter on the next line; on platform versions before API
        // 19, ListView only accepts header views added before the adapter is set.
        initHeader();
        listView.setAdapter(commentAdapter);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Pull-to-refresh display is switched off at both ends, which is why the two refresh
        // callbacks at the end are empty.
        refreshView.isAllowDisplayHeader(false);
        refreshView.isAllowDisplayFooter(false);
        loadComments(false);
        refreshDivider();
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in releaseResources, so the activity receives GeneralEvent
        // posts only between those two calls.
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }


    public void onEventMainThread(CCXEvent.GeneralEvent event) {

        if (event == CCXEvent.GeneralEvent.EVENT_MODIFY_COMMENT_SUCCESS) {
            commentAdapter.updateComment((ModifyComment) event.getMessage().obj);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_FLOWER) {

            // The message object is unboxed from Long; only events for the item shown in the
            // header change the count.
            long flowerOfId = (Long) event.getMessage().obj;
            if (ofId == flowerOfId) {
                // Passing -1 does not set the count to -1; updateFlowerCount treats any negative
                // value as a request to add one to the displayed count.
                updateFlowerCount(-1);
            }
        }

    }

    /**
     * When submitAfterLoad is true, a successful load goes straight on to submitComment(null) and
     * leaves the loading dialog up for the submission to close. The only call shown passes false.
     */
    private void loadComments(final boolean submitAfterLoad) {
        loadingDialog.show();
        if (listData != null) {
            xyqManager.requestXYQComment(new IDataCallBack() {
                @Override
                public void onSuccess(Object object) {
                     onCommentsLoaded((XYQSubComments) object);
                }

                public void onCommentsLoaded(XYQSubComments commentsResult) {

                    // Results can arrive after the activity is destroyed; returning early avoids
                    // touching the adapter, views and dialog.
                    if (isActivityIsDestroyed()) {
                        return;
                    }

                    parentId = commentsResult.Parent_id;
                    commentAdapter.setComments(commentsResult.Sub_comments);
                    // listData.Comment is overwritten with the adapter's count after loading, so
                    // the shared item reflects the loaded list.
                    listData.Comment = commentAdapter.getCount();
                    refreshDivider();

                    if (submitAfterLoad) {
                        submitComment(null);
                    } else {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (isActivityIsDestroyed()) {
                        return;
                    }

                    loadingDialog.dismiss();
                    if (!TextUtils.isEmpty(message)) {
                        showToastLong(message, ToastMaster.TYPE_WARN);
                    }
                }
            }, "O", listData.Of_id, listData.New_comment);

        } else {
            xyqManager.requestCommentReplyDetail(new IDataCallBack() {
                @Override
                public void onSuccess(Object object) {
                    onReplyDetailLoaded((XYQSubComments) object);
                }

                public void onReplyDetailLoaded(XYQSubComments  result) {
                    if (isActivityIsDestroyed()) {
                        return;
                    }

                    result.Parent_id = parentId;
                    NewsComments parentComment = result.getParentComment();

                    //将父评论移除
                    result.Comments.remove(parentComment);
                    parentComment.Replies = result.Comments;
                    commentAdapter.setComments(result.Comments);
                    refreshDivider();
                    bindHeader(parentComment);
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(int code, String message) {
                    if (isActivityIsDestroyed()) {
                        return;
                    }

                    loadingDialog.dismiss();
                    if (!TextUtils.isEmpty(message)) {
                        showToastLong(message, ToastMaster.TYPE_WARN);
                    }
                }
            }, replyBean);
        }
    }

    /**
     * In replyBean mode the header is inflated empty here and bound later in onReplyDetailLoaded,
     * once the parent comment is known.
     */
    private void initHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.item_replies_comment_header, null);
        if (listData != null) {
            bindHeader(null);
        }

        //添加头
        listView.addHeaderView(headerView);
    }

    /**
     * A null comment binds the header from listData; otherwise it binds from the given parent
     * comment. As a side effect, ofId is set from the same source.
     */
    private void bindHeader(final NewsComments comment) {

        ImageView levelIcon = (ImageView) headerView.findViewById(R.id.level_icon);
        ImageView userFace = (ImageView) headerView.findViewById(R.id.userface);
        TextView userName = (TextView) headerView.findViewById(R.id.usname);
        TextView timeView = (TextView) headerView.findViewById(R.id.time);
        TextView zanView = (TextView) headerView.findViewById(R.id.zan);
        TextView content = (TextView) headerView.findViewById(R.id.content);
        String name;
        int levelIconRes;
        String userFavicon;
        String userIcon;
        String time;
        String comment_content;
        int count;
        int replies;
        String user_favor;

        if (comment != null) {
            name = comment.Name;
            levelIconRes = LevelManager_.getInstance_(this).getLevel(comment.Exp).iconH;
            userFavicon = comment.Favicon;
            userIcon = comment.Icon;
            time = comment.Timestamp;
            user_favor = comment.User_favour;
            comment_content = comment.Comment;
            ofId = comment.Of_ID;
            ArrayList<NewsComments> list = comment.Replies;
            replies = list == null ? 0 : list.size();
            count = comment.Flower;
        } else {
            name = listData.Name;
            levelIconRes = LevelManager_.getInstance_(this).getLevel(listData.Exp).iconH;
            userFavicon = listData.Favicon;
            userIcon = listData.Icon;
            time = listData.Timestamp;
            user_favor = listData.User_favour;
            comment_content = listData.Detail.Of_comment;
            replies = listData.Comment;
            ofId = listData.Of_id;
            count = listData.Detail.Flower;
        }

        levelIcon.setImageResource(levelIconRes);
        userName.setText(name);
        if (!TextUtils.isEmpty(userFavicon)) {
            // A non-empty Favicon URL gets "?" plus the Favicon_suffix1 setting appended and is
            // loaded as a circle. The current drawable is the placeholder, so the face does not
            // blank while loading. Without a Favicon, a local face resource chosen by Icon is
            // shown.
            Glide.with(this).load(userFavicon + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix1"))
                    .apply(new RequestOptions().transform(new GlideCircleTransform(this)).placeholder(userFace.getDrawable()))
                    .into(userFace);
        } else {
            userFace.setImageResource(UserUtil.getUserFaceRes(userIcon));
        }
        // The comment is kept under tag_first because Glide may hold its request in the view's
        // plain tag. showUserInfoDialog reads this slot when the plain tag is a SingleRequest. In
        // listData mode the stored value is null.
        userFace.setTag(R.id.tag_first, comment);
        try {
            // Times longer than five characters are formatted by getXYQFormatDate. Shorter ones,
            // such as a "12:30" stamp, are shown as they are. A null time or a formatting error is
            // caught and printed, and the old text stays.
            timeView.setText(time.length() > 5 ? CCXUtil.getXYQFormatDate(time) : time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        zanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long targetId;
                if (comment != null) {
                    targetId = comment.ID;
                } else {
                    targetId = listData.ID;
                }

                // Clicking your own entry does nothing, so users cannot grant flowers to
                // themselves.
                if (targetId == currentUserId) {
                    return;
                }

                MobclickAgent.onEvent(XYQSubCommentsActivity.this, "event_target_click_flower_from_xyq_comment");

                GrantFlowerActivity_.intentBuilder(XYQSubCommentsActivity.this).ofId(ofId).targetId(targetId).start();
            }
        });

        // count 0 clears the label and a positive count is shown as is; a negative count would
        // instead add one to the displayed number.
        updateFlowerCount(count);
        content.setText(comment_content);
        headerView.findViewById(R.id.line).setVisibility(replies == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * In replyBean mode the flower label is hidden and nothing else changes. Otherwise, for
     * example, text "4" with -1 becomes "5", and empty text with -1 becomes "1". A non-numeric
     * label would make Integer.valueOf throw.
     */
    private void updateFlowerCount(int flowerCount) {

        TextView zanView = (TextView) headerView.findViewById(R.id.zan);

        if (replyBean != null) {
            zanView.setVisibility(View.INVISIBLE);
            return;
        }

        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(R.drawable.rose_small);

        if (flowerCount == 0) {
            zanView.setText("");
        } else if (flowerCount > 0) {
            zanView.setText(String.valueOf(flowerCount));
        } else {
            String countStr = zanView.getText().toString();
            zanView.setText(TextUtils.isEmpty(countStr) ? "1" : String.valueOf(Integer.valueOf(countStr) + 1));
        }

        zanView.setTextColor(resources.getColor(R.color.v2_color_4));
        zanView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * In replyBean mode there is no item id, so 0 is sent as ofId and the reply's ID is used as
     * the target.
     */
    public void clickUpVote(View v) {
        long targetId;
        long targetOfId;
        if (replyBean != null) {
            targetId = replyBean.ID;
            targetOfId = 0;
        } else {
            targetId = listData.ID;
            targetOfId = listData.Of_id;
        }

        GrantFlowerActivity_.intentBuilder(this).targetId(targetId).ofId(targetOfId).start();
    }

    private void showCommentError(String msg) {
        if (isActivityIsDestroyed()) {
            return;
        }

        loadingDialog.dismiss();
        if (!TextUtils.isEmpty(msg)) {
            showToastLong("评论失败" + msg, ToastMaster.TYPE_WARN);
        }
    }

    /**
     * A null tag in listData mode means the header author was tapped. Their home opens unless it
     * is the current user, and if canComeInHome refuses, the fill-in-info dialog is shown instead.
     * A null tag in replyBean mode is ignored.
     */
    public void showUserInfoDialog(View view) {
        Object target = view.getTag();
        if (target == null && listData != null) {
            if (listData.ID == UserUtil.getCurrentUserID()) {
                return;
            }
            if (UserUtil.canComeInHome(listData.ID)) {
                XYQHomeActivity_.intent(XYQSubCommentsActivity.this).userId(listData.ID).userName(listData.Name).flags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            } else {
                UserUtil.showFillUserInfoDialog(this);
            }
            return;
        } else if (target == null) {
            return;
        }

        NewsComments newsComments = null;
        // A SingleRequest tag is Glide's, so the comment is read from tag_first; any other tag is
        // taken to be the NewsComments itself.
        if (target instanceof SingleRequest && view.getTag(R.id.tag_first) != null) {
            newsComments = (NewsComments) view.getTag(R.id.tag_first);
        } else if (!(target instanceof SingleRequest)) {
            newsComments = (NewsComments) target;
        }

        if (newsComments == null) {
            return;
        }

        // The edit branch tests target, not newsComments, so it is taken only when the plain tag
        // itself is a NewsComments whose ID is the current user.
        if (target instanceof NewsComments && ((NewsComments) target).ID == UserUtil.getCurrentUserID()) {//是自己
            XYQListData commentListData = this.listData;
            if (replyBean != null) {
                // The edit screen takes an XYQListData, so in replyBean mode the reply is
                // converted first.
                commentListData = replyBean.convert();
            }
            ModifyCommentActivity_.intentBuilder(XYQSubCommentsActivity.this).commentId(newsComments.Comment_id).comment(newsComments.Comment).listData(commentListData).start();
        } else {

            if ("W".equals(newsComments.Click)) {
                return;
            }

            if (UserUtil.canComeInHome(newsComments.ID)) {
                XYQHomeActivity_.intent(XYQSubCommentsActivity.this).userId(newsComments.ID).userName(newsComments.Name).flags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            } else {
                UserUtil.showFillUserInfoDialog(this);
            }
        }
    }

    /**
     * This runs after bindHeader's own replies-based setting, so the divider finally follows the
     * adapter count: shown when it has items, hidden when empty.
     */
    private void refreshDivider() {
        View line = headerView.findViewById(R.id.line);
        if (commentAdapter.getCount() > 0) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
    }


    public void submitComment(View v) {

        // Pairs of "\n\r" are removed first, then any remaining "\n", and the result is trimmed.
        // For example, "hi\n there \n" becomes "hi there". The same cleanup is repeated in
        // onCommentSubmitted for comparison.
        final String content = commentEdit.getText().toString().replaceAll("\n\r", "").replaceAll("\n", "").trim();
        boolean isValid = !TextUtils.isEmpty(content);
        final IDataCallBack callback = new IDataCallBack() {
            @Override
            public void onSuccess(Object object) {
                onCommentResult(( CommentResult) object);
            }

            public void onCommentResult(CommentResult result) {
                onCommentSubmitted(result, content);
            }

            @Override
            public void onError(int error, String msg) {
               // When toggleShowFreqTips returns false, the plain error path runs: the dialog
               // closes and a failure toast is shown if there is a message.
               if (!CommentResult.toggleShowFreqTips(XYQSubCommentsActivity.this, error)) {
                    showCommentError(msg);
                }
            }
        };
        // "N" and "R" requests send URL-encoded text, while every other type sends the raw text.
        // Each request's target id comes from listData.Detail or listData when present, and
        // otherwise from replyBean.Object_id.
        if (isValid && "N".equals(type)) {

            loadingDialog.show();
            SubmitNewsCommentRequest newsCommentRequest = new SubmitNewsCommentRequest();
            newsCommentRequest.Comment = URLEncoder.encode(content);
            newsCommentRequest.ID = currentUserId;
            newsCommentRequest.News_id = listData == null ? replyBean.Object_id : listData.Detail.News_id;
            newsCommentRequest.Parent_id = parentId;
            xyqManager.postNComment(callback, newsCommentRequest);

        } else if (isValid && "R".equals(type)) {

            loadingDialog.show();
            SubmitAlbumCommentRequest request = new SubmitAlbumCommentRequest();
            request.Comment = URLEncoder.encode(content);
            request.ID = currentUserId;
            request.Album_id = listData == null ? replyBean.Object_id : listData.Detail.Radio_id;
            request.Album_title = listData == null ? replyBean.Title : listData.Detail.Title;
            request.Parent_id = parentId;
            xyqManager.postRComment(callback, request);

        } else if (isValid) {
            loadingDialog.show();
            XYQCommentRequest request = new XYQCommentRequest();
            request.ID = currentUserId;
            request.Comment = content;
            request.Of_id = listData == null ? replyBean.Object_id : listData.Of_id;
            request.Parent_id = parentId;
            xyqManager.postXYQComment(callback, request);
        } else {
            ToastMaster.makeText(XYQSubCommentsActivity.this, R.string.news_input_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        }
    }

    /**
     * The input is cleared only if it still holds the submitted text, so anything typed while the
     * request was running is kept.
     */
    private void onCommentSubmitted(CommentResult result, String content) {

        if (isActivityIsDestroyed()) {
            return;
        }

        loadingDialog.dismiss();

        String currentContent = commentEdit.getText().toString().replaceAll("\n\r", "").replaceAll("\n", "").trim();
        if (content.equals(currentContent)) {
            commentEdit.setText("");
        }

        // The event constants carry their payload through setMessage, so each one is given a fresh
        // Message holding the item id just before it is posted.
        CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ARTICLE_INNER_COMMENT_CHANGED;
        Message message = Message.obtain();
        message.obj = listData == null ? replyBean.Object_id : listData.Of_id;
        event.setMessage(message);
        eventBus.post(event);

        event = CCXEvent.GeneralEvent.EVENT_ARTICLE_OUTER_COMMENT_CHANGED;
        message = Message.obtain();
        message.obj = listData == null ? replyBean.Object_id : listData.Of_id;
        event.setMessage(message);
        eventBus.post(event);

        String newContent;
        // When toggleShowTips, given the result's Security value, returns true, the server's
        // New_comment text is shown instead of what was typed.
        if (CommentResult.toggleShowTips(this, result.Security)) {
            newContent = result.New_comment;
        } else {
            newContent = content;
        }
        //加载本地评论
        addLocalComment(Long.valueOf(result.Comment_id), newContent);
        refreshDivider();
    }


    /**
     * Appends the new comment to the list locally instead of reloading from the server.
     */
    private void addLocalComment(long commentId, String newContent) {
        NewsComments newComment = new NewsComments();
        newComment.New = "";
        newComment.User_favour = "";

        // "NR".contains(type) matches "N" and "R", and any other substring of "NR". Those types
        // get URL-encoded text, matching what was submitted for them.
        if ("NR".contains(type)) {
            newComment.Comment = URLEncoder.encode(newContent);
        } else {
            newComment.Comment = newContent;
        }

        newComment.Comment_id = commentId;
        long targetUserID = listData != null ? listData.ID : replyBean.ID;
        // For type "A" when the target user's ID is 302, the comment is shown under the fixed
        // anonymous name, face and ID 302 instead of the current user.
        if ("A".equals(type) && (targetUserID == 302L)) {
            newComment.Exp = -1;
            newComment.Name = "匿名心友";
            newComment.Icon = R.drawable.default_anonymous_face + "";
            newComment.ID = 302;
        } else {
            newComment.Exp = LevelManager_.getInstance_(this).getCurrentExp();
            newComment.Name = currentUser.getName();
            newComment.Icon = currentUser.getIcon();
            newComment.ID = UserUtil.getCurrentUserID();
        }
        // The "HH:mm" stamp is five characters long, the short form that bindHeader also shows
        // without reformatting.
        newComment.Timestamp = CCXUtil.getFormatDate("HH:mm");
        // The adapter's existing list, or a new one if it has none, is extended and set back so
        // the adapter redraws with the appended comment.
        ArrayList<NewsComments> tempList = commentAdapter.getComments();
        if (tempList == null) {
            tempList = new ArrayList<>();
        }
        tempList.add(newComment);
        commentAdapter.setComments(tempList);
    }


    /**
     * Intentionally empty: refresh display is disabled in afterViews.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }
}
