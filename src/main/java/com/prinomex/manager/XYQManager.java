/*
 * Wraps the social-feed REST endpoints, the feed and profile-page caches, the local draft table
 * and the static binders for feed-row views behind one injected manager. Each network method first
 * points the shared userMethod client at a URL looked up by key, then sends the request and hands
 * the Response to the callback helpers. The feed refresh path can chain into a history request,
 * merge the two pages and remember where already-read items begin. getUIData flattens a page into
 * the mixed list of items, dividers and read markers that the adapter shows. The static bind
 * methods decide labels, icons, visibility and click targets from flags computed per row.
 */
package com.prinomex.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.AddArticleRequest;
import com.prinomex.bean.AlbumShareRequest;
import com.prinomex.bean.BlockUser;
import com.prinomex.bean.BlockUserList;
import com.prinomex.bean.CommentResult;
import com.prinomex.bean.Fans;
import com.prinomex.bean.HomePageShare;
import com.prinomex.bean.MyXYQHome;
import com.prinomex.bean.RecyclerViewType;
import com.prinomex.bean.ReplyList;
import com.prinomex.bean.Response;
import com.prinomex.bean.SubmitAlbumCommentRequest;
import com.prinomex.bean.SubmitNewsCommentRequest;
import com.prinomex.bean.VoiceShareRequest;
import com.prinomex.bean.XYQActionRequest;
import com.prinomex.bean.XYQAttentionRequest;
import com.prinomex.bean.XYQAttentionResult;
import com.prinomex.bean.XYQCommentRequest;
import com.prinomex.bean.XYQIDAndUserIDRequest;
import com.prinomex.bean.XYQIDAndUserIDSRequest;
import com.prinomex.bean.XYQLastReadPosition;
import com.prinomex.bean.XYQList;
import com.prinomex.bean.XYQListData;
import com.prinomex.bean.XYQRemoveActionRequest;
import com.prinomex.bean.XYQSubComments;
import com.prinomex.bean.XYQUIHelper;
import com.prinomex.bean.Xyq2Xxz;
import com.prinomex.dao.Article;
import com.prinomex.dao.ArticleDao;
import com.prinomex.dao.User;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.ArticleReplyActivity;
import com.prinomex.ui.RecycleListActivity;
import com.prinomex.ui.TargetMainActivity;
import com.prinomex.ui.VoiceDetailActivity;
import com.prinomex.ui.XYQBaseListActivity;
import com.prinomex.ui.XYQHomeActivity;
import com.prinomex.ui.XYQHomeActivity_;
import com.prinomex.ui.XYQListActivity;
import com.prinomex.ui.custom.ExpandTextView;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.CacheUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.DynamicCalculationTextView;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Background methods all share the "xyq_rest" serial key, so they run one at a time in call order.
 * This matters because every one of them first rewrites the root URL of the shared userMethod
 * client and then sends its request; running in parallel could pair a request with the wrong URL.
 */
@EBean
public class XYQManager extends BaseBusinessManager {

    /**
     * Shared by every request method and re-pointed before each call, which is why access goes
     * through the serial background queue.
     */
    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    /**
     * Context for network checks, string resources and the cache files; it is also what
     * getActivity hands to the base class.
     */
    @RootContext
    Activity rootActivity;

    /**
     * Holds the last feed page fetched on a refresh; it is written and read only by
     * saveLastPageToCache and getLastPageFromCache.
     */
    private final String lastPageCacheKey = "CACHE_XYQ_LAST_PAGE_DATA";
    /**
     * Holds the signed-in user's own profile page; it is written only through saveHomeToCache.
     */
    private final String lastHomeCacheKey = "CACHE_XYQ_LAST_HOME_DATA";

    /**
     * Runs once injection is done, so every call made through userMethod reports HTTP failures
     * through the same error handler.
     */
    @AfterInject
    void setupRestErrorHandler() {
        userMethod.setRestErrorHandler(restErrorHandler);
    }


    /**
     * Lets the base manager reach the injected root activity for its callback helpers.
     */
    @Override
    Activity getActivity() {
        return rootActivity;
    }

    /**
     * Fetches the feed page after lastID. On a refresh with no network, it answers from the cached
     * page instead of calling the server.
     */
    @Background(serial = "xyq_rest")
    public void getNewData(final IDataCallBack<XYQList> back, final boolean isRefresh, String lastID) {
        // Offline only short-circuits refreshes. Offline paging still goes on to the request, and
        // the REST layer reports that failure.
        if (!CCXUtil.isNetworkAvailable(rootActivity) && isRefresh) {
            // 没网络，尝试加载上一页缓存。
            XYQList lastCacheList = getLastPageFromCache();
            if (lastCacheList == null) {
                notifyCallback(back, false, null, rootActivity.getString(R.string.tips_no_network));
            } else {
                notifyCallback(back, true, lastCacheList, rootActivity.getString(R.string.tips_no_network));
            }
            return;
        } else {

            // The URL must be set right before the call, because the client is shared with all
            // other methods.
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_of_list"));

            Response<XYQList> response = userMethod.getXYQList(UserUtil.getCurrentUserID(), lastID);

            // Refresh-specific merging, caching and fallback logic lives in dispatchListResponse,
            // so this method only fetches.
            dispatchListResponse(response, back, isRefresh);
        }
    }

    /**
     * Shares a feed item (ofId) into a group (groupId), both wrapped in one Xyq2Xxz body.
     */
    @Background(serial = "xyq_rest")
    public void shareXyqToXxz(final IDataCallBack<Map<String, Object>> back, long groupId, long ofId) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_group_share"));

        Xyq2Xxz xyq2Xxz = new Xyq2Xxz(ofId, groupId);
        Response<Map<String, Object>> response = userMethod.shareXyqToXxz(xyq2Xxz);

