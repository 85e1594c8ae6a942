/*
 * Runs a feed screen that lists posts in a RecyclerView: the general feed, or the posts tied to
 * one banner when a non-empty bannerId extra is present. Each request goes through xyqManager with
 * this activity as its IDataCallBack, so onSuccess passes the XYQList to showList, and showList
 * replaces or appends adapter rows according to insetType. The swipe layout's listener and the
 * end-of-list scroll check ask for more rows, keyed by adapter.lastItemId(). bannerId is shared
 * state that picks the request, the bottom bar and whether pull-to-refresh is on, and an
 * add-article event clears it. Event-bus events keep the counts and text in the visible rows up to
 * date.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.AddArticleRequest;
import com.prinomex.bean.GroupItem;
import com.prinomex.bean.ModifyComment;
import com.prinomex.bean.NewsComments;
import com.prinomex.bean.XYQList;
import com.prinomex.bean.XYQListData;
import com.prinomex.bean.XYQRemoveActionRequest;
import com.prinomex.ccxinterface.RecyclerViewItemClick;
import com.prinomex.ccxinterface.RecyclerViewScrollState;
import com.prinomex.dao.Article;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.QuitAppActionManager;
import com.prinomex.manager.ShareManager;
import com.prinomex.ui.adapter.ArticleFeedAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.SelectArticleTypeWindow;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.net.URLDecoder;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The subclass XYQListActivity_ injects the views, beans and extras, then calls initManagers once
 * the layout is bound.
 */
