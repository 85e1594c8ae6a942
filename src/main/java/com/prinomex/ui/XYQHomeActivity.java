/*
 * Shows a user's home feed, either the signed-in user's own or another user's, and handles the
 * taps, menus and events on it. Pages are requested through xyqManager.getXYQHomeData with the
 * last loaded item id as the cursor. The results come back to this activity's own onSuccess and
 * onError, which pass them through showHome and showHomeResult into the adapter. Two fields carry
 * the state: currentHome is the latest page and drives paging, while cachedHome keeps the first
 * page's header data, which the follow, block, share, avatar and flower actions read and change.
 * Click methods read the row's model and position from view tags, and event-bus messages and
 * player callbacks update rows in place.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.AddArticleRequest;
import com.prinomex.bean.GrantFlowerRequest;
import com.prinomex.bean.GroupItem;
import com.prinomex.bean.HomePageShare;
import com.prinomex.bean.ModifyComment;
import com.prinomex.bean.MyXYQHome;
import com.prinomex.bean.NewsComments;
import com.prinomex.bean.XYQAttentionRequest;
import com.prinomex.bean.XYQIDAndUserIDRequest;
import com.prinomex.bean.XYQListData;
import com.prinomex.bean.XYQRemoveActionRequest;
import com.prinomex.ccxinterface.RecyclerViewScrollState;
import com.prinomex.dao.Article;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ActivityManager;
import com.prinomex.manager.FMManager;
import com.prinomex.manager.PrivateMsgManager;
import com.prinomex.manager.PrivateMsgManager_;
import com.prinomex.manager.ShareManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.XYQManager;
import com.prinomex.ui.adapter.ArticleFeedAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.SelectArticleTypeWindow;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.hitomi.tilibrary.TransferImage;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The activity is itself the IDataCallBack handed to xyqManager.getXYQHomeData in loadHome, so
 * every page request ends in onSuccess or onError below. It exposes isScrolling() through
 * RecyclerViewScrollState.
 */
@EActivity(R.layout.activity_article_home)
public class XYQHomeActivity extends BaseActivity implements RecyclerViewScrollState, IDataCallBack {

    @Bean
    XYQManager xyqManager;

    @Bean
    ShareManager shareManager;

    @Bean
    FMManager fmManager;

    @Bean
    PrivateMsgManager privateMsgManager;

    /**
     * Id of the user whose home is shown. Nearly every branch compares it with
     * UserUtil.getCurrentUserID() to switch between own-home and visitor behaviour, and
     * onNewIntent may replace it.
     */
    @Extra
    long userId;

    /**
     * Read only to build the visitor's title in setupHome; onNewIntent sets it to null when the
     * new intent carries no name.
     */
    @Extra
    String userName;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    SHSwipeRefreshLayout refreshLayout;

    /**
     * Latest page received. getLastItemId reads its last item as the paging cursor, and
     * showHomeResult uses null here to tell a first page from a later one, so it must be updated
     * only after rendering.
     */
    private MyXYQHome currentHome;

    /**
     * First page received, or the cache fallback from onError, since the last reset. Later pages
     * do not replace it, and the follow, block, share, avatar and flower-count code reads and
     * mutates its header fields.
     */
    private MyXYQHome cachedHome;

    private TransferImage transferImage;

    private XmPlayerManager playerManager;

    private ArticleFeedAdapter adapter;

    private SelectArticleTypeWindow articleTypeWindow;

    /**
     * Tracks fetched by radio id in clickVoicePlay, so a second tap on the same item plays at once
     * without another batch request; nothing here clears it.
     */
    private Map<Long, Track> trackCache = new HashMap<>();

    /**
     * Runs once the layout's views are injected; all setup goes through setupHome so onNewIntent
     * can repeat it.
     */
    @AfterViews
    void afterViews() {
        setupHome();
    }