        notifyResponse(back, response);
    }

    /**
     * Loads the list opened from a banner, starting after offsetItemID and filtered by
     * country_column.
     */
    @Background(serial = "xyq_rest")
    public void getXYQHomeDataFromBanner(final IDataCallBack<XYQList> back, long id, long offsetItemID, String country_column) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_banner_of_list"));
        Response<XYQList> response = userMethod.getXYQHomeFromBanner(id, offsetItemID, country_column);

        // Banner lists get insetType 1, like paged history, while fresh feed pages get 0 in
        // dispatchListResponse.
        if (response != null && response.Data != null) {
            response.Data.insetType = 1;
        }

        notifyResponse(back, response);
    }

    /**
     * Decides what a feed request returns to the UI. A good page goes straight through. A thin or
     * failed refresh tries the history endpoint and merges. Otherwise it falls back to the cache
     * or sends an error message.
     */
    private void dispatchListResponse(Response<XYQList> response,
                                      final IDataCallBack<XYQList> back, final boolean isRefresh) {
        // Read before this response is saved, so the fallback below returns the page cached by an
        // earlier refresh, not this one.
        XYQList lastCacheList = getLastPageFromCache();
        // The cache write checks only for a non-empty list on a refresh, not the response Code.
        if (isRefresh && response != null && response.Data != null && response.Data.Of_list != null && !response.Data.Of_list.isEmpty()) {
            saveLastPageToCache(response.Data);
        }
        // A refresh must bring more than 3 items to count as a full page. For example, a refresh
        // with 2 items falls through to the history branch, while paging (isRefresh false) accepts
        // any non-empty list.
        if (response != null && response.Code == 0
                && response.Data != null && response.Data.Of_list != null && !response.Data.Of_list.isEmpty()
                && (!isRefresh || response.Data.Of_list.size() > 3)) { // 过滤条数不超过3的情况

            // 设置为普通列表数据类型
            response.Data.insetType = 0;

            // Marks where already-read items start in this fresh page, before getUIData turns it
            // into rows.
            response.Data.initLastReadPosition();

            notifyCallback(back, true, response.Data, "");
        } else { // 如果数据为空，则尝试获取上一页历史数据
            // Any non-null refresh response lands here, including failed codes and short lists.
            // Only a null response reaches the cache fallback below.
            if (response != null && isRefresh) { // 有网络访问，才尝试获取历史数据
                // requestHistory is queued on the same serial executor, so it runs after this call
                // returns. With isRefresh true, dispatchHistoryResponse calls this callback
                // directly on that background thread rather than through notifyCallback.
                requestHistory(getLastItemId(response), new IDataCallBack<XYQList>() {

                    @Override
                    public void onSuccess(XYQList xyqList) {
                        // The names are reversed relative to the data: xyqList is the fetched
                        // history and response.Data is the new page, which is placed in front. For
                        // example, 2 new items plus 20 history items give 22 rows with the read
                        // position at 2.
                        prependHistoryList(xyqList, response.Data);
                        if (isRefresh) {
                            saveLastPageToCache(xyqList);
                        }
                        // Passes the count of new items, or -1 when the refresh returned no list,
                        // so the read marker sits right after the new items.
                        xyqList.setLastReadPosition(response.Data != null && response.Data.Of_list != null ? response.Data.Of_list.size() : -1);

                        notifyCallback(back, true, xyqList, "");
                    }

                    // History failed or was empty. A short, non-empty refresh is still shown
                    // rather than discarded.
                    @Override
                    public void onError(int code, String message) {
                        if (response.Data != null && response.Data.Of_list != null && !response.Data.Of_list.isEmpty()) {
                            // 表面上没条数，但是原有列表有数据
                            notifyCallback(back, true, response.Data, "");
                        } else {
                            notifyCallback(back, false, null, "没有新内容啦，您要不要发表点什么呢？");
                        }
                    }
                }, true);
            } else if (response != null && response.Code == 0) { // 访问网络成功但没有新内容
                // Reached only on paging (isRefresh false) with Code 0 but no usable list.
                notifyCallback(back, false, null, "没有新内容啦，您要不要发表点什么呢？");


            } else if (isRefresh && lastCacheList != null) { // 请求失败时使用缓存
                // Only a refresh whose response is null gets here, so a lost request still shows
                // the last cached page.
                notifyCallback(back, true, lastCacheList, "");
            } else { // request error
                // Remaining failures report the server's error text via ExceptionUtil, or an empty
                // message when there was no response at all.
                if (response != null) {
                    notifyCallback(back, false, null, ExceptionUtil.getValue(response));
                } else {
                    notifyCallback(back, false, null, "");
                }
            }
        }
    }

    /**
     * Puts historyList's items at the head of xyqList and sets the read position to their count.
     * When historyList is null or empty, xyqList is left untouched.
     */
    private void prependHistoryList(XYQList xyqList, XYQList historyList) {
        if (historyList != null && historyList.Of_list != null && !historyList.Of_list.isEmpty()) {
            xyqList.Of_list.addAll(0, historyList.Of_list);
            xyqList.lastReadPosition = historyList.Of_list.size();
        }
    }

    /**
     * Returns the Of_id of the last item so history continues after it. It falls back to 0 when
     * the list is missing or empty.
     */
    private long getLastItemId(Response<XYQList> response) {
        if (response != null && response.Data != null && response.Data.Of_list != null && !response.Data.Of_list.isEmpty()) {
            return response.Data.Of_list.get(response.Data.Of_list.size() - 1).Of_id;
        }
        return 0L;
    }

    /**
     * Likes the feed item ofId; the request object carries the item id.
     */
    @Background(serial = "xyq_rest")
    public void postFavour(final IDataCallBack<Object> back, long ofId) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_favour"));
        Response<Object> response = userMethod.postFavour(new XYQIDAndUserIDRequest(ofId));
        notifyResponse(back, response);

    }

    //--------------------------新闻点赞与取消---------------------------------
    @Background(serial = "xyq_rest")
    public void postNFavour(final IDataCallBack<Object> back, long comment_id) {
        // Body keys are the server's field names: the comment being liked and the current user's
        // ID.
        Map<String, Long> params = new HashMap<>();
        params.put("Comment_id", comment_id);
        params.put("ID", UserUtil.getCurrentUserID());

        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_comment_favour"));
        Response<Object> response = userMethod.addNewsFavour(params);
        notifyResponse(back, response);
    }

    /**
     * Builds the share body from the album's data with AlbumShareRequest and posts it for
     * currentUserID.
     */
    @Background(serial = "xyq_rest")
    public void postAlbumShare(final IDataCallBack<Map<String, Object>> back, Album album, long currentUserID) {

        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_album_share"));
        Response<Map<String, Object>> response = userMethod.postAlbumShare(AlbumShareRequest.createRequestByAlbum(album, currentUserID));
        notifyResponse(back, response);
    }

    /**
     * Sends only the current user's ID; the callback receives the generic Response.
     */
    @Background(serial = "xyq_rest")
    public void clearXYQCollections(final IDataCallBack<Object> back) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_clear_attention"));
        Map<String, Long> params = new HashMap<>();
        params.put("ID", UserUtil.getCurrentUserID());
        Response<Object> response = userMethod.clearXYQCollection(params);

        notifyResponse(back, response);
    }

    /**
     * Same flow as postAlbumShare, but for a single track built with VoiceShareRequest.
     */
    @Background(serial = "xyq_rest")
    public void postVoiceShare(final IDataCallBack<Map<String, Object>> back, Track track, long currentUserID) {

        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_sound_share"));
        Response<Map<String, Object>> response = userMethod.postVoiceShare(VoiceShareRequest.createRequestByTrack(track, currentUserID));
        notifyResponse(back, response);

    }

    //--------------------------电台点赞与取消---------------------------------
    @Background(serial = "xyq_rest")
    public void postRFavour(final IDataCallBack<Object> back, long comment_id) {
        // Uses the same body shape and the same userMethod call as postNFavour. Only the URL key
        // differs, which selects the album comment endpoint.
        Map<String, Long> params = new HashMap<>();
        params.put("Comment_id", comment_id);
        params.put("ID", UserUtil.getCurrentUserID());

        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_album_comment_favour"));
        Response<Object> response = userMethod.addNewsFavour(params);
        notifyResponse(back, response);
    }

    /**
     * Loads feed items older than lastItemId. isRefresh selects whether the result is chained into
     * dispatchListResponse or delivered as a normal page.
     */
    @Background(serial = "xyq_rest")
    public void requestHistory(final long lastItemId, final IDataCallBack<XYQList> back, final boolean isRefresh) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_of_pre_list"));
        Response<XYQList> response = userMethod.getXYQListHistory(UserUtil.getCurrentUserID(), lastItemId);

        dispatchHistoryResponse(response, isRefresh, back);

    }

    /**
     * Same paging contract as requestHistory, but against the trash list.
     */
    @Background(serial = "xyq_rest")
    public void requestRecycleHistory(final long lastItemId, final IDataCallBack<XYQList> back, final boolean isRefresh) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_of_trash"));
        Response<XYQList> response = userMethod.getXYQListRecycle(UserUtil.getCurrentUserID(), lastItemId);


        dispatchHistoryResponse(response, isRefresh, back);

    }

    /**
     * Fetches share data for a user's page; returnId is passed through to the server unchanged.
     */
    @Background(serial = "xyq_rest")
    public void requestShare(IDataCallBack<HomePageShare> back, long userId, long returnId) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_mainpage_share"));
        Response<HomePageShare> response = userMethod.getHomeShare(userId, returnId);
        notifyResponse(back, response);
    }

    /**
     * Two modes. With isRefresh true, the caller is the internal merge in dispatchListResponse, so
     * the callback is invoked directly and every failure uses code 999. With isRefresh false,
     * results go through notifyCallback like any other page request.
     */
    private void dispatchHistoryResponse(Response<XYQList> response, final boolean isRefresh, final IDataCallBack<XYQList> back) {
        if (isRefresh && response != null && response.Code == 0 && response.Data != null
                && response.Data.Of_list != null && !response.Data.Of_list.isEmpty()) {
            // A non-empty history page is returned as is; the caller prepends the new items to it.
            back.onSuccess(response.Data);
        } else if (isRefresh && response != null && response.Code == 0) {
            // Code 0 with no items counts as an error, so the caller's onError can decide whether
            // the short refresh is still worth showing.
            back.onError(999, "没有更多数据了");
        } else if (isRefresh && response != null) {
            back.onError(999, ExceptionUtil.getValue(response));
        } else if (isRefresh) {
            back.onError(999, "");
        } else if (response != null && response.Code == 0 && response.Data != null
                && response.Data.Of_list != null && !response.Data.Of_list.isEmpty()) {
            // Pages loaded by scrolling get insetType 1, unlike fresh feed pages, which get 0.
            response.Data.insetType = 1;

            notifyCallback(back, true, response.Data, "");
        } else if (response != null && response.Code == 0) {
            notifyCallback(back, false, null, "没有更多数据了...");
        } else {
            if (response != null) {
                notifyCallback(back, false, null, ExceptionUtil.getValue(response));
            } else {
                notifyCallback(back, false, null, "");
            }
        }
    }

    /**
     * Fire-and-forget: the response is ignored and no callback is invoked.
     */
    @Background(serial = "xyq_rest")
    public void requestShareAction(XYQIDAndUserIDRequest request) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_share"));
        userMethod.postShare(request);
    }

    @Background(serial = "xyq_rest")
    public void requestAttentionAction(IDataCallBack<Object> back, XYQActionRequest request) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_attention"));
        Response<Object> response = userMethod.postXYQAction(request);
        notifyResponse(back, response);
    }

    /**
     * Stamps the app's version code into the request before it is sent, overwriting any value the
     * caller set.
     */
    @Background(serial = "xyq_rest")
    public void postXYQComment(IDataCallBack<CommentResult> back, XYQCommentRequest request) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_comment"));
        // Read from the application instance, not rootActivity.
        request.Version = CCXUtil.getVersionCode(CCXApplication.getInstance());
        Response<CommentResult> response = userMethod.postXYQComment(request);
        notifyResponse(back, response);
    }

    @Background(serial = "xyq_rest")
        //评论新闻
    public void postNComment(IDataCallBack<CommentResult> back, SubmitNewsCommentRequest request) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_news_comment"));
        Response<CommentResult> response = userMethod.submitNewsComment(request);
        notifyResponse(back, response);
    }

    //获取news文章具体内容
    @Background(serial = "xyq_rest")
    public void requestArticleDetail(IDataCallBack<AddArticleRequest> callback, long id) {
        // Returns the stored article body for id, in the same bean type that is used when adding
        // an article.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_article_detail"));
        Response<AddArticleRequest> response = userMethod.getXYQArticleDetail(id);
        notifyResponse(callback, response);
    }


    /**
     * Counterpart of postNComment for album comments; only the URL key and the request type
     * differ.
     */
    @Background(serial = "xyq_rest")
        //评论电台
    public void postRComment(IDataCallBack<CommentResult> back, SubmitAlbumCommentRequest request) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_album_comment"));
        Response<CommentResult> response = userMethod.submitAlbumComment(request);
        notifyResponse(back, response);
    }

    /**
     * Loads a user's profile page. id is the page owner, userID is passed first to getXYQHome, and
     * lastId 0 means the first page. On the first page, local drafts are put on top when the two
     * ids match.
     */
    @Background(serial = "xyq_rest")
    public void getXYQHomeData(IDataCallBack<MyXYQHome> back, long id, long lastId, long userID) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_of_my_list"));
        Response<MyXYQHome> response = userMethod.getXYQHome(userID, lastId, id);

        // Stamps the requested owner id onto the result. saveHomeToCache and getLastHomeFromCache
        // rely on this ID to tell whose page was stored.
        if (response != null && response.Data != null) {
            response.Data.ID = id;
        }

        // Only the viewer's own page is cached. saveHomeToCache also requires a non-empty Name and
        // an ID equal to the current user.
        if (response != null && response.Code == 0) {
            if (id == userID) { // 本地用户首页才进行缓存
                saveHomeToCache(response.Data);
            }
        }
        // 首页时将草稿放入列表
        if (lastId == 0 && response == null) {
            // On a first page with no response, a synthetic failure with Code -100 is made, so
            // drafts can still be attached below.
            response = new Response<>();
            response.Code = -100;
        }
        // The next two steps make sure Data and Of_list exist before drafts are inserted, so the
        // first page is never null past this point.
        if (lastId == 0 && response.Data == null) {
            response.Data = new MyXYQHome();
        }
        if (lastId == 0 && response.Data.Of_list == null) {
            response.Data.Of_list = new ArrayList<>();
        }
        // Drafts are added only on the first page, so paging never repeats them.
        if (lastId == 0) {
            ArrayList<XYQListData> drafts = getAllDraftAndConvertXYQList();
            // getAllDraftAndConvertXYQList returns null when there are no drafts. Drafts are also
            // kept off other users' pages.
            if (drafts != null && userID == id) {
                response.Data.Of_list.addAll(0, drafts);
            }
        }

        notifyResponse(back, response);
    }

    /**
     * Loads replies to the current user's articles.
     */
    @Background(serial = "xyq_rest")
    public void getArticleReply(IDataCallBack<XYQList> back) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_of_article_reply"));

        Response<XYQList> response = userMethod.getArticleReply(UserUtil.getCurrentUserID());
        notifyResponse(back, response);
    }

    /**
     * Loads one page of comments on objectId of the given type, continuing after lastId.
     */
    @Background(serial = "xyq_rest")
    public void requestXYQComment(IDataCallBack<XYQSubComments> back, String type, long objectId, String lastId) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_of_comment"));
        Response<XYQSubComments> response = userMethod.getXYQSubComments(UserUtil.getCurrentUserID(), type, objectId, lastId);
        notifyResponse(back, response);
    }

    /**
     * Fetches the full thread for one reply using its object id, parent id and type.
     */
    @Background(serial = "xyq_rest")
    public void requestCommentReplyDetail(IDataCallBack<XYQSubComments> back, ReplyList.ReplyListBean replyBean) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_comment_reply_detail"));
        Response<XYQSubComments> response = userMethod.getXYQReplyComments(UserUtil.getCurrentUserID(), replyBean.Object_id,
                replyBean.Parent_id, replyBean.Type);
        notifyResponse(back, response);
    }

    /**
     * Fire-and-forget read marker. updateContentComment calls it when a post's text is expanded.
     */
    @Background(serial = "xyq_rest")
    public void requestHasReadStatus(XYQIDAndUserIDRequest request) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_read"));
        userMethod.postHasReadXYQItem(request);
    }

    /**
     * Follows or unfollows, as described by the request; the result goes to the callback.
     */
    @Background(serial = "xyq_rest")
    public void postFansUser(IDataCallBack<Object> back, XYQAttentionRequest request) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_fan_user"));
        Response<Object> response = userMethod.postXYQAttention(request);
        notifyResponse(back, response);
    }

    /**
     * Sends a deletion of the post ofId.
     */
    @Background(serial = "xyq_rest")
    // 删除自己的数据
    public void deleteXYQ(IDataCallBack<Object> back, long ofId) {
        XYQIDAndUserIDSRequest request = new XYQIDAndUserIDSRequest(ofId);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_real_del"));
        Response<Object> response = userMethod.postDelXYQ(request);

        notifyResponse(back, response);
    }

    /**
     * Restores a post from the trash; its request shape matches deleteXYQ.
     */
    @Background(serial = "xyq_rest")
    public void recoverXYQ(IDataCallBack<Object> back, long ofId) {
        XYQIDAndUserIDSRequest request = new XYQIDAndUserIDSRequest(ofId);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_recover_of"));
        Response<Object> response = userMethod.postRecoverXYQ(request);

        notifyResponse(back, response);
    }

    // 获取圈关注
    @Background(serial = "xyq_rest")
    public void getXYQAttention(IDataCallBack<XYQAttentionResult> back, long lastID) {

        // Pages the current user's follow list, starting after lastID.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_of_attention_list"));
        Response<XYQAttentionResult> response = userMethod.getXYQAttention(UserUtil.getCurrentUserID(), lastID);

        notifyResponse(back, response);
    }

    // 获取圈粉丝
    @Background(serial = "xyq_rest")
    public void getFans(IDataCallBack<Fans> back, String type, long lastID, long ID_O) {

        // The owner ID_O is passed first, and the current user is sent as the viewer.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_fans_list"));
        Response<Fans> response = userMethod.getFans(ID_O, type, lastID, UserUtil.getCurrentUserID());

        // The request inputs are copied onto a successful result. For example, lastID 0 gives
        // isFirstPage true, so the screen can tell a reload from an appended page.
        if (response != null && response.Code == 0 && response.Data != null) {
            response.Data.isFirstPage = (lastID == 0);
            response.Data.ID_O = ID_O;
            response.Data.Type = type;
        }

        notifyResponse(back, response);
    }

    // 获取拉黑列表
    @Background(serial = "xyq_rest")
    public void getBlockList(IDataCallBack<BlockUserList> back) {

        // Loads everyone the current user has blocked; there is no paging.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_block_list"));
        Response<BlockUserList> response = userMethod.getBlockList(UserUtil.getCurrentUserID());


        notifyResponse(back, response);
    }

    /**
     * action is passed through unchanged and sent with both user ids.
     */
    @Background(serial = "xyq_rest")
    public void postBlockUser(IDataCallBack<Object> back, long blockedUserID, String action) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_block_user"));

        // ID is always the current user and ID_t is the target of the block.
        BlockUser blockUser = new BlockUser();
        blockUser.Action = action;
        blockUser.ID = UserUtil.getCurrentUserID();
        blockUser.ID_t = blockedUserID;

        Response<Object> response = userMethod.blockUser(blockUser);
        notifyResponse(back, response);
    }

    //---------------------------------------------------------------------------

    @Background(serial = "xyq_rest")
    public void requestPermission(final IDataCallBack<Object> back) {

        // Checks whether the current user may post anonymously. Success carries no data.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_start_anonymous"));
        final Response<Object> response = userMethod.requestAnonyPermission(UserUtil.getCurrentUserID());

        // Posts the result to the UI thread here instead of through notifyResponse. A server error
        // passes its own Code and Des, and a missing response becomes code 999 with an empty
        // message.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (response != null && response.Code == 0) {
                    back.onSuccess(null);
                } else if (response != null) {
                    back.onError(response.Code, response.Des);
                } else {
                    back.onError(999, "");
                }
            }
        }, 0L);
    }

    /**
     * Marks a feed item invalid, as described by the request.
     */
    @Background(serial = "xyq_rest")
    public void deleteXYQItem(IDataCallBack<Object> back, XYQRemoveActionRequest request) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_of_invalid"));
        Response<Object> response = userMethod.putXYQInvalid(request);
        notifyResponse(back, response);
    }

    /**
     * Loads recommended radio items for the current user.
     */
    @Background(serial = "xyq_rest")
    public void getRadioRecommend(IDataCallBack<XYQList> back) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_of_radio_recomm"));
        Response<XYQList> response = userMethod.getOfRadioRecommed(UserUtil.getCurrentUserID());
        notifyResponse(back, response);
    }


    /**
     * Flattens a page into adapter rows: kept items, dividers between them and an
     * XYQLastReadPosition marker at lastReadPosition. With haveHeader, the list opens with a
     * divider. For example, with items [F, X, A], lastReadPosition 2 and a header: divider, F,
     * divider; X is skipped; at index 2 the trailing divider is replaced by the marker; then A.
     * The result is divider, F, marker, A.
     */
    public List<Object> getUIData(XYQList xyqList, boolean haveHeader, boolean isInLocalJustForSingleHead) {
        List<Object> uiData = new ArrayList<>();
        List<XYQListData> listData = xyqList.Of_list;

        // createDividerType comes from the base manager.
        if (haveHeader) {
            uiData.add(createDividerType());
        }
        // 计数器，统计已加入的有效数据条数
        int count = 0;
        // i counts source items, not output rows, so lastReadPosition refers to positions in
        // Of_list.
        for (int i = 0, len = listData.size(); i < len; i++) {
            // 检查阅读位置
            if (xyqList.lastReadPosition == i && uiData.size() != 0) {
                Object lastObj = uiData.get(uiData.size() - 1);
                if (lastObj instanceof RecyclerViewType) {
                    uiData.remove(lastObj);
                }
                uiData.add(new XYQLastReadPosition());
            }
            XYQListData xyqListData = listData.get(i);
            String type = xyqListData.Type;
            // 过滤数据
            if ("F,N,W,S,A".contains(type)) {
                // Items are kept when their Type occurs within the listed text; any other type is
                // left out of the rows.
                count++;
                uiData.add(xyqListData);
                // 新增结尾占位数据
                if (i == len - 1 && xyqList.lastReadPosition > i) {
                    // When the read position lies past the last index, the marker goes after the
                    // last item. For example, 5 items with lastReadPosition 5.
                    uiData.add(new XYQLastReadPosition());
                } else {
                    // No divider follows a read marker or the final item.
                    if (!endsWithLastReadPosition(uiData) && i != len - 1) {
                        uiData.add(createDividerType());
                    }
                }
            } else {
                // 校验
                if (!uiData.isEmpty()) {
                    int lastPosition = uiData.size() - 1;
                    // Only while nothing has been kept yet: a skipped item removes a trailing
                    // RecyclerViewType row, such as the header divider, so the list does not open
                    // with an empty gap.
                    if (uiData.get(lastPosition) instanceof RecyclerViewType && count == 0) { // 移除无效间距符号
                        uiData.remove(lastPosition);
                    }
                }
            }
        }

        return uiData;
    }

    /**
     * The profile header row appears only when the page has a Name; the posts follow, with a
     * leading divider.
     */
    public List<Object> getHomeUiData(MyXYQHome home) {
        List<Object> uiData = new ArrayList<>();
        // A synthetic home built after a failed first page has no Name, so only drafts and posts
        // are shown.
        if (!TextUtils.isEmpty(home.Name)) {
            uiData.add(home);
        }
        // A new XYQList holds only Of_list, so any read position is left at the field's default.
        XYQList xyqList = new XYQList();
        xyqList.Of_list = home.Of_list;
        uiData.addAll(getUIData(xyqList, true, false));
        return uiData;
    }

    /**
     * Returns false on an empty list, so the first kept item never counts as following a marker.
     */
    private boolean endsWithLastReadPosition(List<Object> uiData) {
        if (uiData.isEmpty()) {
            return false;
        }
        return uiData.get(uiData.size() - 1) instanceof XYQLastReadPosition;
    }


    /**
     * Overwrites the single cached feed page.
     */
    private void saveLastPageToCache(XYQList xyqList) {
        CacheUtil.saveDataToCache(rootActivity, lastPageCacheKey, xyqList);
    }

    /**
     * Returns null when nothing is cached. Otherwise it returns the page with isFromLocalData set,
     * so callers can tell cached rows from live ones.
     */
    private XYQList getLastPageFromCache() {
        Object obj = CacheUtil.getDataFromCache(rootActivity, lastPageCacheKey);
        if (obj != null) {
            XYQList xyqList = (XYQList) obj;
            // Set on each read, so the flag holds whatever value was stored with the page.
            xyqList.isFromLocalData = true;
            return xyqList;
        }
        return null;
    }

    /**
     * Skipped unless the page has a Name and belongs to the current user. Pages without a Name,
     * such as the synthetic -100 result, are never stored.
     */
    private void saveHomeToCache(MyXYQHome home) {
        if (TextUtils.isEmpty(home.Name) || home.ID != UserUtil.getCurrentUserID()) {
            return;
        } else {
            CacheUtil.saveDataToCache(rootActivity, lastHomeCacheKey, home);
        }
    }

    /**
     * Returns the cached page only when targetUserId is the current user and the cached owner ID
     * matches. Any other account or user gets null, even if a page is cached.
     */
    public MyXYQHome getLastHomeFromCache(long targetUserId) {
        Object obj = CacheUtil.getDataFromCache(rootActivity, lastHomeCacheKey);

        if (obj != null) {
            // Stops a cached own page from being shown on another user's profile.
            if (targetUserId != UserUtil.getCurrentUserID()) {
                return null;
            }
            MyXYQHome home = (MyXYQHome) obj;
            if (home.ID != targetUserId) {
                return null;
            } else {
                return home;
            }
        } else {
            return null;
        }
    }

    /**
     * Drops the post with the same Of_id from the cached feed page, so an offline refresh will not
     * bring back a post removed in the UI.
     */
    public void toggleRemoveItem(XYQListData xyqListData) {
        XYQList lastPageData = getLastPageFromCache();
        if (lastPageData == null || lastPageData.Of_list == null) {
            return;
        }
        ArrayList<XYQListData> list = lastPageData.Of_list;
        // Only the first match is removed.
        for (XYQListData item : lastPageData.Of_list) {
            if (item.Of_id == xyqListData.Of_id) {
                // Removing inside a for-each is only valid because the method returns right after,
                // before the iterator advances again.
                list.remove(item);
                saveLastPageToCache(lastPageData);
                return;
            }
        }
    }

    /**
     * Only rows made from drafts (isInLocal) are backed by the database; other rows are ignored.
     */
    public void toggleRemoveDraftItem(XYQListData xyqListData) {
        if (xyqListData.isInLocal) {
            deleteArticleFromDb(xyqListData.localArticleId);
        }
    }


    /**
     * Binds the header of a feed row: level, avatar, name, upvote and tag icons. activity must be
     * a BaseActivity. The flags in XYQUIHelper are computed once and shared by all binders.
     */
    public static void initUserInfoView(View view, final XYQListData item, int itemPosition, Activity activity) {
        // Throws ClassCastException if the activity is not a BaseActivity.
        final BaseActivity baseActivity = (BaseActivity) activity;

        XYQUIHelper xyqUIHelper = new XYQUIHelper(baseActivity, item);

        bindLevelView(view, item, baseActivity, xyqUIHelper);
        bindAvatarView(view, item, baseActivity, xyqUIHelper);
        bindUserNameView(view, item, baseActivity, xyqUIHelper);
        bindUpVoteView(view, item, baseActivity, itemPosition, xyqUIHelper);
        bindTagIcons(view, item);
    }

    /**
     * Shows either a text level (a group-sourced row, with level icon and group name or source
     * text) or a single image level (anonymous, own-anonymous or rank by Exp).
     */
    private static void bindLevelView(View view, XYQListData item, BaseActivity baseActivity, XYQUIHelper xyqUIHelper) {
        boolean isXYQHomeUi = xyqUIHelper.isXYQHomeUi;
        ImageView levelImageView = (ImageView) view.findViewById(R.id.level_icon);
        TextView levelTextView = (TextView) view.findViewById(R.id.level_text);

        // Group-sourced rows switch to the text view. Anonymous group rows shown in the feed keep
        // the image view.
        if (xyqUIHelper.isFromXYQInGroup || ((xyqUIHelper.isFromGroupInXYQ && !xyqUIHelper.isAnonymous)
                || xyqUIHelper.isFromOtherGroupInGroup)) {
            levelImageView.setVisibility(View.GONE);
            levelTextView.setVisibility(View.VISIBLE);
            String backGroundColor = item.Detail.Background;
            // Rows on either of the two named backgrounds get a light text color so it stays
            // readable; the same check is made in the name and province binders.
            if (!TextUtils.isEmpty(backGroundColor)
                    && (backGroundColor.contains("夜幕星空") || backGroundColor.contains("蔚蓝星河"))) {
                levelTextView.setTextColor(Color.parseColor("#e1d8af"));
            } else {
                levelTextView.setTextColor(baseActivity.getResources().getColor(R.color.v2_color_4));
            }
        } else {
            levelImageView.setVisibility(View.VISIBLE);
            levelTextView.setVisibility(View.GONE);
        }


        // Both group branches draw the level icon for item.Exp from LevelManager to the left of
        // the text.
        Resources res = baseActivity.getResources();
        if ((xyqUIHelper.isFromGroupInXYQ && !xyqUIHelper.isAnonymous) || xyqUIHelper.isFromOtherGroupInGroup) { // 来自圈内小组

            Drawable drawable = res
                    .getDrawable(LevelManager_.getInstance_(view.getContext())
                            .getLevel(item.Exp).iconSS);

            levelTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                    null, null);

            levelTextView.setText(item.Name);
        } else if (xyqUIHelper.isFromXYQInGroup) { // 来自小组内转出
            Drawable drawable = res
                    .getDrawable(LevelManager_.getInstance_(view.getContext())
                            .getLevel(item.Exp).iconSS);

            levelTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                    null, null);
            levelTextView.setText("转自心友圈");
        } else {
            // The cast is safe only because isXYQHomeUi is checked first; the rule is that a home
            // UI row lives in an XYQHomeActivity.
            if (xyqUIHelper.isAnonymous &&
                    isXYQHomeUi && !((XYQHomeActivity) baseActivity).isOtherUser()) {
                levelImageView.setImageResource(R.drawable.icon_text_only_me);
            } else if (xyqUIHelper.isAnonymous) {
                levelImageView.setImageResource(R.drawable.icon_level_nm_h);
            } else {
                levelImageView.setImageResource(LevelManager_.getInstance_(view.getContext()).getTitle(item.Exp));
            }
        }

    }

    /**
     * A group-sourced row shows the group name in place of the author. A local anonymous draft
     * shows a fixed anonymous label instead of the real name.
     */
    private static void bindUserNameView(View view, XYQListData item, BaseActivity baseActivity, XYQUIHelper xyqUIHelper) {
        TextView usernameTV = (TextView) view.findViewById(R.id.usname);

        String name = item.Name;
        // Only local drafts are relabeled here. Anonymous server rows use whatever Name the server
        // sent.
        if (item.isInLocal && xyqUIHelper.isAnonymous) {
            name = "匿名作者";
        }

        // The group check wins over the anonymous label.
        usernameTV.setText(
                (xyqUIHelper.isFromGroupInXYQ
                        || xyqUIHelper.isFromOtherGroupInGroup) ? "小组:" + item.Detail.Group_name : name);
        String backGroundColor = item.Detail.Background;
        if (!TextUtils.isEmpty(backGroundColor)
                && (backGroundColor.contains("夜幕星空") || backGroundColor.contains("蔚蓝星河"))) {
            usernameTV.setTextColor(Color.parseColor("#e1d8af"));
        } else {
            usernameTV.setTextColor(Color.parseColor("#4c77a1"));
        }
    }

    /**
     * Picks an avatar source, either a remote URL or a numeric drawable resource id in string
     * form, and skips a Glide reload when the view already shows that URL.
     */
    private static void bindAvatarView(View view, final XYQListData item, BaseActivity activity, XYQUIHelper xyqUIHelper) {


        ImageView avatarImageView = (ImageView) view.findViewById(R.id.userface);

        ((View) avatarImageView.getParent()).setTag(item);

        // The parent view is tagged with the row item before loading.
        String userFaceUrl = item.Favicon;
        // 来自小组时显示小组Icon
        if (xyqUIHelper.isFromOtherGroupInGroup || xyqUIHelper.isFromGroupInXYQ) {
            // Group sources show the group icon, even for anonymous posts.
            userFaceUrl = item.Detail.Group_icon;
        } else {
            // Anonymous rows use a fixed drawable given as a numeric id string.
            if (xyqUIHelper.isAnonymous) {
                // 匿名头像的资源 id
                userFaceUrl = "2131165487";
            } else {
                // A query suffix from the system settings is appended to real favicons.
                if (!TextUtils.isEmpty(userFaceUrl)) {
                    userFaceUrl += "?" + SystemSettingManager.getUrlByKey("Favicon_suffix2");
                } else {
                    // Without a favicon, a built-in face chosen from item.Icon is used, turned
                    // into a numeric string so the check below treats it as a resource.
                    userFaceUrl = UserUtil.getUserFaceRes(item.Icon) + "";
                }

            }
        }

        // A string made only of digits is loaded with setImageResource; anything else goes through
        // Glide with a circle transform.
        if (CCXUtil.isNumeric(userFaceUrl)) {
            avatarImageView.setImageResource(Integer.valueOf(userFaceUrl));
        } else {
            // tag_first holds the last source bound to this view. A recycled row showing the same
            // URL skips a new request and any flicker.
            Object tagFaceUrl = avatarImageView.getTag(R.id.tag_first);
            // A null tag, which means a new view, always loads.
            if (tagFaceUrl == null || !userFaceUrl.equals(tagFaceUrl.toString())) {
                Glide.with(view.getContext())
                        .load(userFaceUrl)
                        .apply(new RequestOptions().transform(new GlideCircleTransform(activity)))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(avatarImageView);
            }
        }
        // Updated on both paths, so a view that showed a resource id will load when it next gets a
        // URL.
        avatarImageView.setTag(R.id.tag_first, userFaceUrl);
    }

    /**
     * Shows the flower count and an action icon at the right of the row. The item and position are
     * stored in tags for the click handler.
     */
    private static void bindUpVoteView(View view, XYQListData item, BaseActivity baseActivity, int itemPosition, XYQUIHelper xyqUIHelper) {

        TextView upvoteTV = (TextView) view.findViewById(R.id.up_vote);

        // Hidden for local drafts. It is also hidden for anonymous posts on the home UI or in
        // ArticleReplyActivity.
        boolean isShow = !(item.isInLocal || (xyqUIHelper.isAnonymous &&
                (xyqUIHelper.isXYQHomeUi || baseActivity instanceof ArticleReplyActivity)));

        upvoteTV.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow) {
            return;
        }

        final int flower = item.Detail.Flower;
        Resources res = baseActivity.getResources();

        Drawable upvoteDrawable;
        // A count of zero shows no number, just the icon.
        if (flower != 0) {
            upvoteTV.setText(String.valueOf(flower));
            upvoteTV.setTextColor(res.getColor(R.color.v2_color_4));
        } else {
            upvoteTV.setText("");
        }

        upvoteTV.setTextColor(res.getColor(R.color.v2_color_4));


        // Anonymous posts outside the home UI show the report icon.
        if (xyqUIHelper.isAnonymous && !xyqUIHelper.isXYQHomeUi) {
            upvoteTV.setPadding(CCXUtil.dip2px(baseActivity, 20), 0, 0, CCXUtil.dip2px(baseActivity, 10));


            upvoteDrawable = baseActivity.getResources()
                    .getDrawable(R.drawable.icon_warn_report);

        } else if (xyqUIHelper.isXYQHomeUi || item.ID == 4L || item.ID == UserUtil.getCurrentUserID()
                || item.ID == 52L) {

            // The home UI, the current user's own posts and the two fixed user IDs get the plain
            // rose icon. All other rows get the rose-with-complaint icon and a smaller raw left
            // padding of 5 px.
            upvoteTV.setPadding(CCXUtil.dip2px(baseActivity, 20), 0, 0, CCXUtil.dip2px(baseActivity, 10));
            upvoteDrawable = baseActivity.getResources()
                    .getDrawable(R.drawable.rose_small);
        } else {
            upvoteTV.setPadding(5, 0, 0, CCXUtil.dip2px(baseActivity, 10));
            upvoteDrawable = baseActivity.getResources()
                    .getDrawable(R.drawable.rose_small_with_complaint);
        }


        upvoteTV.setCompoundDrawablesWithIntrinsicBounds(null, null, upvoteDrawable, null);

        // The tags let one shared click listener find the item and its adapter position.
        upvoteTV.setTag(R.id.tag_first, item);
        upvoteTV.setTag(R.id.tag_second, itemPosition);

    }

    /**
     * Fills up to two tag slots in order from the applicable icons. "A" rows get only one slot.
     */
    private static void bindTagIcons(View view, XYQListData item) {
        ImageView tag1ImageView = (ImageView) view.findViewById(R.id.tag1);
        ImageView tag2ImageView = (ImageView) view.findViewById(R.id.tag2);

        // Layouts without tag views skip this; tag2 is assumed to exist whenever tag1 does.
        if (tag1ImageView == null) {
            return;
        }

        // Both slots are reset first so a recycled view drops the icons of its previous row.
        tag1ImageView.setVisibility(View.GONE);
        tag2ImageView.setVisibility(View.GONE);

        // 依次为热门、K歌、视频、粉丝标识图标的资源 id
        List<String> tagPics = new ArrayList<>(Arrays.asList("2131165549", "2131165592", "2131165976", "2131165687"));

        // Each unmet condition removes its id by value, and the rest keep their order. For
        // example, a hot "F" KG post with fans but no video keeps three ids; it has two slots, so
        // hot and KG show and fans is dropped.
        if (TextUtils.isEmpty(item.Hot)) {
            tagPics.remove("2131165549");
        }
        if (!item.Type.equals("F") || !item.Detail.isKG()) {
            tagPics.remove("2131165592");
        }
        if (!item.Detail.isVideo()) {
            tagPics.remove("2131165976");
        }
        if (TextUtils.isEmpty(item.Fans)) {
            tagPics.remove("2131165687");
        }

        if (tagPics.isEmpty()) {
            return;
        }
        int tagCount = tagPics.size();
        ImageView[] imageViews = new ImageView[]{tag1ImageView, tag2ImageView};
        // For example, an "A" row with hot and fans tags shows only the hot icon.
        int availableNum = "A".equals(item.Type) ? imageViews.length - 1 : imageViews.length;

        // Parsed back to int with Integer.valueOf and used as drawable resources.
        for (int i = 0; i < tagCount && i < availableNum; i++) {
            imageViews[i].setVisibility(View.VISIBLE);
            imageViews[i].setImageResource(Integer.valueOf(tagPics.get(i)));
        }
    }


    /**
     * Binds the collapsible post text. An expanded state survives view recycling for the same
     * post, and expanding reports the post as read.
     */
    public static void updateContentComment(View view, final XYQListData item) {
        final ExpandTextView contentTv = (ExpandTextView) view.findViewById(R.id.expandText);
        // The tag holds the Of_id last bound to this view; it is read before it is overwritten
        // below.
        final Object textIdObj = contentTv.getTag();

        // Uses the shared manager instance, so the read report runs on the same serial queue as
        // every other request.
        contentTv.setOntextStatuListener(new ExpandTextView.textStatuListener() {
            @Override
            public void statusChange(boolean isExpand) {
                if (isExpand) {
                    XYQManager_.getInstance_(view.getContext()).requestHasReadStatus(new XYQIDAndUserIDRequest(item.Of_id));
                }
            }
        });

        // Trimmed only when non-empty; null is passed through as is.
        String comment = item.Detail.Of_comment;
        if (!TextUtils.isEmpty(comment)) {
            comment = comment.trim();
        }

        // Stays expanded only when the view is still showing the same post (same Of_id) and is
        // currently expanded. A recycled view for a different post is collapsed.
        if (textIdObj != null && (long) textIdObj == item.Of_id && contentTv.getExpand()) {
            contentTv.setText(comment, true);
        } else {
            contentTv.setText(comment, false);
        }
        // Boxed to Long, which is why the (long) cast above unboxes cleanly.
        contentTv.setTag(item.Of_id);
    }

    /**
     * Shorthand for the non-recycler variant.
     */
    public static void updateXYQBottomInfo(View view, XYQListData item, Activity activity) {
        updateXYQBottomInfo(view, item, false, activity);
    }

    /**
     * Hides the whole bottom bar when Comment_button is empty. Otherwise it binds time, province
     * and three buttons with one shared XYQUIHelper.
     */
    public static void updateXYQBottomInfo(View view, XYQListData item, boolean isRecyclerUi, Activity activity) {
        View bottomView = view.findViewById(R.id.bottom_root);
        // Drafts set Comment_button to "X", so they always show the bar.
        if (TextUtils.isEmpty(item.Detail.Comment_button)) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            BaseActivity baseActivity = (BaseActivity) activity;
            XYQUIHelper xyqUIHelper = new XYQUIHelper(baseActivity, item);
            bindTimeView(view, item, baseActivity, xyqUIHelper);
            bindProvinceView(view, item);
            bindFirstButton(view, item, baseActivity, xyqUIHelper);
            bindSecondButton(view, item, baseActivity, xyqUIHelper);
            bindThirdButton(view, item, baseActivity, xyqUIHelper);
        }
    }

    /**
     * Sets the province text and a color that follows the background theme.
     */
    private static void bindProvinceView(View view, XYQListData item) {
        DynamicCalculationTextView provinceTV = (DynamicCalculationTextView) view.findViewById(R.id.province);
        // Cleared when missing, so a recycled view never shows the previous row's province.
        if (!TextUtils.isEmpty(item.Province)) {
            provinceTV.setText(item.Province);
        } else {
            provinceTV.setText("");
        }
        String backGroundColor = item.Detail.Background;
        if (!TextUtils.isEmpty(backGroundColor)
                && (backGroundColor.contains("夜幕星空") || backGroundColor.contains("蔚蓝星河"))) {
            provinceTV.setTextColor(Color.parseColor("#e1d8af"));
        } else {
            provinceTV.setTextColor(Color.parseColor("#4c77a1"));
        }
    }

    /**
     * Formats item.Timestamp, but leaves it blank for group-sourced rows on screens flagged
     * isLess720Width.
     */
    private static void bindTimeView(View view, XYQListData item, BaseActivity baseActivity, XYQUIHelper xyqUIHelper) {
        DynamicCalculationTextView timeTV = (DynamicCalculationTextView) view.findViewById(R.id.time);
        boolean isFromGroup = xyqUIHelper.isFromGroupInXYQ && !xyqUIHelper.isAnonymous;
        boolean isFromOtherGroup = xyqUIHelper.isFromOtherGroupInGroup;

        // Cleared first, so if date formatting throws, the field stays empty rather than showing
        // stale text.
        timeTV.setText("");
        try {
            // isFromGroup excludes anonymous rows, which keep their time.
            if ((isFromGroup || isFromOtherGroup) && xyqUIHelper.isLess720Width) {
                timeTV.setText("");
            } else {
                timeTV.setText(CCXUtil.getXYQFormatDate(item.Timestamp));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a share action on the viewer's own profile and an author link on group-sourced rows.
     * It is hidden everywhere else.
     */
    private static void bindFirstButton(View view, final XYQListData item, final BaseActivity baseActivity, XYQUIHelper xyqUIHelper) {
        TextView forwardTV = (TextView) view.findViewById(R.id.firstBtn);
        boolean isXYQHomeUi = xyqUIHelper.isXYQHomeUi;

        // Own-page rows that are not drafts; the cast relies on isXYQHomeUi being true.
        boolean isXYQHomeFirstButtonShow = isXYQHomeUi
                && !((XYQHomeActivity) baseActivity).isOtherUser() && !item.isInLocal;

        // Group rows get the author link only outside the home UI.
        boolean isFromGroup = xyqUIHelper.isFromGroupInXYQ && !xyqUIHelper.isAnonymous && !xyqUIHelper.isXYQHomeUi;

        boolean isFromOtherGroup = xyqUIHelper.isFromOtherGroupInGroup;

        // Later checks may still hide the button after this default.
        boolean showFirstButton = isXYQHomeFirstButtonShow || isFromGroup || isFromOtherGroup;
        forwardTV.setVisibility(showFirstButton ? View.VISIBLE : View.GONE);

        // Own-page share is dropped on narrow screens, and any button is dropped in the recycler
        // UI.
        if (isXYQHomeFirstButtonShow && xyqUIHelper.isLess720Width) {
            forwardTV.setVisibility(View.GONE);
        } else if (xyqUIHelper.isRecyclerUi) {
            forwardTV.setVisibility(View.GONE);
        } else if (isFromGroup
                || isFromOtherGroup) {
            if (isFromGroup) {
                forwardTV.setText("作者");
            } else {
                forwardTV.setText("作者");
            }
        }


        // Bound on every call, so a recycled view always runs the current row's action.
        forwardTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (isXYQHomeFirstButtonShow) {
                    ((XYQHomeActivity) baseActivity).shareOF(v);
                } else {
                    // Reads the item from the view tag set below, not from the captured parameter.
                    XYQListData targetItem = (XYQListData) v.getTag();
                    XYQHomeActivity_.intent(baseActivity).name(targetItem.Name).userID(targetItem.ID).start();
                }
            }
        });
        // Must stay set for the click handler above to find its row.
        forwardTV.setTag(item);
    }

    /**
     * One button whose label and action depend on the screen: share, delete, or permanent delete
     * in the recycle list.
     */
    private static void bindSecondButton(View view, final XYQListData item, final BaseActivity baseActivity, XYQUIHelper xyqUIHelper) {
        TextView shareTV = (TextView) view.findViewById(R.id.secondBtn);

        // Admins get delete in the general feed, outside the recycler UI and outside
        // VoiceDetailActivity.
        final boolean isShowDeleteButton = UserUtil.isAdmin() && (xyqUIHelper.isOnlyInXYQ)
                && !xyqUIHelper.isRecyclerUi && !(baseActivity instanceof VoiceDetailActivity);

        // Checked by screen class, not by the isRecyclerUi flag.
        final boolean isRecycle = baseActivity instanceof RecycleListActivity;

        // Order matters: the reply screen always shows share first, even for an admin or on one's
        // own page.
        if (baseActivity instanceof ArticleReplyActivity) {
            shareTV.setText("分享");
        } else if (isShowDeleteButton
                || (xyqUIHelper.isXYQHomeUi && !((XYQHomeActivity) baseActivity).isOtherUser())) { // 自己列表显示删除
            shareTV.setText("删除");
        } else {
            // The longer permanent-delete label needs a 100dp wide button.
            if (isRecycle) {
                shareTV.getLayoutParams().width = CCXUtil.dip2px(baseActivity, 100);
                shareTV.setText("彻底删除");
            } else {
                shareTV.setText("分享");
            }
        }

        shareTV.setTag(item);
        // The label chosen above and the branch below are decided separately. For example, an
        // admin viewing another user's home page sees share but triggers delete.
        shareTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked top to bottom; the last branch assumes any other screen is an
                // XYQBaseListActivity and casts without a check.
                if (isShowDeleteButton && baseActivity instanceof TargetMainActivity) { // 删除
                    ((TargetMainActivity) baseActivity).deleteArticle(v);
                } else if (isShowDeleteButton && baseActivity instanceof XYQListActivity) {
                    ((XYQListActivity) baseActivity).deleteArticle(v);
                } else if (xyqUIHelper.isXYQHomeUi && (!((XYQHomeActivity) baseActivity).isOtherUser() || UserUtil.isAdmin())) {
                    ((XYQHomeActivity) baseActivity).deleteArticle(v);
                } else if (isRecycle) {
                    ((RecycleListActivity) baseActivity).deleteArticle(v);
                } else if (xyqUIHelper.isXYQHomeUi) {
                    ((XYQHomeActivity) baseActivity).shareOF(v);
                } else if (baseActivity instanceof ArticleReplyActivity) {
                    ((ArticleReplyActivity) baseActivity).shareOF(v);
                } else {
                    ((XYQBaseListActivity) baseActivity).shareOF(v);
                }
            }
        });
    }

    /**
     * Sets up the comment button, the unread dot and the draft tag. It becomes a 60dp restore
     * button in the recycler UI.
     */
    private static void bindThirdButton(View view, XYQListData item, BaseActivity baseActivity, XYQUIHelper xyqUIHelper) {
        TextView editTV = (TextView) view.findViewById(R.id.thirdBtn);
        View redPoint = view.findViewById(R.id.red_point);
        TextView draftTag = (TextView) view.findViewById(R.id.tag_draft);

        // In the recycler UI, the comment label and the red dot below are not touched.
        if (xyqUIHelper.isRecyclerUi) { // 回收站设置
            editTV.getLayoutParams().width = CCXUtil.dip2px(baseActivity, 60);
            editTV.setText("恢复");
        } else if (xyqUIHelper.isXYQHomeUi
                && !((XYQHomeActivity) baseActivity).isOtherUser() && item.isInLocal) {
            // 显示草稿标识
            editTV.setVisibility(View.GONE);
            // Drafts on one's own page show only the draft tag; the comment button is hidden.
            redPoint.setVisibility(View.GONE);
            draftTag.setVisibility(View.VISIBLE);
        } else {
            editTV.setVisibility(View.VISIBLE);
            draftTag.setVisibility(View.GONE);
        }

        // The dot follows item.Unread, and is set even for drafts that hid it above.
        if (!xyqUIHelper.isRecyclerUi) {
            redPoint.setVisibility(TextUtils.isEmpty(item.Unread) ? View.GONE : View.VISIBLE);
            String btnTxt = "评论";
            final int commentCount = item.Comment;

            // The normal background is reset each time, so a recycled view loses the new-comment
            // highlight.
            editTV.setBackgroundResource(R.drawable.v2_btn_map_search_selector);
            // A new comment outranks the count. Otherwise 1–99 shows the number and 100 or more
            // shows "99+"; for example 150 becomes 99+, and 0 shows the bare label.
            if (!TextUtils.isEmpty(item.New_comment)) {
                btnTxt = "新评论";
                editTV.setBackgroundResource(R.drawable.v2_btn_yellow_selector);
            } else if (commentCount < 100 && commentCount > 0) {
                btnTxt = "评论 " + commentCount;
            } else if (commentCount >= 100) {
                btnTxt = "评论" + "99+";
            }

            editTV.setText(btnTxt);
        }

        editTV.setTag(item);
    }

    /**
     * Returns the newest saved draft of the current user linked to published post ofId, or null
     * when none exists.
     */
    public Article findArticleFromDbByOFId(long ofId) {
        List<Article> articleList = CCXApplication.getInstance().getDaoSession()
                .getArticleDao()
                .queryRawCreate("where PUBLISHED_ID=? and USER_ID=? order by TIMESTAMP desc",
                        ofId, UserUtil.getCurrentUserID()).list();
        if (articleList == null || articleList.isEmpty()) {
            return null;
        } else {
            return articleList.get(0);
        }
    }

    /**
     * Loads the row with primary key articleId.
     */
    public Article findArticleFromDbByArticleId(long articleId) {
        return CCXApplication.getInstance().getDaoSession().getArticleDao().load(articleId);
    }

    // 查找草稿箱中尚未发布的草稿
    public Article findNoPublicArticleFromDb(boolean isAnonymous, long groupId) {
        // Drafts are ordered newest first.
        List<Article> allDraft = getAllDraft();
        if (allDraft != null && !allDraft.isEmpty()) {
            // Unpublished means PublishedId null or 0, and a null IsAnonymous counts as not
            // anonymous. Only the newest draft of the right kind is checked against the group; its
            // match result, even null, is returned without looking further.
            for (Article article : allDraft) {
                if (!isAnonymous &&
                        (article.getPublishedId() == null || article.getPublishedId() == 0)
                        && (article.getIsAnonymous() == null || !article.getIsAnonymous())) {
                    return matchGroup(groupId, article);
                } else if (isAnonymous &&
                        (article.getPublishedId() == null || article.getPublishedId() == 0) && (article
                        .getIsAnonymous() != null && article.getIsAnonymous())) {
                    return matchGroup(groupId, article);
                }
            }
        }
        return null;
    }

    /**
     * Keeps a draft only when its group fits groupId. For example, groupId 7 matches only a draft
     * in group 7, and groupId 0 matches only drafts with no positive group.
     */
    private Article matchGroup(long groupId, Article article) {
        // 匹配对应群组
        Long dbGroupId = article.getGroupId();
        // For a positive groupId, a draft with no group is rejected.
        if (groupId > 0 && (dbGroupId == null || dbGroupId != groupId)) {
            return null;
        }

        // For groupId 0, drafts tied to a real group are rejected.
        if (groupId == 0 && dbGroupId != null && dbGroupId > 0) {
            return null;
        }

        return article;
    }

    /**
     * All of the current user's saved articles, newest first, both published and unpublished.
     */
    public List<Article> getAllDraft() {
        return CCXApplication.getInstance().getDaoSession()
                .getArticleDao()
                .queryRawCreate("where USER_ID=? order by TIMESTAMP desc", UserUtil.getCurrentUserID()).list();
    }

    /**
     * Turns each draft into a local "A" feed row with the current user's profile and level. It
     * returns null, not an empty list, when there are no drafts.
     */
    public ArrayList<XYQListData> getAllDraftAndConvertXYQList() {
        List<Article> dbArticleList = getAllDraft();
        ArrayList<XYQListData> result = null;
        // The level, user id and profile are read once and shared by all rows.
        if (dbArticleList != null && !dbArticleList.isEmpty()) {
            result = new ArrayList<>();
            final long userid = UserUtil.getCurrentUserID();
            final int currentExp = LevelManager_.getInstance_(CCXApplication.getInstance()).getCurrentExp();
            final User user = UserUtil.getCurrentUser();
            for (Article articleItem : dbArticleList) {
                XYQListData listItem = new XYQListData();
                listItem.isInLocal = true;
                listItem.localArticleId = articleItem.get_id();
                listItem.ID = userid;
                listItem.Exp = currentExp;
                listItem.Name = user.getName();
                Long publishedId = articleItem.getPublishedId();
                // Unpublished drafts get Of_id 0.
                listItem.Of_id = publishedId == null ? 0 : publishedId;
                listItem.Favicon = user.getFavicon();
                listItem.Type = "A";
                listItem.isAnonymous = articleItem.getIsAnonymous() == null ? false : articleItem.getIsAnonymous();
                listItem.Detail = new XYQListData.DetailBean();
                listItem.Detail.Image = articleItem.getCover();
                listItem.Detail.Background = articleItem.getBgImage();
                // A non-empty value keeps the bottom bar of draft rows visible.
                listItem.Detail.Comment_button = "X";
                if (TextUtils.isEmpty(articleItem.getTitle())) {
                    listItem.Detail.Title = "标题未填写";
                } else {
                    listItem.Detail.Title = articleItem.getTitle();
                }
                listItem.Timestamp = CCXUtil.dateToString(new Date(articleItem.getTimestamp()), "yyyy-MM-dd HH:mm:ss");
                listItem.Icon = user.getIcon();
                result.add(listItem);
            }
        }
        return result;
    }

    /**
     * Same lookup as findArticleFromDbByOFId, with parameters in the matching column order: the
     * newest draft of item.Of_id, or null.
     */
    public Article hasDraftThisArticle(XYQListData item) {
        List<Article> articles = CCXApplication.getInstance().getDaoSession()
                .getArticleDao()
                .queryRawCreate("where USER_ID=? and PUBLISHED_ID=? order by TIMESTAMP desc",
                        UserUtil.getCurrentUserID(), item.Of_id).list();

        if (articles == null || articles.isEmpty()) {
            return null;
        } else {
            return articles.get(0);
        }
    }

    /**
     * Inserts when the key is null or 0, then writes the new key back into article. Any other key
     * updates that row.
     */
    public void saveOrUpdateArticle(Article article) {
        ArticleDao dao = CCXApplication.getInstance().getDaoSession().getArticleDao();
        // The key is reloaded through the row id so that later saves of this same object update
        // the row instead of inserting again.
        if (article.get_id() == null || article.get_id() == 0) {
            Long rowId = dao.insert(article);
            article.set_id(dao.loadByRowId(rowId).get_id());
        } else {
            dao.update(article);
        }
    }

    /**
     * Errors are printed and swallowed, so a failed delete leaves the draft in place with no
     * signal to the caller.
     */
    public void deleteArticleFromDb(long articleId) {
        try {
            CCXApplication.getInstance().getDaoSession().getArticleDao().deleteByKey(articleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