@EActivity(R.layout.activity_article_list)
public class XYQListActivity extends XYQBaseListActivity
        implements RecyclerViewItemClick, RecyclerViewScrollState, IDataCallBack {

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    ImageView refreshBtn;
    @ViewById
    ImageView tipsRefreshBtn;
    @ViewById
    TextView emptyView;
    @ViewById
    View bottomBtn;
    @ViewById
    View refreshLayout;

    /**
     * Both the pull gesture and the end-of-list scroll check reach the listener installed on this
     * layout in setupViews.
     */
    @ViewById
    SHSwipeRefreshLayout swipeRefreshLayout;

    @Bean
    ShareManager shareManager;
    @Bean
    QuitAppActionManager quitAppActionManager;

    /**
     * Used as the action bar title only in banner mode, and only when it is non-empty.
     */
    @Extra
    String listTitle;
    /**
     * Empty or null means the general feed; any other value puts the screen in banner mode until
     * an add-article event sets it back to null.
     */
    @Extra
    String bannerId;

    /**
     * Built in initManagers, so the publish handlers below assume it already exists.
     */
    private SelectArticleTypeWindow articleTypeWindow;

    /**
     * Created in setupViews; showList and every event handler depend on it, so it must exist
     * before the first data callback arrives.
     */
    private ArticleFeedAdapter adapter;

    @Override
    protected ArticleFeedAdapter getAdapter() {
        // The shared handlers in XYQBaseListActivity act on this screen's adapter.
        return adapter;
    }

    @Override
    @AfterViews
    void initManagers() {
        // Cancels the status-bar notification with id 26 each time the views are ready.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(26);

        super.initManagers();

        // The search icon depends on a saved flag that clickRight sets when btn3 is tapped, so the
        // second icon shows only until the user first opens search.
        setupActionBar("心友圈", true, R.drawable.icon_action_my_home_page, R.drawable.icon_action_publish,
                !TextUtils.isEmpty(CCXUtil.getPara("HAS_CLICK_SEARCH_USER", this)) ? R.drawable.icon_action_search_xy : R.drawable.icon_search_light, false);

        articleTypeWindow = new SelectArticleTypeWindow(this);
        articleTypeWindow.init();

        // setupViews creates the adapter, and updateBottomBar runs after it, both before any
        // request is sent, so the first callback always finds them in place.
        setupViews();

        updateBottomBar();

        progressDialog.show();

        requestInitialData();
    }

    /**
     * Chooses the first request by mode: with no bannerId it asks for new feed data, otherwise it
     * hides btn3 (icon -1), shows the optional title and loads banner posts from item id 0L.
     */
    private void requestInitialData() {
        if (TextUtils.isEmpty(bannerId)) {
            xyqManager.getNewData(this, true, "");
        } else {
            setActionBarButton(R.id.btn3, -1);

            if (!TextUtils.isEmpty(listTitle)) {
                setActionBarTitle(listTitle);
            }

            xyqManager.getXYQHomeDataFromBanner(this,
                    UserUtil.getCurrentUserID(),
                    0L, bannerId);
        }

        // The cover tips are shown in both modes, right after the request is sent.
        showCoverTips("XYQ_COVER_TIPS_IS_DISPLAY");
    }

    /**
     * Shows a full-screen tips dialog at most once per key: a non-empty saved value means it was
     * already shown. The flag is saved when the dialog is dismissed, and a tap on the image's
     * parent view dismisses it.
     */
    protected void showCoverTips(final String key) {
        try {
            String userHasDisplayNewHomeCover = CCXUtil.getPara(key, this);

            if (!TextUtils.isEmpty(userHasDisplayNewHomeCover)) {
                return;
            }

            final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
            dialog.setContentView(R.layout.dialog_xyq_cover);
            ImageView tips = (ImageView) dialog.findViewById(R.id.tips);
            View tipsParent = (View) tips.getParent();
            tipsParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CCXUtil.savePara(XYQListActivity.this, key, "yes");
                }
            });

            dialog.show();
        } catch (OutOfMemoryError ignored) {
            CCXUtil.savePara(this, key, "yes");
        }
    }

    /**
     * Banner mode hides the bottom bar entirely. In feed mode the bar and the refresh area are
     * shown, and the animated refresh hint is shown only until the user first taps the refresh
     * button.
     */
    private void updateBottomBar() {
        if (!TextUtils.isEmpty(bannerId)) {
            bottomBtn.setVisibility(View.GONE);
        } else {
            bottomBtn.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            tipsRefreshBtn.setVisibility(View.GONE);

            String refreshBtnTips = CCXUtil.getPara("NEWS_HAS_USE_REFRESH", this);
            String numStr = CCXUtil.getPara("XYQ_HAS_COME_IN_NUM", this);

            // The entry counter stops growing at 2. First entry: num 0, no dialog, 1 is saved.
            // Second entry: num 1, the dialog shows and 2 is saved. Later entries read 2, show the
            // dialog and save nothing.
            int num = 0;
            if (!TextUtils.isEmpty(numStr)) {
                num = Integer.valueOf(numStr);
            }

            if (TextUtils.isEmpty(refreshBtnTips)) {
                tipsRefreshBtn.setVisibility(View.VISIBLE);

                // Slides the hint 50 pixels left and back, 500 ms per pass, reversing on each
                // repeat for up to 5000 repeats, which keeps it moving until refreshXYQ clears it.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, -50, 0, 0);
                translateAnimation.setInterpolator(new OvershootInterpolator());
                translateAnimation.setDuration(500);
                translateAnimation.setRepeatCount(5000);
                translateAnimation.setRepeatMode(Animation.REVERSE);
                tipsRefreshBtn.setAnimation(translateAnimation);
                tipsRefreshBtn.getAnimation().startNow();

                if (num >= 1) {
                    // Reuses the feed refresh tip text with the word in the title replaced by
                    // another name.
                    String tips = getString(R.string.tips_refresh_xyq).replace("心友圈", "心小组");
                    new CCXDialog(this, null, R.drawable.icon_text_known,
                            tips, true).show();
                }
            }

            if (num < 2) {
                CCXUtil.savePara(this, "XYQ_HAS_COME_IN_NUM", String.valueOf(++num));
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        // The adapter is created and attached before the layout manager is set.
        adapter = new ArticleFeedAdapter(this);

        recyclerView.setAdapter(adapter);

        disableItemAnimations(recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Holds the dy of the most recent scroll step; onScrollStateChanged resets it to 0
            // after every state change.
            private int lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, the visible rows are re-bound. For example, first 3 and
                // last 7 notify 5 rows starting at 3.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();

                    if (lastPosition != 0) {
                        adapter.notifyItemRangeChanged(firstPosition, lastPosition - firstPosition + 1);
                    }
                }

                // scrolled down to the end: load more
                if (isAtBottom(recyclerView) && !swipeRefreshLayout.i() && lastDy > 0) {
                    swipeRefreshLayout.b();
                }

                lastDy = 0;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastDy = dy;
            }

            // The list is at the bottom when the visible extent plus the scroll offset reaches the
            // whole scroll range. For example, 800 + 1200 >= 2000.
            public boolean isAtBottom(RecyclerView recyclerView) {
                if (recyclerView == null) {
                    return false;
                }

                return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
            }
        });

        // a() reloads the general feed with the "X" argument. b() pages further from
        // adapter.lastItemId(), taking banner rows in banner mode and history rows otherwise. The
        // two callbacks with a float and an int do nothing.
        swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.a() {
            @Override
            public void a() {
                swipeRefreshLayout.f();
                MobclickAgent.onEvent(XYQListActivity.this, "event_target_total_refresh_count_from_xyq_list");

                xyqManager.getNewData(XYQListActivity.this, false, "X");
            }

            @Override
            public void b() {
                swipeRefreshLayout.e();
                if (!TextUtils.isEmpty(bannerId)) {
                    xyqManager.getXYQHomeDataFromBanner(XYQListActivity.this,
                            UserUtil.getCurrentUserID(),
                            adapter.lastItemId(), bannerId);
                } else {
                    xyqManager.requestHistory(adapter.lastItemId(), XYQListActivity.this, false);
                }
            }

            @Override
            public void a(float v, int i) {

            }

            @Override
            public void b(float v, int i) {

            }
        });

        // Banner mode turns pull-to-refresh off; onEvent turns it back on when it leaves banner
        // mode.
        if (!TextUtils.isEmpty(bannerId)) {
            swipeRefreshLayout.setRefreshEnable(false);
        }
    }

    /**
     * The publish menu drops down under the action bar's custom view, but only when the user's
     * profile is filled in; otherwise the fill-in dialog is shown.
     */
    public void showPublishMenu() {
        if (UserUtil.theUserInfoIsFilled()) {
            articleTypeWindow.showAsDropDown(getSupportActionBar().getCustomView());
        } else {
            UserUtil.showFillUserInfoDialog(this);
        }
    }

    /**
     * Each publish choice logs an analytics event, starts its screen and then closes the menu
     * window.
     */
    public void say(View view) {
        MobclickAgent.onEvent(this, "event_target_click_publish_mood_from_xyq_list");
        PublishMoodActivity_.intentBuilder(this).start();

        articleTypeWindow.dismiss();
    }

    public void addArticle(View view) {
        MobclickAgent.onEvent(this, "event_target_click_publish_article_from_xyq_list");
        AddArticleActivity_.intentBuilder(this).start();
        articleTypeWindow.dismiss();
    }

    public void addThirdArticle(View view) {
        MobclickAgent.onEvent(this, "event_target_click_publish_third_article_from_xyq_list");
        PublishThirdArticleActivity_.intentBuilder(this).start();
        articleTypeWindow.dismiss();
    }

    /**
     * The tapped view's tag must hold the XYQListData of the row. If a local draft matches the
     * post, the confirmation text changes, and on success the draft is also removed from the
     * database.
     */
    public void deleteArticle(View view) {
        MobclickAgent.onEvent(this, "event_target_click_delete_xyq_from_xyq_list");
        final XYQListData data = (XYQListData) view.getTag();

        // check if there is draft article
        final Article draft = xyqManager.hasDraftThisArticle(data);

        String msg = "确定删除该心友圈？";
        if (draft != null) {
            msg = "确定删除该长文以及该长文对应的草稿？";
        }

        new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressDialog.show();

                // The current user id, compared with 50, only picks the action code, "I" or "D",
                // sent in the remove request; both callbacks are the same.
                if (UserUtil.getCurrentUserID() <= 50) {
                    xyqManager.deleteXYQItem(new IDataCallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            progressDialog.dismiss();

                            // The row is removed from the adapter and passed to
                            // xyqManager.toggleRemoveItem only after the server call succeeds; on
                            // error the list stays as it was and any message is shown.
                            adapter.removeItem(data);

                            xyqManager.toggleRemoveItem(data);
                            if (draft != null) {
                                xyqManager.deleteArticleFromDb(draft.get_id());
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            progressDialog.dismiss();
                            if (!TextUtils.isEmpty(message)) {
                                showToastLong(message, ToastMaster.TYPE_WARN);
                            }
                        }
                    }, new XYQRemoveActionRequest(data.Of_id, "I"));
                } else {
                    xyqManager.deleteXYQItem(new IDataCallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            progressDialog.dismiss();

                            adapter.removeItem(data);

                            xyqManager.toggleRemoveItem(data);
                            if (draft != null) {
                                xyqManager.deleteArticleFromDb(draft.get_id());
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            progressDialog.dismiss();
                            if (!TextUtils.isEmpty(message)) {
                                showToastLong(message, ToastMaster.TYPE_WARN);
                            }
                        }
                    }, new XYQRemoveActionRequest(data.Of_id, "D"));
                }
            }
        }, msg, false).show();
    }

    public void refreshByLastPosition(View view) {
        MobclickAgent.onEvent(this, "event_target_refresh_xyq_by_last_postion");
        scrollToTopAndRefresh();
    }

    /**
     * Calls toggleRequestBackAction with null once the base teardown has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        quitAppActionManager.toggleRequestBackAction(null);
    }

    /**
     * The first tap hides the animated hint and saves NEWS_HAS_USE_REFRESH, so updateBottomBar
     * does not show it again.
     */
    public void refreshXYQ(View view) {
        MobclickAgent.onEvent(this, "event_target_refresh_xyq_by_btn");

        //心友圈刷新提示
        if (tipsRefreshBtn.getVisibility() == View.VISIBLE) {
            tipsRefreshBtn.clearAnimation();
            tipsRefreshBtn.setVisibility(View.GONE);
            CCXUtil.savePara(this, "NEWS_HAS_USE_REFRESH", "1");
        }

        // While the refresh icon is still animating, further taps are ignored, which prevents
        // overlapping refreshes.
        if (isAnimating(refreshBtn)) {
            return;
        }

        startLoadingAnimation(refreshBtn);
        scrollToTopAndRefresh();
    }

    /**
     * Returns early once the activity is destroyed, because a late callback could otherwise reach
     * views that are gone. insetType 0 replaces all rows and jumps to the top; any other value
     * appends.
     */
    public void showList(XYQList xyqList) {
        if (isActivityIsDestroyed()) {
            return;
        }

        try {
            if (xyqList.insetType == 0) {//refresh
                adapter.clear();
                adapter.addItems(xyqManager.getUIData(xyqList, false, TextUtils.isEmpty(bannerId)));

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);
                swipeRefreshLayout.e();
            } else {
                int prevSize = adapter.getItemCount();
                swipeRefreshLayout.f();
                if (xyqList.Of_list != null && !xyqList.Of_list.isEmpty()) {
                    // The second flag tells getUIData whether rows were already present; the third
                    // is true only in feed mode.
                    adapter.addItems(xyqManager.getUIData(xyqList, (prevSize > 0), TextUtils.isEmpty(bannerId)));
                } else {
                    if (!TextUtils.isEmpty(bannerId)) {
                        showTipsToastLong("没有更多数据了！");
                    }
                }

                // In banner mode, a first page jumps to the top. Otherwise, when rows were added,
                // the list is nudged down by the loading height after 10 ms, so the scroll runs
                // after the new rows are laid out.
                if (!TextUtils.isEmpty(bannerId) && prevSize == 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(0, 0);
                } else if (xyqList.Of_list != null && !xyqList.Of_list.isEmpty()) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollBy(0, swipeRefreshLayout.getLoadingHeight(), new AccelerateInterpolator());
                        }
                    }, 10);
                }
            }

            dismissProgress();

            stopLoadingAnimation(refreshBtn);
        } catch (Exception e) {
            e.printStackTrace();

            dismissProgress();
            swipeRefreshLayout.e();
            swipeRefreshLayout.f();
            stopLoadingAnimation(refreshBtn);
            showToastLong("加载失败", ToastMaster.TYPE_WARN);
        }
    }

    /**
     * Stops every loading indicator whichever request failed, because this one callback serves
     * initial, refresh and paging requests.
     */
    @Override
    public void onError(int code, String msg) {
        if (isActivityIsDestroyed()) {
            return;
        }

        progressDialog.dismiss();
        swipeRefreshLayout.e();
        swipeRefreshLayout.f();

        if (!TextUtils.isEmpty(msg)) {
            showToastLong(msg, ToastMaster.TYPE_WARN);
        }
        stopLoadingAnimation(refreshBtn);
    }

    @Override
    public void onSuccess(Object object) {
        XYQList xyqList = (XYQList) object;
        showList(xyqList);
    }

    /**
     * The event-bus registration here and the unregistration in releaseResources must stay paired,
     * so onEvent stops receiving events after release.
     */
    @Override
    protected void initViews() {
        eventBusHelper.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBusHelper.unregister(this);
    }

    /**
     * Each event carries its payload in Message.obj, and the type cast depends on the event. Inner
     * comment changes with an id of 0 are ignored.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_INNER_COMMENT_CHANGED) {
            long ofId = (long) event.getMessage().obj;

            if (ofId == 0) {
                return;
            }

            adapter.incrementInnerComment(ofId);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_OUTER_COMMENT_CHANGED) {
            long ofId = (long) event.getMessage().obj;
            adapter.incrementComment(ofId);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_ATTENTION_OR_FAVOUR_CHANGED) {
            XYQListData data = (XYQListData) event.getMessage().obj;
            adapter.updateFavour(data);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_TOGGLE_FAVOUR_CHANGED) {
            String key = (String) event.getMessage().obj;
            adapter.incrementFavourByKey(key);
        } else if (event == CCXEvent.GeneralEvent.EVENT_MODIFY_ALBUM_COMMENT_SUCCESS
                || event == CCXEvent.GeneralEvent.EVENT_MODIFY_COMMENT_SUCCESS) {
            ModifyComment data = (ModifyComment) event.getMessage().obj;
            String type = data.type;

            if (TextUtils.isEmpty(type)) {
                return;
            }

            String content = data.Comment;
            // The type matches only if it is a substring of "NR", so "N", "R" or "NR" are
            // URL-decoded; if decoding fails, the raw text is kept.
            if ("NR".contains(type)) {
                try {
                    content = URLDecoder.decode(data.Comment);
                } catch (Exception e) {
                    //do nothing
                }
            }

            // Rows are found by the type followed by the comment id; for example, type "N" and id
            // 123 give the key "N123".
            adapter.setOfCommentByKey(type + data.Comment_id, content);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_SUCCESS) {
            // After a post is published, banner mode is left: the search button, title, bottom bar
            // and pull-to-refresh are restored and the old rows cleared before the feed reloads.
            if (!TextUtils.isEmpty(bannerId)) {
                bannerId = null;
                setActionBarButton(R.id.btn3, R.drawable.icon_action_search_xy);
                setActionBarTitle("心友圈");
                adapter.clear();
                updateBottomBar();
                swipeRefreshLayout.setRefreshEnable(true);
            }

            scrollToTopAndRefresh();
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_DELETED) {
            XYQListData data = (XYQListData) event.getMessage().obj;
            XYQListData removed = adapter.removeByData(data);
            if (removed != null) {
                xyqManager.toggleRemoveItem(removed);
            }
        } else if (event == CCXEvent.GeneralEvent.EVENT_MODIFY_ARTICLE_SUCCESS) {
            AddArticleRequest data = (AddArticleRequest) event.getMessage().obj;
            adapter.updateDetail(data.getOfId(), data.Title, data.Image, data.Background);
        } else if (event == CCXEvent.GeneralEvent.EVENT_DELETE_COMMENT_SUCCESS) {
            // arg1 carries the position of the deleted comment, which decrementComment uses
            // together with the post id.
            Message msg = event.getMessage();
            int position = msg.arg1;
            NewsComments data = (NewsComments) msg.obj;
            long ofId = data.Of_ID;
            adapter.decrementComment(ofId, position);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_FLOWER) {
            updateFlowerCount(event);
        }
    }

    /**
     * Jumps to the top first and calls the layout's a() 50 ms later, so the jump is applied before
     * it runs.
     */
    @UiThread
    void scrollToTopAndRefresh() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(0, 0);

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.a();
            }
        }, 50);
    }

    @Override
    public void clickRight(View v) {
        super.clickRight(v);

        int id = v.getId();

        // btn1 opens the user's own home page with NEW_TASK and CLEAR_TOP flags, but only when the
        // profile is filled in.
        if (id == R.id.btn1) {
            MobclickAgent.onEvent(this, "event_target_click_xyq_home_from_xyq_list");

            if (UserUtil.theUserInfoIsFilled()) {
                XYQHomeActivity_
                        .intent(this)
                        .withUserId(UserUtil.getCurrentUserID())
                        .withUserName(UserUtil.getCurrentUser().getName())
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .start();
            } else {
                UserUtil.showFillUserInfoDialog(XYQListActivity.this);
            }
        } else if (id == R.id.btn2) {
            MobclickAgent.onEvent(this, "event_target_click_publish_from_xyq_list");
            showPublishMenu();
        } else if (id == R.id.btn3) {
            // Saving this flag makes initManagers pick the icon_action_search_xy icon on later
            // visits, and the button is switched to it at once.
            CCXUtil.savePara(this, "HAS_CLICK_SEARCH_USER", "X");
            setActionBarButton(R.id.btn3, R.drawable.icon_action_search_xy);
            MobclickAgent.onEvent(this, "event_target_click_find_xy_from_xyq_list");
            FindXYV2Activity_.intentBuilder(this).start();
        }
    }

    @Override
    public void shareOF(View view) {
        MobclickAgent.onEvent(this, "event_target_click_share_from_of_list");

        // The tapped view's tag is passed on to the share dialog unchanged, anchored on the swipe
        // layout.
        shareManager.showShareDialog(swipeRefreshLayout, view.getTag());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result with request code 4500 is handled, and it expects a GroupItem
        // under the "data" extra. The post id comes from shareManager.getOfId().
        if (resultCode == Activity.RESULT_OK && requestCode == 4500) {
            GroupItem item = (GroupItem) data.getSerializableExtra("data");

            xyqManager.shareXyqToXxz(new IDataCallBack() {
                @Override
                public void onSuccess(Object object) {
                    Map<String, Object> map = (Map<String, Object>) object;
                    showShareSuccess(map);
                }

                public void showShareSuccess(Map<String, Object> data) {
                    showTipsToastLong("分享成功");
                }

                @Override
                public void onError(int code, String message) {
                    // Codes up to 200 that have a message show a warning toast. Any other error
                    // shows a dialog with the message.
                    if (code <= 200 && !TextUtils.isEmpty(message)) {
                        showWarnToastLong(message);
                    } else {
                        new CCXDialog(XYQListActivity.this, null,
                                R.drawable.icon_text_known,
                                message, true).show();
                    }
                }
            }, item.getId(), shareManager.getOfId());
        }
    }

    private void updateFlowerCount(CCXEvent event) {
        long ofId = (long) event.getMessage().obj;
        adapter.incrementFlower(ofId);
    }

    /**
     * Reports any state other than idle, dragging or settling alike, as scrolling.
     */
    @Override
    public boolean isScrolling() {
        return recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    @Override
    public void onItemClick(View view) {

    }
}
