/*
 * Shows one news comment as a list header with its replies underneath, and lets the user favour
 * that comment or post a reply to it. resetConfiguration needs the comments field to be set; if it
 * is not, it shows an error toast and finishes. It also relies on the views, adapter, userMethod
 * and errorHandler fields already being set. The network work happens in favourComment and
 * sendComment, which run in the background on the shared serial "userMethod". Their results return
 * through UI-thread callbacks that change the comment in place, refresh the header or the list,
 * and post events on eventBus. A successful reply is added locally, and the stored News row's
 * comment count is increased.
 */
package com.prinomex.old.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.NewsComments;
import com.prinomex.old.bean.Response;
import com.prinomex.old.bean.SubmitNewsCommentRequest;
import com.prinomex.old.dao.News;
import com.prinomex.old.dao.User;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.RestTemplateFactory;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.ui.adapter.NewsCommentRepliesAdapter;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.PullToRefreshView;
import com.prinomex.old.widget.RoundImage;
import com.prinomex.old.widget.ToastUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.UiThread;

public class NewsCommentsRepliesActivity
        extends BaseActivity
        implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * The view, adapter and REST fields are never assigned in this class; resetConfiguration and
     * submitComment use them as already set.
     */
    PullToRefreshView pullToRefreshView;

    ListView listView;

    EditText commentInput;

    NewsCommentRepliesAdapter adapter;

    UserMethod userMethod;

    CCXRestErrorHandler errorHandler;

    /**
     * Identifies the local News row to update and is sent as News_id with each reply.
     */
    long newsId;

    /**
     * The comment shown in the header; favour and reply results change this object in place rather
     * than refetching it.
     */
    NewsComments comments;

    boolean displayKeyboard;

    void resetConfiguration() {

        // With no comment, nothing else is configured and the activity closes.
        if (null == comments) {

            ToastUtil.show(this, "数据错误", Toast.LENGTH_SHORT);
            finish();
        } else {

            // userMethod is configured here, before any background call can use it.
            userMethod.setRestErrorHandler(errorHandler);
            userMethod.setRestTemplate(RestTemplateFactory.getInstance());
            // The cached user and userId are later used in the favour request, the reply request
            // and the name and icon of local replies.
            user = UserUtil.getUser();
            userId = user.getID();

            // load returns null when there is no row for newsId; onCommentSubmitted checks for
            // that before updating the count.
            news = app.getDaoSession().getNewsDao().load(newsId);


            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.setTitle(R.string.news_reply);

            // bindHeader runs before setAdapter, because ListView on older platform versions
            // rejects addHeaderView once an adapter is set.
            bindHeader();

            // The list passed in is comments.Replies, the same list addLocalReply later appends to
            // before passing it again.
            ArrayList<NewsComments> replies = comments.Replies;
            adapter.setData(replies);
            listView.setAdapter(adapter);

            pullToRefreshView.setOnHeaderRefreshListener(this);
            pullToRefreshView.setOnFooterRefreshListener(this);
            // Both refresh directions are disabled, which matches the empty refresh listeners
            // below.
            pullToRefreshView.setHeaderRefreshEnabled(false);
            pullToRefreshView.setFooterRefreshEnabled(false);

            updateRepliesVisibility();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private View headerView;
    private View lineView;

    private void bindHeader() {

        headerView = LayoutInflater.from(this).inflate(R.layout.item_replies_comment_header, null);

        lineView = headerView.findViewById(R.id.line);

        RoundImage cface = (RoundImage) headerView.findViewById(R.id.userface);
        TextView tvName = (TextView) headerView.findViewById(R.id.usname);
        TextView tvTime = (TextView) headerView.findViewById(R.id.time);
        TextView textZan = (TextView) headerView.findViewById(R.id.zan);
        TextView cactcontent = (TextView) headerView.findViewById(R.id.content);

        tvName.setText(comments.Name);

        cface.setImageResource(CommonUtils.getIconResId(comments.Icon));
        tvTime.setText(comments.Timestamp);

        // Each flag is true when its string is non-empty.
        boolean isHot = !TextUtils.isEmpty(comments.Hot);
        boolean isPolling = !TextUtils.isEmpty(comments.New);

        String content;

        // Comment text is URL-encoded (addLocalReply encodes the same way). It is decoded and
        // HTML-escaped first, then newlines become <br> because Html.fromHtml would fold raw
        // newlines into spaces.
        content = TextUtils.htmlEncode(URLDecoder.decode(comments.Comment));
        content = content.replaceAll("\n", "<br>");

        // Each flag prepends an inline image whose src is a drawable resource id; with both flags
        // there are two images, then the text. With neither flag the decoded text is set directly
        // without HTML, so newlines stay raw line breaks.
        if (isHot && isPolling) {
            cactcontent.setText(Html.fromHtml("<img src='2130837803'/> <img src='2130837867'/> " + content, createImageGetter(), null));
        } else if (isHot) {

            cactcontent.setText(Html.fromHtml("<img src='2130837803'/> " + content, createImageGetter(), null));

        } else if (isPolling) {

            cactcontent.setText(Html.fromHtml("<img src='2130837867'/> " + content, createImageGetter(), null));

        } else {

            cactcontent.setText(URLDecoder.decode(comments.Comment));
        }

        boolean hasFavor = TextUtils.isEmpty(comments.User_favour) ? false : true;

        textZan.setOnClickListener(new HeaderFavourClickListener(this, hasFavor));
        updateFavourView();

        listView.addHeaderView(headerView);

    }

    public android.text.Html.ImageGetter createImageGetter() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d;
                // Each img src is parsed as an int resource id, so a non-numeric src throws
                // NumberFormatException.
                int resId=Integer.valueOf(source);

                d=getResources().getDrawable(resId);
                // The drawable needs bounds to be drawn inline; intrinsic size keeps its natural
                // dimensions.
                d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
                return d;
            }
        };
    }


    private void updateFavourView() {

        // Any non-empty User_favour counts as favoured, matching the "X" set in onFavourResult.
        boolean hasFavour = TextUtils.isEmpty(comments.User_favour) ? false : true;

        TextView textZan = (TextView) headerView.findViewById(R.id.zan);

        int favour = comments.Favour;

        // A count of 0 shows empty text; a count of 3 shows "3".
        textZan.setText(favour == 0 ? "" : String.valueOf(favour));

        Drawable drawableNew, drawable;

        drawableNew = getResources().getDrawable(R.drawable.zan_normal);
        drawable = getResources().getDrawable(R.drawable.zan_pressed);

        textZan.setCompoundDrawablesWithIntrinsicBounds(null, null, hasFavour ? drawable : drawableNew, null);
    }

    void onReplyClicked(NewsComments comments) {

        showReplyBox(comments, false);
    }

    @Background(serial = "userMethod")
    void favourComment(NewsComments comments) {

        Map<String, Long> map = new HashMap<String, Long>();

        // Both values are boxed longs in the request map.
        map.put("Comment_id", comments.Comment_id);
        map.put("ID", userId); // 用户ID
        // The root URL is set per call because favour and reply requests share one userMethod; the
        // shared serial "userMethod" runs these tasks one at a time, so one task's URL is not
        // replaced mid-request by the other.
        userMethod.setRootUrl(UrlManager.getUrl("Put_comment_favour"));

        onFavourResult(userMethod.addNewsFavour(map), comments);
    }

    @UiThread
    void onFavourResult(Response<String> result,NewsComments comments) {

        // Code 0 means success: the comment is marked and counted locally, so the header updates
        // without a refetch.
        if (result != null && result.Code == 0) {

            comments.User_favour = "X";
            comments.Favour++;

            updateFavourView();

            eventBus.post(CCXEvent.GeneralEvent.EVENT_NEWS_COMMENT_REPLY_PAGE_ADD_FAVOUR);
        } else if (result == null) {
            ToastUtil.show(this, R.string.tips_unknown_error, Toast.LENGTH_LONG);
        } else {
            // A non-zero code is only logged and shows nothing to the user.
            AppLogger.log("" + result.Code);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    public void onFavourClicked(NewsComments model) {

        // Only an unfavoured comment triggers a request; after a successful favour, later taps do
        // nothing.
        if (TextUtils.isEmpty(model.User_favour)) {

            favourComment(model);
        }
    }

    public void showReplyBox(NewsComments model, final boolean scrollToTop) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }

    private User user;

    private long userId;

    private News news;

    private void updateRepliesVisibility() {

        // The divider is shown only when there is at least one reply.
        if (null == comments.Replies || comments.Replies.size() <= 0) {

            lineView.setVisibility(View.GONE);
        } else {

            lineView.setVisibility(View.VISIBLE);
        }
    }

    public void submitComment(View clickedView) {

        String commentContent = commentInput.getText().toString();


        // "\n\r" pairs are removed first, then the remaining "\n"; for example "hi\nthere" becomes
        // "hithere". Input that is empty after this gets the tip toast.
        commentContent = commentContent.replaceAll("\n\r", "");
        commentContent = commentContent.replaceAll("\n", "");


        if (!TextUtils.isEmpty(commentContent)) {

            // onCommentSubmitted dismisses this for every result, including null.
            progressBar.show();

            SubmitNewsCommentRequest postRequest = new SubmitNewsCommentRequest();

            postRequest.News_id = newsId;

            postRequest.ID = userId;
            // Using the header comment's id as Parent_id makes the post a reply to it.
            postRequest.Parent_id = comments.Comment_id;
            // The request carries the encoded text, while the raw stripped text is passed on for
            // local display and the input comparison.
            postRequest.Comment = URLEncoder.encode(commentContent);

            sendComment(postRequest, commentContent);

        } else {

            ToastUtil.show(this, R.string.news_input_tips, Toast.LENGTH_LONG);

        }
    }

    @Background(serial = "userMethod")
    void sendComment(SubmitNewsCommentRequest postRequest, String content) {

        userMethod.setRootUrl(UrlManager.getUrl("Post_news_comment"));

        onCommentSubmitted(userMethod.submitNewsComment(postRequest), content);
    }

    private void addLocalReply(long commentId, String content) {

        NewsComments reply = new NewsComments();

        reply.New = "";
        reply.User_favour = "";
        // The reply uses the server-assigned id, the cached user's name and icon, and a local
        // "HH:mm" time.
        reply.Comment = URLEncoder.encode(content);
        reply.Comment_id = commentId;
        reply.Name = user.getName();
        reply.Icon = user.getIcon();
        reply.Timestamp = CommonUtils.getCurrentTime("HH:mm");

        // The replies list is created lazily on the first local reply.
        if (null == comments.Replies) {

            comments.Replies = new ArrayList<NewsComments>();
        }

        comments.Replies.add(reply);
        adapter.setData(comments.Replies);
    }

    @UiThread
    void onCommentSubmitted(Response<Map<String, Long>> result, String content) {

        progressBar.dismiss();

        // Success requires a non-null Data map, from which the new Comment_id is read.
        if (null != result && null != result.Data) {

            addLocalReply(result.Data.get("Comment_id").longValue(), content);


            String commentContent = commentInput.getText().toString();
            commentContent = commentContent.replaceAll("\n\r", "");
            commentContent = commentContent.replaceAll("\n", "");

            // The input is cleared only if it still holds the text that was sent after the same
            // stripping, so text edited while the request was pending is kept.
            if (content.equals(commentContent)) {

                commentInput.setText("");
            }


            updateRepliesVisibility();

            if (null != news) {
                // A null count is treated as 0, so it becomes 1; otherwise it grows by one and the
                // row is written back through the DAO.
                news.setComment(null == news.getComment() ? 1 : news.getComment().intValue() + 1);

                CCXApplication.getInstance().getDaoSession().getNewsDao().update(news);
            }

            eventBus.post(CCXEvent.GeneralEvent.EVENT_NEWS_REPLY_COMMENT_SUCCESS);

        } else if (result == null) {
            ToastUtil.show(this, R.string.tips_unknown_error, Toast.LENGTH_LONG);
        } else {

            AppLogger.log("" + result.Code);
        }
    }
}