    public long getHomeUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * A new home can arrive in this same instance, so the extras are re-read and the whole page
     * rebuilt. userId keeps its old value when the intent has no "userId" extra, but userName does
     * not.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        userId = intent.getLongExtra("userId", userId);
        userName = intent.getStringExtra("userName");
        setupHome();
    }

    /**
     * True whenever the shown home is not the signed-in user's; the article-opening code uses it
     * when choosing isNewsChannel.
     */
    public boolean isOtherUser() {
        return UserUtil.getCurrentUserID() != userId;
    }

    /**
     * Clears both page fields first so that the next response is treated as a first page and
     * rebuilds the header state. The rest recreates the popup, image viewer, player listener and
     * list, then shows the loading dialog and requests page one (cursor 0).
     */
    private void setupHome() {
        currentHome = null;
        cachedHome = null;
        // ownHomeFlag is 1 on the signed-in user's own home and 0 on anyone else's. It selects the
        // analytics event, the title and the action-bar icons.
        int ownHomeFlag = userId == UserUtil.getCurrentUserID() ? 1 : 0;
        switch (ownHomeFlag) {
            case 0:
                MobclickAgent.onEvent(this, "event_target_view_xy_xyq_home_count");
                break;
            case 1:
                MobclickAgent.onEvent(this, "event_target_view_mine_xqy_home_count");
                break;
            default:
                break;
        }

        // On a visitor's home the title uses userName, and the publish and second share slots
        // receive -1 instead of a drawable.
        String actionTitle = ownHomeFlag != 0 ? "我的主页" : userName + "的主页";
        int leftResourceId = ownHomeFlag != 0 ? R.drawable.recycle : R.drawable.share_other_home;
        int rightResourceId = ownHomeFlag != 0 ? R.drawable.icon_action_publish : -1;
        setupActionBar(actionTitle, true, leftResourceId, rightResourceId,
                ownHomeFlag != 0 ? R.drawable.share_other_home : -1, false);
        articleTypeWindow = new SelectArticleTypeWindow(this);
        articleTypeWindow.init();
        transferImage = TransferImage.a(this);
        playerManager = XmPlayerManager.getInstance(this);
        // Paired with removePlayerStatusListener in onDestroy.
        playerManager.addPlayerStatusListener(playerStatusListener);
        setupRecyclerView();
        // Dismissed in showHomeResult, which both the success and the error path reach.
        loadingDialog.show();
        loadHome(false);
    }

    /**
     * With zero durations and change animations off, the frequent notifyItemChanged calls for play
     * state and counters redraw rows in place instead of cross-fading them.
     */
    public void disableItemAnimations() {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * isDropDown true is a full reload: both page fields and all rows are dropped and load-more
     * re-enabled, so getLastItemId returns 0 and page one is fetched. False asks for the page
     * after the last loaded item. The reply reaches onSuccess or onError.
     */
    private void loadHome(boolean isDropDown) {
        if (isDropDown) {
            currentHome = null;
            cachedHome = null;
            adapter.clear();
            refreshLayout.setLoadmoreEnable(true);
        }
        xyqManager.getXYQHomeData(this, userId, getLastItemId(), UserUtil.getCurrentUserID());
    }

    /**
     * Paging cursor: the Of_id of the last item in the latest page, or 0 when nothing is loaded or
     * that page has no items. Example: a latest page with ids 50, 42, 37 gives 37, so the next
     * request continues after 37.
     */
    private long getLastItemId() {
        if (currentHome == null) {
            return 0;
        }
        ArrayList<XYQListData> itemList = currentHome.Of_list;
        if (!(itemList != null && !itemList.isEmpty())) {
            return 0;
        }
        return currentHome.Of_list.get(itemList.size() - 1).Of_id;
    }

    private void setupRecyclerView() {
        // Pulling starts disabled; refreshList enables it only for a programmatic reload, and
        // showHome and onError disable it again.
        refreshLayout.setRefreshEnable(false);
        adapter = new ArticleFeedAdapter(this);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        disableItemAnimations();

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // dy of the most recent onScrolled since the last state change; a positive value means
            // the list last moved toward its end.
            private int scrollDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling settles, the visible rows are rebound in one call. Example: first
                // visible 3 and last visible 7 refreshes 5 rows starting at 3. The call is skipped
                // when the last visible position is 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition != 0) {
                        adapter.notifyItemRangeChanged(firstVisibleItemPosition,
                                lastVisibleItemPosition - firstVisibleItemPosition + 1);
                    }
                }

                // Reaching the bottom triggers refreshLayout.b() only if the last movement was
                // downward and the layout's i() and h() checks pass; scrollDy is then reset so a
                // later state change without new scrolling cannot trigger it again.
                if (isAtBottom(recyclerView)) {
                    if (!refreshLayout.i() && scrollDy > 0 && refreshLayout.h()) {
                        refreshLayout.b();
                    }
                }
                scrollDy = 0;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDy = dy;
            }

            // The viewport's lower edge has reached the content end when extent plus offset is at
            // least the range. Example: extent 800, offset 1200, range 2000 gives 2000 >= 2000, so
            // it is the bottom.
            public boolean isAtBottom(RecyclerView recyclerView) {
                if (recyclerView == null) {
                    return false;
                }
                return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                        >= recyclerView.computeVerticalScrollRange();
            }
        });

        // The no-argument a() reloads from scratch and b() appends the next page; the two-argument
        // callbacks are left empty.
        refreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.a() {
            @Override
            public void a() {
                loadHome(true);
            }

            @Override
            public void b() {
                loadHome(false);
            }

            @Override
            public void a(float y, int dy) {
            }

            @Override
            public void b(float y, int dy) {
            }
        });
    }

    /**
     * The tagged row decides the target. A positive group id opens that group's list, with type 2
     * when the poster id is 302 and 0 otherwise. Otherwise an anonymous post, or one by a user who
     * is neither the signed-in user nor this home's owner, opens that home. Any other tap does
     * nothing.
     */
    public void clickUserInfo(View v) {
        XYQListData model = (XYQListData) v.getTag();
        if ((model != null) && (model.Detail.Group_id > 0)) {
            XXZListActivity_.intentBuilder(this)
                    .groupName(model.Detail.Group_name)
                    .type(model.ID == 302L ? 2 : 0)
                    .groupId(model.Detail.Group_id)
                    .start();
        } else if ((model != null)
                && ((model.ID != UserUtil.getCurrentUserID() && model.ID != userId)
                || model.isAnonymous)) {
            // anonymous posts open the home of account 302
            long homeUserId = !model.isAnonymous ? model.ID : 302L;
            XYQHomeActivity_
                    .intent(this)
                    .userId(homeUserId)
                    .userName(model.Name)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .start();
        }
    }

    /**
     * A page arrived; the cast assumes getXYQHomeData always reports a MyXYQHome.
     */
    @Override
    public void onSuccess(Object o) {
        showHome((MyXYQHome) o);
    }

    /**
     * The cached home for this user is looked up only when nothing has loaded yet; a failed later
     * page just shows the message and keeps the rows. The fallback is stored after showHomeResult
     * because that method must still see currentHome as null to render it as a first page.
     */
    @Override
    public void onError(int code, String message) {
        MyXYQHome home = null;
        if (currentHome == null) {
            home = xyqManager.getLastHomeFromCache(userId);
        }
        showHomeResult(home, message);
        if (home != null) {
            currentHome = home;
            cachedHome = home;
        }
        // Same ending as in showHome, so both outcomes leave pulling disabled after a refresh.
        if (refreshLayout.h()) {
            refreshLayout.e();
            refreshLayout.setRefreshEnable(false);
        }
    }

    /**
     * No flower can be sent for the signed-in user's own posts or for local drafts (isInLocal);
     * the tag read here is the model, not the position.
     */
    public void clickRose(View v) {
        MobclickAgent.onEvent(this, "event_target_click_flower_from_xyq_home");
        XYQListData model = (XYQListData) v.getTag(R.id.tag_first);
        if ((model.ID == UserUtil.getCurrentUserID()) || model.isInLocal) {
            return;
        }
        GrantFlowerActivity_.intentBuilder(this).ofId(model.Of_id).userId(model.ID).start();
    }

    /**
     * A cached track plays at once. Otherwise isLoadInfo is set and the track is requested by
     * radio id. The final notifyItemChanged runs before that reply, so the row redraws with the
     * flag set. An empty result shows a warning, clears the flag, sends removal action "I" and
     * marks the item read. A hit caches, plays and marks it read.
     */
    public void clickVoicePlay(View v) {
        XYQListData model = (XYQListData) v.getTag(R.id.tag_first);
        final int position = (int) v.getTag(R.id.tag_second);
        final long radioId = model.Detail.Radio_id;
        if (trackCache.containsKey(radioId)) {
            fmManager.validateAndPlayTrack(trackCache.get(radioId));
        } else {
            model.Detail.isLoadInfo = true;
            Map<String, String> params = new HashMap<>();
            params.put("ids", String.valueOf(model.Detail.Radio_id));
            CommonRequest.getBatchTracks(params, new IDataCallBack() {
                @Override
                public void onSuccess(Object o) {
                    handleTracks((BatchTrackList) o);
                }

                @Override
                public void onError(int code, String message) {
                    model.Detail.isLoadInfo = false;
                    adapter.notifyItemChanged(position);
                    showWarnToastLong(getString(R.string.fm_xmly_get_radio_fail_tips));
                }

                public void handleTracks(BatchTrackList trackList) {
                    if (trackList == null || trackList.getTracks() == null ||
                            trackList.getTracks().isEmpty()) {
                        showToastLong("该声音由于版权或者内容原因已下架", ToastMaster.TYPE_WARN);
                        model.Detail.isLoadInfo = false;
                        adapter.notifyItemChanged(position);
                        xyqManager.deleteXYQItem(null, new XYQRemoveActionRequest(
                                model.Of_id, "I"));
                        xyqManager.requestHasReadStatus(new XYQIDAndUserIDRequest(model.Of_id));
                    } else {
                        Track track = trackList.getTracks().get(0);
                        trackCache.put(radioId, track);
                        fmManager.validateAndPlayTrack(track);
                        adapter.notifyItemChanged(position);
                        xyqManager.requestHasReadStatus(new XYQIDAndUserIDRequest(model.Of_id));
                    }
                }
            });
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Same lookup as clickVoicePlay, but the track is played with playTrack and the voice detail
     * screen is opened. Fetched tracks are not put in trackCache here, and the item is not marked
     * read.
     */
    public void clickVoiceItem(View v) {
        // The tapped view is the whole row, so its model and adapter position are read from the
        // tags on its play button child.
        XYQListData model = (XYQListData) v.findViewById(R.id.play).getTag(R.id.tag_first);
        final int position = (int) v.findViewById(R.id.play).getTag(R.id.tag_second);
        final long radioId = model.Detail.Radio_id;
        if (trackCache.containsKey(radioId)) {
            fmManager.playTrack(trackCache.get(radioId));
            VoiceDetailActivity_.intentBuilder(this).ofId(model.Of_id).start();
        } else {
            model.Detail.isLoadInfo = true;
            Map<String, String> params = new HashMap<>();
            params.put("ids", String.valueOf(model.Detail.Radio_id));
            CommonRequest.getBatchTracks(params, new IDataCallBack() {
                @Override
                public void onSuccess(Object o) {
                    handleTracks((BatchTrackList) o);
                }

                @Override
                public void onError(int code, String message) {
                    model.Detail.isLoadInfo = false;
                    adapter.notifyItemChanged(position);
                    showWarnToastLong(getString(R.string.fm_xmly_get_radio_fail_tips));
                }

                public void handleTracks(BatchTrackList trackList) {
                    if (trackList == null || trackList.getTracks() == null ||
                            trackList.getTracks().isEmpty()) {
                        showToastLong("该声音由于版权或者内容原因已下架", ToastMaster.TYPE_WARN);
                        model.Detail.isLoadInfo = false;
                        adapter.notifyItemChanged(position);
                        xyqManager.deleteXYQItem(null, new XYQRemoveActionRequest(
                                model.Of_id, "I"));
                    } else {
                        Track track = trackList.getTracks().get(0);
                        fmManager.playTrack(track);
                        VoiceDetailActivity_.intentBuilder(XYQHomeActivity.this)
                                .ofId(model.Of_id).start();
                        adapter.notifyItemChanged(position);
                    }
                }
            });
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * The confirmation text depends on the case: a local draft, deleted for good; a posted item
     * with a draft found by hasDraftThisArticle, where the draft is lost; or a plain item that can
     * be restored from the recycle bin. Drafts are removed locally without a request. Others send
     * removal action "D" and, on success, also drop the matching draft.
     */
    public void deleteArticle(final View anchorView) {
        MobclickAgent.onEvent(this, "event_target_click_delete_xyq_from_xyq_home");
        final XYQListData target = (XYQListData) anchorView.getTag();
        final Article article = xyqManager.hasDraftThisArticle(target);
        String title = "确定删除该心友圈?(删除后可以点击右上角垃圾桶按钮，在垃圾桶里"
                + "找到并恢复)";
        if (target.isInLocal) {
            title = "确定删除该草稿?（不可恢复）";
        } else if (article != null) {
            title = "确定删除该长文以及该长文对应的草稿?(删除后可以在右上角"
                    + "垃圾桶恢复，但草稿将不可恢复)";
        }
        new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read again when the user confirms, and this copy shadows the outer
                // target for the rest of the handler.
                final XYQListData target = (XYQListData) anchorView.getTag();
                if (target.isInLocal) {
                    adapter.removeItem(target);
                    xyqManager.toggleRemoveItem(target);
                    xyqManager.deleteArticleFromDb(target.localArticleId);
                    return;
                }
                loadingDialog.show();
                xyqManager.deleteXYQItem(new IDataCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        loadingDialog.dismiss();
                        adapter.removeItem(target);
                        xyqManager.toggleRemoveItem(target);
                        if (article != null) {
                            adapter.removeLocalArticle(article.get_id());
                            xyqManager.deleteArticleFromDb(article.get_id());
                        }
                        // arg1 = 1 marks the deletion as already applied here; onEvent below
                        // returns early when arg1 > 0, so this list does not try to remove the
                        // item twice.
                        CCXEvent.GeneralEvent deleteEvent = CCXEvent.GeneralEvent.EVENT_ARTICLE_DELETED;
                        Message msg = Message.obtain();
                        msg.obj = target;
                        msg.arg1 = 1;
                        deleteEvent.setMessage(msg);
                        eventBus.post(deleteEvent);
                    }

                    @Override
                    public void onError(int code, String message) {
                        loadingDialog.dismiss();
                        if (!TextUtils.isEmpty(message)) {
                            showToastLong(message, ToastMaster.TYPE_WARN);
                        }
                    }
                }, new XYQRemoveActionRequest(target.Of_id, "D"));
            }
        }, title, false).show();
    }

    /**
     * Types F, N, W and A open the article detail, and R opens the voice list after marking the
     * item read. Other types fall through and do nothing.
     */
    public void clickShareContent(View v) {
        MobclickAgent.onEvent(this, "event_target_click_xyq_item_from_xyq_home");
        final XYQListData model = (XYQListData) v.getTag();
        String type = model.Type;
        // String.contains matches any substring, so each single letter of "FNWA" qualifies, as
        // would combinations such as "FN".
        if ("FNWA".contains(type)) {
            boolean isVideo = false;
            String link = model.Detail.Link;
            boolean isIxiguaLink = link.contains("tt.ixigua.com");
            // A link on that host, opened over a mobile connection (network up but not wifi), asks
            // for confirmation first; that dialog path starts the detail screen without
            // isNewsChannel.
            if (isIxiguaLink && !CCXUtil.isWifi(this) && CCXUtil.isNetworkAvailable(this)) {
                new CCXDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArticleDetailActivity_.intentBuilder(XYQHomeActivity.this)
                                .data(model).start();
                    }
                }, "当前不在wifi环境，是否继续打开视频？", false).show();
            } else {
                ArticleDetailActivity_.intentBuilder(this)
                        .data(model)
                        .isNewsChannel(model.ID == 302L && !isOtherUser() ? true : isVideo)
                        .start();
            }
        } else if ("R".equals(type)) {
            xyqManager.requestHasReadStatus(new XYQIDAndUserIDRequest(model.Of_id));
            VoiceListActivity_.createIntentBuilder(this)
                    .data(model)
                    .radioId(model.Detail.Radio_id)
                    .ofId(model.Of_id)
                    .start();
        }
    }

    /**
     * An image view in a row carries the model, the tapped picture index and the row's list of
     * ImageViews as tags. These and Detail.Pics are passed to a TransferImage builder that reuses
     * the shared transferImage instance.
     */
    public void clickImage(View v) {
        XYQListData model = (XYQListData) v.getTag(R.id.tag_first);
        new TransferImage.Builder(this)
                .b(-1)
                .a((List<ImageView>) v.getTag(R.id.tag_three))
                .b(model.Detail.Pics)
                .a((int) v.getTag(R.id.tag_second))
                .a(transferImage).a();
    }

    /**
     * Does nothing before header data exists. A non-empty Favicon is used with "?" and the
     * Favicon_suffix3 setting appended; otherwise Icon goes through UserUtil.getFaceUrl. The
     * tapped avatar is the only view and index 0 the start.
     */
    public void clickUser(View v) {
        if (cachedHome == null) {
            return;
        }
        List<ImageView> icons = new ArrayList<>();
        icons.add((ImageView) v);
        String favicon = cachedHome.Favicon;
        String icon = cachedHome.Icon;
        List<String> urlList = new ArrayList<>();
        if (!TextUtils.isEmpty(favicon)) {
            icon = favicon + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix3");
        } else {
            icon = UserUtil.getFaceUrl(icon);
        }
        urlList.add(icon);
        new TransferImage.Builder(this)
                .b(-1)
                .a(icons)
                .b(urlList)
                .a(0)
                .a(transferImage)
                .a();
    }

    /**
     * A local draft reopens the editor with the Article loaded from the database by
     * localArticleId. A posted item opens the detail screen with the same isNewsChannel rule as
     * clickShareContent.
     */
    public void clickArticle(View v) {
        XYQListData model = (XYQListData) v.getTag();
        boolean isOther = false;
        if (model.isInLocal) {
            MobclickAgent.onEvent(this, "event_target_click_xyq_local_articl_from_xyq_home");
            Article article = xyqManager.findArticleFromDbByArticleId(model.localArticleId);
            AddArticleActivity_.intentBuilder(this).article(article).start();
            return;
        }
        MobclickAgent.onEvent(this, "event_target_click_xyq_article_from_xyq_home");
        ArticleDetailActivity_.intentBuilder(this).data(model)
                .isNewsChannel(model.ID == 302L && !isOtherUser() ? true : isOther)
                .start();
    }

    /**
     * Type "A" items open the news comment screen with type "O"; all other types open the
     * sub-comment list.
     */
    public void clickComment(View v) {
        MobclickAgent.onEvent(this, "event_target_click_comment_from_xyq_home");
        XYQListData item = (XYQListData) v.getTag();
        if (item == null) {
            return;
        }
        String type = item.Type;
        if ("A".equals(type)) {
            NewsCommentsActivity_.getIntentBuilder(this).type("O").data(item).start();
        } else {
            XYQSubCommentsActivity_.intent(this).data(item).start();
        }
    }

    /**
     * Removes the player listener added in setupHome.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerManager.removePlayerStatusListener(playerStatusListener);
    }

    /**
     * While the full-screen image viewer is showing, back goes to transferImage.b() instead of
     * closing the activity.
     */
    @Override
    public void onBackPressed() {
        if (transferImage != null && transferImage.isShown()) {
            transferImage.b();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Renders first, then sets currentHome, because showHomeResult decides between first and later
     * page from the old value. cachedHome takes only the first page after a reset. On a visitor's
     * home that is not id 302, its block state picks the btn2 icon.
     */
    public void showHome(MyXYQHome home) {
        showHomeResult(home, "");
        currentHome = home;
        if (cachedHome == null) {
            cachedHome = home;
            if ((home != null) && (userId != UserUtil.getCurrentUserID())
                    && (userId != 302L)) {
                if (home.isBlock()) {
                    setActionBarButton(R.id.btn2, R.drawable.icon_text_remove_block);
                } else {
                    setActionBarButton(R.id.btn2, R.drawable.icon_text_add_block);
                }
            }
        }
        // After a refresh, when refreshLayout.h() holds, the list jumps so that indexOfFirstRemote
        // sits at the top, and pulling is disabled again.
        if (refreshLayout.h()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            int firstRemote = adapter.indexOfFirstRemote();

            layoutManager.scrollToPositionWithOffset(firstRemote, 0);
            refreshLayout.e();
            refreshLayout.setRefreshEnable(false);
        }
    }

    /**
     * Start, pause, prepared and error callbacks pass the current sound's data id to
     * adapter.clearLoadInfo. A sound switch does the same for both the old and the new sound, and
     * the remaining callbacks are empty.
     */
    private IXmPlayerStatusListener playerStatusListener =
            new IXmPlayerStatusListener() {
                @Override
                public void onPlayStart() {
                    refreshCurrentSound();
                }

                @Override
                public void onPlayProgress(int cur, int total) {

                }

                @Override
                public void onPlayPause() {
                    refreshCurrentSound();
                }

                @Override
                public void onPlayStop() {

                }

                @Override
                public void onSoundPlayComplete() {

                }

                @Override
                public void onSoundPrepared() {
                    refreshCurrentSound();
                }

                @Override
                public void onSoundSwitch(PlayableModel lastModel, PlayableModel model) {
                    if (lastModel != null) {
                        adapter.clearLoadInfo(lastModel.getDataId());
                    }
                    if (model != null) {
                        adapter.clearLoadInfo(model.getDataId());
                    }
                }

                @Override
                public void onBufferingStart() {

                }

                @Override
                public void onBufferingStop() {

                }

                @Override
                public void onBufferProgress(int progress) {

                }

                @Override
                public boolean onError(XmPlayerException e) {
                    refreshCurrentSound();
                    return false;
                }

                // getCurrSound may return null when nothing is loaded in the player, so no row is
                // touched then.
                private void refreshCurrentSound() {
                    PlayableModel model = playerManager.getCurrSound();
                    if (model != null) {
                        adapter.clearLoadInfo(model.getDataId());
                    }
                }
            };

    /**
     * Always dismisses the loading dialog, calls refreshLayout.f() and shows any warning before
     * the checks. With both pages null there is nothing to draw. An empty later page shows a "no
     * more data" toast and turns load-more off. A null home with rows present leaves them as they
     * are. Otherwise the page is turned into rows by getHomeUiData and appended.
     */
    private void showHomeResult(final MyXYQHome home, String warn) {
        loadingDialog.dismiss();
        refreshLayout.f();
        if (!TextUtils.isEmpty(warn)) {
            showWarnToastLong(warn);
        }
        if (home == null && currentHome == null) {
            return;
        }
        if (currentHome != null && home != null &&
                (home.Of_list == null || home.Of_list.isEmpty())) {
            showWarnToastLong("没有更多数据了");
            refreshLayout.setLoadmoreEnable(false);
            return;
        }
        if (adapter.getItemCount() > 0 && home == null) {
            return;
        }
        List<Object> objects = xyqManager.getHomeUiData(home);
        adapter.addItems(objects);

        // Only a non-empty later page scrolls. Example: currentHome set and a home with 10 items
        // appends them, then 10 ms later smoothly scrolls down by
        // refreshLayout.getLoadingHeight().
        if (currentHome != null && home != null && home.Of_list != null && !home.Of_list.isEmpty()) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollBy(0, refreshLayout.getLoadingHeight(),
                            new AccelerateInterpolator());
                }
            }, 10L);
        }
    }

    @Override
    protected void initViews() {
        // The eventBus subscription here is undone in releaseResources.
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    /**
     * Keeps rows in step with changes made on other screens, each branch matching one event
     * constant and reading its payload from the event's Message.
     */
    public void onEvent(final CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_INNER_COMMENT_CHANGED) {
            long ofId = (long) event.getMessage().obj;
            // An id of 0 in an inner-comment event is ignored.
            if (ofId == 0) {
                return;
            }
            adapter.incrementInnerComment(ofId);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_OUTER_COMMENT_CHANGED) {
            long ofId = (long) event.getMessage().obj;
            adapter.incrementComment(ofId);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_ATTENTION_OR_FAVOUR_CHANGED) {
            XYQListData model = (XYQListData) event.getMessage().obj;
            adapter.updateFavour(model);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_TOGGLE_FAVOUR_CHANGED) {
            String key = (String) event.getMessage().obj;
            adapter.incrementFavourByKey(key);
        } else if (event == CCXEvent.GeneralEvent.EVENT_MODIFY_ALBUM_COMMENT_SUCCESS ||
                event == CCXEvent.GeneralEvent.EVENT_MODIFY_COMMENT_SUCCESS) {
            ModifyComment modifyComment = (ModifyComment) event.getMessage().obj;
            String type = modifyComment.type;
            if (!TextUtils.isEmpty(type)) {
                String value = modifyComment.Comment;
                if ("NR".contains(type)) {
                    try {
                        value = URLDecoder.decode(modifyComment.Comment);
                    } catch (Exception e) {
                    }
                }
                adapter.setOfCommentByKey(type + modifyComment.Comment_id, value);
            }
        } else if (event == CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_SUCCESS
                || event == CCXEvent.GeneralEvent.EVENT_REFRESH_MY_XYQ_HOME) {
            refreshList();
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_DELETED) {
            if (event.getMessage().arg1 > 0) {
                return;
            }
            XYQListData model = (XYQListData) event.getMessage().obj;
            XYQListData item = adapter.removeByData(model);
            if (item != null) {
                xyqManager.toggleRemoveItem(item);
            }
        } else if (event == CCXEvent.GeneralEvent.EVENT_MODIFY_ARTICLE_SUCCESS) {
            AddArticleRequest request = (AddArticleRequest) event.getMessage().obj;
            // Copies the edited title, image, background and radio id onto the matching row and
            // clears its unread mark; the radio id is set on the returned row directly.
            XYQListData modify = adapter.updateDetail(request.getOfId(), request.Title,
                    request.Image, request.Background);
            modify.Detail.Radio_id = request.Radio_id;
            adapter.clearUnread(request.getOfId());
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_MODIFY_OR_ADD_DRAFT) {
            XYQListData model = (XYQListData) event.getMessage().obj;
            // upsertLocal gives the draft row's position, and the list scrolls so that row sits at
            // the top.
            int pos = adapter.upsertLocal(model);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            layoutManager.scrollToPositionWithOffset(pos, 0);
        } else if (event == CCXEvent.GeneralEvent.EVENT_DELETE_COMMENT_SUCCESS) {
            Message message = event.getMessage();
            // arg1 carries a position that is passed on to decrementComment together with the
            // article id from the deleted comment.
            int position = message.arg1;
            NewsComments comment = (NewsComments) message.obj;
            long key = comment.Of_ID;
            adapter.decrementComment(key, position);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_FLOWER) {
            // A flower for an article raises both that row's count and the header total through
            // increaseFlowerCount.
            long key = (long) event.getMessage().obj;
            adapter.incrementFlower(key);
            increaseFlowerCount();
        }
    }

    @UiThread
    void refreshList() {
        refreshLayout.setRefreshEnable(true);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.a();
            }
        }, 50);
    }

    public void clickAttention(View v) {
        MobclickAgent.onEvent(this, "event_target_click_attention_from_xyq_home");
        // "X" in Is_attention means the user is already followed: a confirm dialog then sends "D",
        // while otherwise "F" is sent at once.
        if ("X".equals(cachedHome.Is_attention)) {
            new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendAttentionRequest("D");
                }
            }, "确定不再关注此心友？", false).show();
        } else {
            sendAttentionRequest("F");
        }
    }

    /**
     * On success Is_attention is flipped locally between "X" and empty instead of reloading, row 0
     * (the header) is redrawn, and the toast is chosen from the new value. Errors show the server
     * message only when it is not empty.
     */
    private void sendAttentionRequest(String attention) {
        XYQAttentionRequest attentionRequest = new XYQAttentionRequest(userId, attention);
        xyqManager.postFansUser(new IDataCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                String isAttention = cachedHome.Is_attention;
                cachedHome.Is_attention = TextUtils.isEmpty(isAttention) ? "X" : "";
                adapter.notifyItemChanged(0);
                showTipsToastLong(!TextUtils.isEmpty(cachedHome.Is_attention) ? "成功关注心友" : "成功取消关注");
            }

            @Override
            public void onError(int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    showWarnToastLong(message);
                }
            }
        }, attentionRequest);
    }

    /**
     * Chat opens only after getChatPermission succeeds. Code 253 shows a fixed explanation dialog.
     * Code 254 shows the server message with a different button, and other codes show the plain
     * message; with an empty message these other codes show nothing.
     */
    public void clickSendMsg(View v) {
        MobclickAgent.onEvent(this, "event_target_go_to_chat_detail_from_home");
        loadingDialog.show();
        PrivateMsgManager_.getInstance_(this).getChatPermission(new IDataCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                loadingDialog.dismiss();
                PrivateMsgActivity_.intentBuilder(XYQHomeActivity.this)
                        .userId(userId).start();
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                if (code == 253) {
                    new CCXDialog(XYQHomeActivity.this, null, R.drawable.icon_text_known,
                            "对方设置了只允许黄金等级以上的陌生人发私信，赶快努力提升等级吧！", true).show();
                } else if (!TextUtils.isEmpty(message)) {
                    if (code == 254) {
                        new CCXDialog(XYQHomeActivity.this, null,
                                R.drawable.icon_text_well, message, true).show();
                    } else {
                        new CCXDialog(XYQHomeActivity.this, null, message, true).show();
                    }
                }
            }
        }, userId);
    }

    /**
     * Uses the id from the latest page, not cachedHome; type "T" lists the people followed, while
     * clickMyFans below sends "F".
     */
    public void clickMyAttention(View view) {
        MobclickAgent.onEvent(this, "event_target_click_my_attention_from_xyq_home");
        FansActivity_.createIntentBuilder(this)
                .userId(currentHome.ID)
                .type("T")
                .start();
    }

    public void clickMyFans(View view) {
        MobclickAgent.onEvent(this, "event_target_click_my_fans_from_xyq_home");
        FansActivity_.createIntentBuilder(this)
                .userId(currentHome.ID)
                .type("F")
                .start();
    }

    /**
     * A user whose profile is incomplete gets the fill-in dialog instead of the menu; otherwise
     * the publish popup drops down from the custom action bar view.
     */
    private void showPublishMenu() {
        MobclickAgent.onEvent(this, "event_target_click_publish_from_xyq_home");
        if (!UserUtil.theUserInfoIsFilled()) {
            UserUtil.showFillUserInfoDialog(this);
            return;
        }
        articleTypeWindow.showAsDropDown(getSupportActionBar().getCustomView());
    }

    /**
     * Each publish entry starts its editor and then closes the popup that holds it.
     */
    public void say(View v) {
        MobclickAgent.onEvent(this, "event_target_click_publish_mood_from_xyq_home");
        PublishMoodActivity_.intentBuilder(this).start();
        articleTypeWindow.dismiss();
    }

    public void addArticle(View v) {
        MobclickAgent.onEvent(this, "event_target_click_publish_article_from_xyq_home");
        AddArticleActivity_.intentBuilder(this).start();
        articleTypeWindow.dismiss();
    }

    public void addThirdArticle(View v) {
        MobclickAgent.onEvent(this, "event_target_click_publish_third_article_from_xyq_home");
        PublishThirdArticleActivity_.intentBuilder(this).start();
        articleTypeWindow.dismiss();
    }

    /**
     * btn2 is the publish menu on the signed-in user's own home and the block dialog for a
     * visitor. btn1 on the own home opens the recycle bin. Any other button on the own home opens
     * ShareHomeActivity with the header data, and for a visitor fetches a share link.
     */
    @Override
    public void clickRight(View v) {
        int resId = v.getId();
        if (userId == UserUtil.getCurrentUserID() && resId == R.id.btn2) {
            showPublishMenu();
        } else if (resId == R.id.btn2) {
            showBlockDialog();
        } else if (resId == R.id.btn1 && userId == UserUtil.getCurrentUserID()) {
            RecycleListActivity_.intentBuilder(this).start();
        } else if (userId == UserUtil.getCurrentUserID()) {
            ShareHomeActivity_.intentBuilder(this).home(cachedHome).start();
        } else {
            shareHome();
        }
    }

    /**
     * The server's share URL and title are wrapped in a type "A" item attached to a detached View,
     * so shareOF can treat it like a feed row. The avatar falls back to the current user's favicon
     * before any header data exists.
     */
    void shareHome() {
        loadingDialog.show();
        xyqManager.requestShare(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleShare((HomePageShare) o);
            }

            public void handleShare(HomePageShare homeShare) {
                loadingDialog.dismiss();
                User currentUser = UserUtil.getCurrentUser();
                XYQListData xyqListData = new XYQListData();
                xyqListData.Detail = new XYQListData.DetailBean();
                xyqListData.Detail.Link_share = homeShare.URL;
                xyqListData.Detail.Title = homeShare.Title;
                xyqListData.Type = "A";
                xyqListData.Favicon = cachedHome == null ? currentUser.getFavicon() :
                        cachedHome.Favicon;
                View view = new View(XYQHomeActivity.this);
                view.setTag(xyqListData);
                shareOF(view);
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(message)) {
                    showWarnToastLong(message);
                }
            }
        }, userId, UserUtil.getCurrentUserID());
    }

    private void showBlockDialog() {
        // The block state is read when the dialog opens and picks both the analytics event and the
        // dialog text.
        final boolean blocked = cachedHome.isBlock();
        CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blocked) {
                    MobclickAgent.onEvent(XYQHomeActivity.this, "event_target_click_remove_block");
                } else {
                    MobclickAgent.onEvent(XYQHomeActivity.this, "event_target_click_add_block");
                }
                blockUser();
            }
        }, null, blocked ? "确定将该心友从黑名单中移除？" :
                "是否确定将“" + cachedHome.Name + "”加入黑名单？您将不再会收到他的" +
                        "私信以及不会看到他的心友圈。对方无法得知您已将他加入了黑名单。", false);
        dialog.show();
    }

    /**
     * Sends "U" to unblock or "B" to block according to the state at call time. On success it
     * flips Is_block between "X" and empty, swaps the btn2 icon and posts
     * EVENT_BLOCK_LIST_CHANGED. After a block it may show the privacy hint when the per-user
     * SETTING_ALLOW_MSG_ONLY_FRIEND parameter is empty.
     */
    private void blockUser() {
        final boolean blocked = cachedHome.isBlock();
        loadingDialog.show();
        xyqManager.postBlockUser(new IDataCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                loadingDialog.dismiss();
                cachedHome.Is_block = blocked ? "" : "X";
                setActionBarButton(R.id.btn2, cachedHome.isBlock() ?
                        R.drawable.icon_text_remove_block : R.drawable.icon_text_add_block);
                showTipsToastLong(blocked ? "移除黑名单成功！" : "添加黑名单成功！");
                eventBus.post(CCXEvent.GeneralEvent.EVENT_BLOCK_LIST_CHANGED);
                String settingConfig = CCXUtil.getPara("SETTING_ALLOW_MSG_ONLY_FRIEND" +
                        UserUtil.getCurrentUserID(), XYQHomeActivity.this);
                if (!blocked && TextUtils.isEmpty(settingConfig) && !blockPromptShown) {
                    blockPromptShown = true;
                    showPrivacyHint();
                }
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(message)) {
                    showWarnToastLong(message);
                }
            }
        }, cachedHome.ID, blocked ? "U" : "B");
    }

    /**
     * Limits the privacy hint to one showing per activity instance.
     */
    private boolean blockPromptShown = false;

    /**
     * The hint appears only when the activity just below this one in the manager's stack is a
     * PrivateMsgActivity; a stack of one or null shows nothing.
     */
    private void showPrivacyHint() {
        Stack<Activity> activityStack = ActivityManager
                .getSXActivityManager().getActivityStack();
        if (activityStack != null && activityStack.size() > 1
                && activityStack.get(activityStack.size() - 2)
                instanceof PrivateMsgActivity) {
            new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrivacySettingActivity_.intentBuilder(XYQHomeActivity.this).start();
                }
            }, null, R.drawable.icon_text_sure, R.drawable.icon_text_no,
                    "担心被私信骚扰？可以进入“隐私管理”选择禁止陌生人私信哦！点击“确定”去看看吧！", false).show();
        }
    }

    /**
     * Whatever the view's tag holds, a feed row or the item built in shareHome, is handed to the
     * share dialog, anchored on refreshLayout.
     */
    public void shareOF(View view) {
        MobclickAgent.onEvent(this, "event_target_click_share_from_of_list");
        shareManager.showShareDialog(refreshLayout, view.getTag());
    }

    /**
     * A visitor opens the send-flower screen with request code 1000, whose result comes back to
     * onActivityResult. On the own home the new-flower mark on header row 0 is cleared before the
     * history opens; the catch covers an empty list or a row 0 that is not a MyXYQHome.
     */
    public void flowerBtnClick(View v) {
        if (userId != UserUtil.getCurrentUserID()) {
            MobclickAgent.onEvent(this, "event_go_to_send_flower_from_home");
            GrantFlowerActivity_.intentBuilder(this).userId(userId).startForResult(1000);
        } else {
            try {
                MyXYQHome current = (MyXYQHome) adapter.getItems().get(0);
                current.New_flower = "";
                adapter.notifyItemChanged(0);
                MobclickAgent.onEvent(this, "event_go_to_flower_get_list_from_home");
                FlowerHistoryListActivity_.createIntentBuilder(this).isMine(true).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1000 the header count is raised only when the returned GrantFlowerRequest
        // has Amount equal to 1.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 1000) {
            GrantFlowerRequest grant = (GrantFlowerRequest)
                    data.getSerializableExtra("data");
            if (grant != null && grant.Amount == 1) {
                increaseFlowerCount();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4500) {
            // For request 4500 the chosen group and shareManager.getOfId() are sent to
            // shareXyqToXxz. An error with code 200 or below and a non-empty message becomes a
            // toast; any other error opens a dialog with the message.
            final GroupItem item = (GroupItem) data.getSerializableExtra("data");
            xyqManager.shareXyqToXxz(new IDataCallBack() {
                @Override
                public void onSuccess(Object o) {
                    handleShareResult((Map<String, Object>) o);
                }

                public void handleShareResult(Map<String, Object> map) {
                    showTipsToastLong("分享成功");
                }

                @Override
                public void onError(int code, String message) {
                    if ((code <= 200) && !TextUtils.isEmpty(message)) {
                        showWarnToastLong(message);
                    } else {
                        new CCXDialog(XYQHomeActivity.this, null, R.drawable.icon_text_known,
                                message, true).show();
                    }
                }
            }, item.getId(), shareManager.getOfId());
        }
    }

    /**
     * Adds one to the header's Recent_flower and redraws row 0; before the first page arrives
     * nothing changes.
     */
    private void increaseFlowerCount() {
        if (cachedHome != null && adapter != null) {
            cachedHome.Recent_flower++;
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Any state other than idle, dragging or settling, counts as scrolling.
     */
    @Override
    public boolean isScrolling() {
        return recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }
}
