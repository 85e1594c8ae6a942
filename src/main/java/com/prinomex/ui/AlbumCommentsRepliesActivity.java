/*
 * Shows one album comment as a list header above its replies, and lets the user like it, reply to
 * it, edit it or share it. afterViews takes the comment from the intent extras, builds the header
 * and hands comment.Replies to the adapter; a submitted reply is appended to that same list. Each
 * network call runs in a background method on the "userMethod" serial queue. That method sets the
 * shared userMethod root URL, sends its request and passes the response to a UI-thread method. The
 * UI-thread method updates local data and posts event-bus events. The event-bus registration made
 * in initViews is undone in releaseResources.
 */
package com.prinomex.ui;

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
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.AlbumComment;
import com.prinomex.bean.CommentResult;
import com.prinomex.bean.ModifyComment;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShareAlbumComment;
import com.prinomex.bean.SubmitAlbumCommentRequest;
import com.prinomex.bean.XYQListData;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.RestTemplateFactory;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.ReplyAdapter;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

// 专辑评论详情页
@EActivity(R.layout.activity_news_comment_replies)
public class AlbumCommentsRepliesActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    @ViewById
    PullToRefreshView pullToRefresh;

    @ViewById
    ListView listView;

    @ViewById
    EditText commentContent;

    /**
     * Displays comment.Replies; addLocalReply appends to that list and hands it back with
     * setComments.
     */
    @Bean
    ReplyAdapter adapter;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler errorHandler;

    /**
     * Sent with every submitted reply and share; stays 0 if the extra is absent.
     */
    @Extra
    long albumId;

    @Extra
    String albumTitle;

    @Extra
    String albumCover;

    /**
     * Required. afterViews closes the screen when it is null. Its Replies list is shown and
     * appended to in place.
     */
    @Extra
    AlbumComment comment;

    /**
     * Optional. When non-null, like and reply results post extra events built from its fields.
     */
    @Extra
    XYQListData listData;

    /**
     * Built once by initHeaderView. setCommentText, updateFavourView and onEvent look views up in
     * it, so they require afterViews to have run.
     */
    private View headerView;
    private User currentUser;
    private long currentUserId;
    private int favourColorOn;
    private int favourColorOff;
    /**
     * Divider inside the header, shown only while replies exist (see updateRepliesDivider).
     */
    private View lineView;

    /**
     * Set to 1 only when the comment's author name equals the current user's name; clickRight
     * reads it to decide between edit and share.
     */
    private int actionMode; //0，关闭，1，自己的评论

    @Override
    protected void initViews() {
        super.initViews();
        // Needed for onEvent to receive edit-success events.
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        eventBus.unregister(this);
    }

    /**
     * On an edit-success event, ModifyComment.Comment_id is parsed with Long.valueOf and unboxed
     * for the == test. A match with the header comment rewrites its text and re-renders the header
     * content; any other id goes to the adapter to update the matching reply.
     */
    public void onEvent(CCXEvent.GeneralEvent generalEvent) {
        if(generalEvent == CCXEvent.GeneralEvent.EVENT_MODIFY_ALBUM_COMMENT_SUCCESS){
            Message msg = generalEvent.getMessage();

            //noinspection ConstantConditions
            ModifyComment modifyComment = (ModifyComment) msg.obj;
            if(Long.valueOf(modifyComment.Comment_id) == comment.Comment_id){
                this.comment.Comment = modifyComment.Comment;
                setCommentText((TextView) headerView.findViewById(R.id.content));
            }else adapter.updateComment(modifyComment);
        }
    }

    @AfterViews
    void afterViews() {
        if (comment == null) {
            ToastMaster.makeText(this, "数据错误", Toast.LENGTH_SHORT, ToastMaster.TYPE_WARN);
            finish();
            return;
        }

        // The REST client is shared by all three background calls, so it is configured once here
        // before any of them can run.
        userMethod.setRestErrorHandler(errorHandler);
        userMethod.setRestTemplate(RestTemplateFactory.getInstance());

        currentUser = UserUtil.getCurrentUser();
        currentUserId = currentUser.getID();
        favourColorOn = getResources().getColor(R.color.v2_color_4);
        favourColorOff = getResources().getColor(R.color.v2_color_1);

        // Authorship is decided by display name, not by ID. Only then do the edit and share icons
        // appear; the other branch passes -1 in those positions.
        if(comment.Name.equals(UserUtil.getCurrentUser().getName())) {
            actionMode = 1;
            setupActionBar(getString(R.string.news_reply), true, R.drawable.v2_icon_action_edit
                    , R.drawable.icon_action_btn_share, -1, false);
        }else{
            setupActionBar(getString(R.string.news_reply), true, -1, -1, -1, false);
        }

        // The header is added inside initHeaderView before setAdapter below, because older
        // ListView versions reject addHeaderView after an adapter is set.
        initHeaderView();
        ArrayList<AlbumComment> comments = comment.Replies;

        // Passes the list itself, not a copy, so later appends in addLocalReply are the same data
        // the adapter holds.
        adapter.setComments(comments);
        listView.setAdapter(adapter);

        pullToRefresh.setOnHeaderRefreshListener(this);
        pullToRefresh.setOnFooterRefreshListener(this);
        // 此处不需要显示加载更多
        pullToRefresh.isAllowDisplayHeader(false);
        pullToRefresh.isAllowDisplayFooter(false);

        // 更新分割线
        updateRepliesDivider();
        findViewById(R.id.commentBar).setVisibility(View.VISIBLE);
    }

    /**
     * Only base state is saved; after recreation comment is read again from the intent extras by
     * readExtras.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initHeaderView(){
        // Inflated with no parent so the ListView supplies the layout params when it is added as a
        // header.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_replies_comment_header, null);
        lineView = headerView.findViewById(R.id.line);
        ImageView imgUserFace = (ImageView) headerView.findViewById(R.id.userface);
        ImageView imgLevel = (ImageView) headerView.findViewById(R.id.level_icon);
        TextView txtName = (TextView) headerView.findViewById(R.id.usname);
        TextView txtTimestamp = (TextView) headerView.findViewById(R.id.time);
        TextView txtFavour = (TextView) headerView.findViewById(R.id.zan);
        TextView txtContent = (TextView) headerView.findViewById(R.id.content);

        imgLevel.setImageResource(LevelManager_.getInstance_(this).getLevel(comment.Exp).iconH);
        txtName.setText(comment.Name);
        // The comment is stored as a view tag so showUserInfoDialog can find it. The face view
        // uses tag_first and the other two use the default tag.
        imgUserFace.setTag(R.id.tag_first, comment);
        imgLevel.setTag(comment);
        txtName.setTag(comment);
        String favicon = comment.Favicon;

        // A remote avatar URL gets a query suffix from system settings and is cropped to a circle;
        // without one, a built-in face resource is picked from comment.Icon.
        if (!TextUtils.isEmpty(favicon)) {
            Glide.with(this).load(favicon + "?"
                    + SystemSettingManager.getUrlByKey("Favicon_suffix1"))
                    .apply(new RequestOptions()
                            .placeholder(UserUtil.faceResources[0])
                            .transform(new GlideCircleTransform(this)))
                    .into(imgUserFace);
        } else {
            imgUserFace.setImageResource(UserUtil.getUserFaceRes(comment.Icon));
        }

        txtTimestamp.setText(comment.Timestamp);
        setCommentText(txtContent);

        // USER_FAVOUR
        final boolean favoured = !TextUtils.isEmpty(comment.User_favour);

        txtFavour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!favoured) {
                    tryFavourComment(AlbumCommentsRepliesActivity.this.comment);
                }
            }
        });
        updateFavourView();

        listView.addHeaderView(headerView);
    }

    /**
     * Sets the header text from comment.Comment, which is URL-encoded. Non-empty Hot and New flags
     * each add an inline badge whose img src is a resource id resolved by createImageGetter. The
     * decoded text is HTML-escaped before being joined with the badges, so user text cannot act as
     * markup. Decoding also turns '+' back into a space, matching URLEncoder.encode in
     * submitComment.
     */
    private void setCommentText(TextView txtContent){
        boolean hot = !TextUtils.isEmpty(comment.Hot);
        boolean newInside = !TextUtils.isEmpty(comment.New);
        // Example: "a%3Cb%3E%0Ac" decodes to "a<b>\nc" and ends up as "a&lt;b&gt;<br>c".
        String decodeComment = TextUtils.htmlEncode(URLDecoder.decode(comment.Comment)).replaceAll("\n", "<br>");

        if (hot && newInside) {
            txtContent.setText(Html.fromHtml("<img src='2131166217'/> <img src='2131166218'/> " +
                    decodeComment, createImageGetter(), null));
        } else if (hot) {
            txtContent.setText(Html.fromHtml("<img src='2131166217'/> " +
                    decodeComment, createImageGetter(), null));
        } else if (newInside) {
            txtContent.setText(Html.fromHtml("<img src='2131166218'/> " +
                    decodeComment, createImageGetter(), null));
        } else {
            // With no badge the plain decoded text is set directly, so no escaping or <br>
            // conversion is needed.
            txtContent.setText(URLDecoder.decode(comment.Comment));
        }
    }

    /**
     * Html.fromHtml calls this for each img tag. The src must be an integer string, otherwise
     * Integer.parseInt throws. The height is fixed to the news_title dimension and the width keeps
     * the drawable's aspect ratio.
     */
    public Html.ImageGetter createImageGetter() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int topHeight = (int) getResources().getDimension(R.dimen.news_title);

                // Get the source of drawable, it is in string type;
                int resourceId = Integer.parseInt(source);
                Drawable d = getResources().getDrawable(resourceId);
                if (d == null) {
                    return null;
                }

                float ratio;
                ratio = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
                // The ratio is multiplied by the height before the cast to int, so a 40x60 image
                // gives two thirds of the height. If the result is 0, the line below falls back to
                // the intrinsic width. A 90x30 image gives 3 times the height.
                int width = (int) (ratio * topHeight);

                d.setBounds(0, 0, width == 0 ? d.getIntrinsicWidth() : width, topHeight);
                ((BitmapDrawable) d).setGravity(Gravity.TOP);
                return d;
            }
        };
    }

    // 更新赞按钮
    private void updateFavourView(){
        boolean favoured = !TextUtils.isEmpty(comment.User_favour);
        TextView txtFavour = (TextView) headerView.findViewById(R.id.zan);
        int favour = comment.Favour;
        txtFavour.setText(favour == 0 ? "" : String.valueOf(favour));
        txtFavour.setTextColor(favoured ? favourColorOn : favourColorOff);
        Drawable favourIcon = getResources().getDrawable(R.drawable.v2_icon_not_good);
        Drawable favouredIcon = getResources().getDrawable(R.drawable.v2_icon_good);
        txtFavour.setCompoundDrawablesWithIntrinsicBounds(null, null, favoured ? favouredIcon
                : favourIcon, null);
    }

    // USER_FAVOUR
    @Background(serial = "userMethod")
    void favourComment(AlbumComment comment) {
        // Sends the comment id and the current user's ID. The root URL is set on every call
        // because submit and share set different URLs on the same client.
        Map<String, Long> params = new HashMap<>();
        params.put("Comment_id", comment.Comment_id);
        params.put("ID", currentUserId);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_album_comment_favour"));
        Response<Object> response = userMethod.addNewsFavour(params);
        onFavourResult(response, comment);
    }

    @UiThread
    void onFavourResult(Response<Object> response, AlbumComment comment) {
        if (response == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else if (response.Code == 0) {
            comment.User_favour = "X";
            comment.Favour = comment.Favour + 1;
            adapter.notifyDataSetChanged();
            updateFavourView();
            eventBus.post(CCXEvent.GeneralEvent.EVENT_ALBUM_COMMENT_REPLY_PAGE_ADD_FAVOUR);
            if (listData != null) {
                CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ARTICLE_TOGGLE_FAVOUR_CHANGED;
                Message msg = Message.obtain();
                // The message payload is built from listData.Type and the comment id.
                msg.obj = listData.Type + comment.Comment_id;
                event.setMessage(msg);
                eventBus.post(event);
            }
        } else {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    // USER_FAVOUR
    public void tryFavourComment(AlbumComment comment) {
        if (TextUtils.isEmpty(comment.User_favour)) {
            favourComment(comment);
        }
    }

    /**
     * Called from afterViews and after each successful reply.
     */
    private void updateRepliesDivider() {
        if (comment.Replies != null && comment.Replies.size() > 0) lineView.setVisibility(View.VISIBLE);
        else lineView.setVisibility(View.GONE);
    }

    /**
     * Both refresh callbacks are empty; afterViews also turns header and footer display off.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }

    // SUBMIT_COMMENT
    public void submitComment(View view) {
        String txt = commentContent.getText().toString().replaceAll("\n\r", "").replaceAll("\n", "").trim();
        if (!TextUtils.isEmpty(txt)) {
            progressDialog.show();

            SubmitAlbumCommentRequest request = new SubmitAlbumCommentRequest();
            request.Album_id = albumId;
            request.ID = currentUserId;
            // Attaches the reply under the header comment.
            request.Parent_id = comment.Comment_id;
            request.Comment = URLEncoder.encode(txt);
            request.Album_title = albumTitle;
            request.Image = albumCover;
            // The raw text travels along so onSubmitResult can add it locally and compare it with
            // the input box.
            postComment(request, txt);
        } else ToastMaster.makeText(this, R.string.news_input_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
    }

    // SUBMIT_COMMENT
    @Background(serial = "userMethod")
    void postComment(SubmitAlbumCommentRequest request, String content) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_album_comment"));
        Response<CommentResult> commentResultResponse = userMethod.submitAlbumComment(request);
        onSubmitResult(commentResultResponse, content);
    }

    // add the new comment to local data after the server processes
    private void addLocalReply(long id, String content) {
        AlbumComment newComment = new AlbumComment();
        newComment.New = "";
        newComment.User_favour = "";
        newComment.Comment = URLEncoder.encode(content);
        newComment.Comment_id = id;
        newComment.Exp = LevelManager_.getInstance_(this).getCurrentExp();
        newComment.Name = currentUser.getName();
        newComment.Icon = currentUser.getIcon();
        newComment.ID = UserUtil.getCurrentUserID();
        newComment.Timestamp = CCXUtil.getFormatDate("HH:mm");

        if (comment.Replies == null) comment.Replies = new ArrayList<>();
        comment.Replies.add(newComment);

        // Set again because the list may have just been created when Replies was null.
        adapter.setComments(comment.Replies);
    }

    @UiThread
    void onSubmitResult(Response<CommentResult> commentResultResponse, String content) {
        progressDialog.dismiss();

        if (commentResultResponse != null && commentResultResponse.getData() != null) {
            CommentResult result = commentResultResponse.getData();
            addLocalReply(Long.valueOf(result.Comment_id), content);
            // Clears the input only if it still holds the submitted text after the same stripping,
            // so anything typed during the request is kept.
            if (content.equals(this.commentContent.getText().toString().replaceAll("\n\r", "").replaceAll("\n", "")
                    .trim())) {
                commentContent.setText("");
            }
            updateRepliesDivider();
            eventBus.post(CCXEvent.GeneralEvent.EVENT_ALBUM_REPLY_COMMENT_SUCCESS);
            if (listData != null) {
                CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ARTICLE_INNER_COMMENT_CHANGED;
                Message message = Message.obtain();
                message.obj = listData.Of_id;
                event.setMessage(message);
                eventBus.post(event);

                // The outer-changed event is posted only when the header comment is the one
                // listData details; the inner-changed event is posted for any reply.
                if (listData.Detail.Comment_id == comment.Comment_id) {
                    event = CCXEvent.GeneralEvent.EVENT_ARTICLE_OUTER_COMMENT_CHANGED;
                    message = Message.obtain();
                    message.obj = listData.Of_id;
                    event.setMessage(message);
                    eventBus.post(event);
                }
            }
        } else {
            if (commentResultResponse == null) {
                ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            } else {
                ExceptionUtil
                        .handleExceptionCode(commentResultResponse, "评论失败啦！");
            }
        }
    }

    @Override
    public void clickRight(View v){
        int btnId = v.getId();
        if (actionMode == 1 && btnId == R.id.btn1) {
            ModifyCommentActivity_.intentBuilder(this).comment(comment.Comment).listData(listData).album(true)
                    .commentId(comment.Comment_id).start();
        } else if (actionMode == 1 && btnId == R.id.btn2 || actionMode == 2) {
            progressDialog.show();
            shareToCircle(comment.Comment_id);
        }
    }

    @Background(serial = "userMethod")
    void shareToCircle(long commentId) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_prinomex_album"));
        ShareAlbumComment shareAlbumComment = new ShareAlbumComment();
        shareAlbumComment.ID = UserUtil.getCurrentUserID();
        shareAlbumComment.Album_id = albumId;
        shareAlbumComment.Comment_id = commentId;
        shareAlbumComment.Title = albumTitle;
        shareAlbumComment.Image = albumCover;

        Response response = userMethod.postShareAlbum(shareAlbumComment);
        if (response != null && response.Code == 0) {
            dismissProgress();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastLong("成功分享到心友圈", ToastMaster.TYPE_TIP);
                    finish();
                }
            });
        } else if (response != null) {
            dismissProgress();
            showResponseError(response);
        } else {
            dismissProgress();
        }
    }

    /**
     * Called from the background share task, so the error handling is moved onto the UI thread.
     */
    void showResponseError(final Response response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExceptionUtil.handleExceptionCode(response);
            }
        });
    }

    /**
     * Looks up the comment tagged on the tapped view, trying tag_first first and then the default
     * tag. The author's own comment opens the editor before any role check. Role "W" does nothing.
     * Otherwise the user's home page opens when canComeInHome allows it, else a dialog asks to
     * fill in user info.
     */
    public void showUserInfoDialog(View view) {
        AlbumComment bean = (AlbumComment) view.getTag(R.id.tag_first);
        if (bean == null){
            bean = (AlbumComment) view.getTag();
        }

        String view_role = bean.Click;

        if(bean.ID == UserUtil.getCurrentUserID()){
            ModifyCommentActivity_.intentBuilder(this).album(true).commentId(bean.Comment_id).comment(bean.Comment).listData(listData).start();
            return;
        }

        boolean canOpenHome = UserUtil.canComeInHome(bean.ID);

        if("W".equals(view_role)){
            return;
        }else if (canOpenHome){
            XYQHomeActivity_.intentBuilder(this).userId(bean.ID)
                    .userName(bean.Name).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .start();

        } else{
            UserUtil.showFillUserInfoDialog(this);
        }
    }

}
