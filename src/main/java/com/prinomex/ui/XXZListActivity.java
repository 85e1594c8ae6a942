/*
 * Shows one group's feed of posts in a RecyclerView and keeps it current. initManagers wires the
 * screen and starts the first load. refreshFirstPage replaces the rows, and loadMorePage appends
 * older ones after the last row; both report back through stopLoading. groupData and joined are
 * shared state: the first successful load sets them, join actions and events change them, and the
 * publish and share buttons check them first. Event-bus events posted elsewhere patch single rows
 * through the adapter instead of reloading. Publishing requires filled-in user info and
 * membership, and can offer to join first.
 */
package com.prinomex.ui;

import android.app.NotificationManager;
import android.content.Context;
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

import com.prinomex.R;
import com.prinomex.bean.AddArticleRequest;
import com.prinomex.bean.GroupItem;
import com.prinomex.bean.GroupOfList;
import com.prinomex.bean.ModifyComment;
import com.prinomex.bean.NewsComments;
import com.prinomex.bean.XYQListData;
import com.prinomex.bean.XYQRemoveActionRequest;
import com.prinomex.ccxinterface.RecyclerViewItemClick;
import com.prinomex.ccxinterface.RecyclerViewScrollState;
import com.prinomex.dao.Article;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ShareManager;
import com.prinomex.manager.XXZManager;
import com.prinomex.ui.adapter.ArticleFeedAdapter;
import com.prinomex.ui.adapter.GroupItemAdapter;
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
 * 小乡socity列表界面
 */
@EActivity(R.layout.activity_xxz_of_list)
public class XXZListActivity extends XYQBaseListActivity implements RecyclerViewItemClick,
        RecyclerViewScrollState {
    /**
     * Views bound by AndroidAnnotations from the layout; they can be used from initManagers
     * onward, since that method runs after views are bound.
     */
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    ImageView refreshIcon;
    @ViewById
    ImageView refreshHint;
    @ViewById
    View emptyView;
    @ViewById
    View topBar;
    @ViewById
    View bottomBar;
    @ViewById
    SHSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Key for every load, passed to each publish screen, and used to ignore join events about
     * other groups.
     */
    @Extra
    long groupId;
    @Extra
    String groupName;

    /**
     * Only compared with 2, in handlePublishAction, where it sends publishing straight to the
     * permission-checked article path instead of the type menu.
     */
    @Extra
    int listMode;

    @Bean
    ShareManager shareManager;
    @Bean
    XXZManager xxzManager;

    /**
     * Null until the first successful refresh, so clickRight refuses to publish or share before
     * then. Later refreshes copy its header fields forward.
     */
    private GroupOfList groupData;
    private GroupItemAdapter adapter;
    private SelectArticleTypeWindow typeWindow;
    /**
     * A refresh can only turn this from false to true; only a join event for this group or a
     * successful joinGroup changes it otherwise.
     */
    private boolean joined;


    /**
     * Null until initRecyclerView has created the adapter.
     */
    @Override
    protected ArticleFeedAdapter getAdapter() {
        return adapter;
    }

    @Override
    @AfterViews
    void initManagers() {
        MobclickAgent.onEvent(this, "event_come_in_xxz_list_count");

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any notification posted under id 29.
        notificationManager.cancel(29);

        super.initManagers();
        setupActionBar(groupName, true, R.drawable.icon_share_group, R.drawable.icon_action_publish, -1, false);
        typeWindow = new SelectArticleTypeWindow(this);
        typeWindow.init();

        // Must come before refreshFirstPage, because the load callbacks write into the adapter
        // created here.
        initRecyclerView();
        showRefreshHint();

        // Dismissed again by stopLoading, which both callbacks of refreshFirstPage call.
        loadingDialog.show();
        refreshFirstPage();
    }

    public long getGroupId() {
        return groupId;
    }

    /**
     * 圈子刷新首页
     */
    private void refreshFirstPage() {
        MobclickAgent.onEvent(this, "event_target_total_refresh_count_from_xxz_list");
        // The last argument is true only when a non-empty list is already shown, so the first load
        // sends false and later pull-to-refresh calls usually send true.
        xxzManager.loadFirstPageData(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                GroupOfList listOfGroupResponse = (GroupOfList) o;
                stopLoading();
                // Builds the display model for this group from the response.
                GroupOfList uiData = listOfGroupResponse.init(groupId);

                // On every refresh after the first, the header fields come from the previous
                // groupData. This keeps local join and follow changes made by joinGroup, and
                // needShowTop is cleared.
                if (XXZListActivity.this.groupData != null) {
                    uiData.Join = XXZListActivity.this.groupData.Join;
                    uiData.Name = XXZListActivity.this.groupData.Name;
                    uiData.Follow = XXZListActivity.this.groupData.Follow;
                    uiData.Group_id = XXZListActivity.this.groupData.Group_id;
                    uiData.Icon = XXZListActivity.this.groupData.Icon;
                    uiData.Link_share = XXZListActivity.this.groupData.Link_share;
                    uiData.Charm = XXZListActivity.this.groupData.Charm;
                    uiData.needShowTop = false;
                }
                XXZListActivity.this.groupData = uiData;

                // Refresh results can mark the group joined but never unjoin it.
                if (!joined) {
                    joined = groupData.isJoin();
                }
                // Clears the rows before adding the new page, then jumps to the top so the new
                // first row is shown.
                adapter.clear();
                adapter.addItems(xxzManager.getUIData(uiData, false));
                //Jump to top
                ((LinearLayoutManager) XXZListActivity.this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);

                updateEmptyState(uiData);

            }

            @Override
            public void onError(int errorCode, String message) {
                stopLoading();
                // Errors with no message fail silently and leave the current rows in place.
                if (!TextUtils.isEmpty(message)) {
                    showTipsToastLong(message);
                }
            }
        }, groupId, groupData != null && groupData.Of_list != null && !groupData.Of_list.isEmpty());
    }

    /**
     * 更新空页面状态
     */
    private void updateEmptyState(GroupOfList listData) {
        // A null or empty Of_list counts as empty.
        if (listData.Of_list == null || listData.Of_list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载更多
     */
    private void loadMorePage() {

        MobclickAgent.onEvent(this, "event_target_total_load_more_from_xxz_list");
        // Pages backwards from adapter.lastItemId(). An empty or null result only shows a toast
        // and leaves the list as it is.
        xxzManager.getXXZHistoryOfListData(new IDataCallBack() {
                                               @Override
                                               public void onSuccess(Object o) {
                                                   GroupOfList listOfGroupResponse = (GroupOfList) o;
                                                   stopLoading();
                                                   if (listOfGroupResponse == null || listOfGroupResponse.Of_list == null
                                                           || listOfGroupResponse.Of_list.isEmpty()) {
                                                       showTipsToastLong("没有更多数据了");
                                                   } else {
                                                       // Cleared on every appended page, as on later
                                                       // refreshes, before the page becomes adapter rows.
                                                       listOfGroupResponse.needShowTop = false;
                                                       adapter.addItems(xxzManager.getUIData(listOfGroupResponse, true));
                                                       // Runs 10 ms later, after the new rows are added,
                                                       // and scrolls down by the swipe layout's loading
                                                       // height to bring them into view.
                                                       recyclerView.postDelayed(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               recyclerView.smoothScrollBy(
                                                                       0,
                                                                       swipeRefreshLayout.getLoadingHeight(),
                                                                       new AccelerateInterpolator());
                                                           }
                                                       }, 10);
                                                   }
                                               }

                                               @Override
                                               public void onError(int errorCode, String message) {
                                                   stopLoading();
                                                   if (!TextUtils.isEmpty(message)) {
                                                       showTipsToastLong(message);
                                                   }
                                               }
                                           },
                groupId, adapter.lastItemId());

    }

    /**
     * Called from each success and error path of both loads. It calls e() and f() on the swipe
     * layout, closes the dialog and stops the spinning refresh icon.
     */
    private void stopLoading() {
        swipeRefreshLayout.e();
        swipeRefreshLayout.f();
        loadingDialog.dismiss();
        stopLoadingAnimation(refreshIcon);
    }

    /**
     * 展示刷新引导动画，同时检查是否展示提示对话框
     */

    private void showRefreshHint() {
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);

        refreshHint.setVisibility(View.GONE);
        // The entry count is kept as text and capped at 2. First visit: empty means 0, the hint
        // animates, no dialog, and 1 is saved. Second visit: 1, so the dialog also shows if the
        // hint is still unused, and 2 is saved. From then on 2 is read and nothing is written.
        String hintIsShow = CCXUtil.getPara("NEWS_HAS_USE_REFRESH", this);
        String xxzHasComeInNum = CCXUtil.getPara("XXZ_HAS_COME_IN_NUM", XXZListActivity.this);
        int comeInNum;
        if (TextUtils.isEmpty(xxzHasComeInNum)) {
            comeInNum = 0;
        } else {
            comeInNum = Integer.valueOf(xxzHasComeInNum);
        }

        // The hint shows until refreshXXZ saves NEWS_HAS_USE_REFRESH.
        if (TextUtils.isEmpty(hintIsShow)) {
            refreshHint.setVisibility(View.VISIBLE);

            //show refresh hint animation
            TranslateAnimation translateAnimation = new TranslateAnimation(0, -50, 0, 0);
            translateAnimation.setInterpolator(new OvershootInterpolator());
            translateAnimation.setDuration(500);
            translateAnimation.setRepeatCount(5000);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            refreshHint.setAnimation(translateAnimation);
            refreshHint.getAnimation().startNow();
            if (comeInNum >= 1) {
                new CCXDialog(this, null,
                        R.drawable.icon_text_known, getString(R.string.tips_refresh_xyq), true).show();
            }
        }

        if (comeInNum < 2) {
            CCXUtil.savePara(this, "XXZ_HAS_COME_IN_NUM", String.valueOf(++comeInNum));
        }

    }

    private void initRecyclerView() {
        // Created before any load so the callbacks and event handlers always have a target.
        adapter = new GroupItemAdapter(this);
        recyclerView.setAdapter(adapter);
        disableItemAnimations(recyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // scrolledDy remembers the last onScrolled delta, so a scroll state change can tell
        // whether the latest movement was downward.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private int scrolledDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, the visible rows are rebound. For example, first visible 3
                // and last 7 gives notifyItemRangeChanged(3, 5). This is skipped when the last
                // visible position is 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int startPos = layoutManager.findFirstVisibleItemPosition();
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    if (lastPos != 0) {
                        adapter.notifyItemRangeChanged(startPos, lastPos - startPos + 1);
                    }
                }
                // Calls b() on the swipe layout at the bottom, when i() is false and the last
                // movement was downward. Resetting scrolledDy stops a later state change without
                // new downward scrolling from calling it again.
                if (isScrolledToBottom(recyclerView) && !swipeRefreshLayout.i() && scrolledDy > 0) {
                    swipeRefreshLayout.b();
                }
                scrolledDy = 0;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDy = dy;
            }

            // True when extent plus offset reaches the range. For example, range 3000, extent 1000
            // and offset 2000 give true.
            public boolean isScrolledToBottom(RecyclerView recyclerView) {
                if (recyclerView == null) return false;

                return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                        >= recyclerView.computeVerticalScrollRange();
            }
        });

        // The one-argument-free a() calls f() and then reloads the first page; b() calls e() and
        // then loads the next page; the two-argument overloads do nothing.
        swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.a() {
            @Override
            public void a() {
                swipeRefreshLayout.f();
                refreshFirstPage();
            }

            @Override
            public void b() {
                swipeRefreshLayout.e();
                loadMorePage();
            }

            @Override
            public void a(float distance, int direction) {

            }

            @Override
            public void b(float distance, int direction) {

            }
        });
    }


    /**
     * Drops the type menu below the action bar's custom view, or asks the user to complete their
     * info first.
     */
    public void showPublishMenu() {
        if (UserUtil.theUserInfoIsFilled()) {
            typeWindow.showAsDropDown(getSupportActionBar().getCustomView());
        } else {
            UserUtil.showFillUserInfoDialog(this);
        }
    }

    /**
     * Each publish entry point passes groupId to its screen and closes the type menu.
     */
    public void say(View view) {
        MobclickAgent.onEvent(this, "event_target_click_publish_mood_from_xxz_list");
        PublishMoodActivity_.intentBuilder(this).groupId(groupId).start();
        typeWindow.dismiss();
    }

    public void addArticle(View view) {
        MobclickAgent.onEvent(this, "event_target_click_publish_article_from_xxz_list");
        AddArticleActivity_.intentBuilder(this).groupId(groupId).start();
        typeWindow.dismiss();

    }

    /**
     * Asks xyqManager for permission before opening the article screen. handlePublishAction calls
     * it with a null view, which is never read. On refusal the menu closes and any message appears
     * in a dialog.
     */
    public void addAArticle(View view) {
        loadingDialog.show();

        xyqManager.requestPermission(new IDataCallBack<Object>() {
            @Override
            public void onSuccess(Object object) {
                loadingDialog.dismiss();
                MobclickAgent.onEvent(XXZListActivity.this, "event_target_click_publish_a_article_from_xxz_list");
                AddArticleActivity_.intentBuilder(XXZListActivity.this).groupId(groupId).start();
                typeWindow.dismiss();
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                typeWindow.dismiss();
                if (!TextUtils.isEmpty(message)) {
                    new CCXDialog(XXZListActivity.this, null, null, R.drawable.icon_text_known,
                            message, true).show();
                }

            }
        });


    }

    public void addThirdArticle(View view) {
        MobclickAgent.onEvent(this, "event_target_click_publish_third_article_from_xxz_list");
        PublishThirdArticleActivity_.intentBuilder(this).groupId(groupId).start();
        typeWindow.dismiss();
    }

    /**
     * The post comes from the clicked view's tag. If a local draft exists for it, the confirmation
     * text mentions the draft, and a successful delete also removes the draft from the database.
     */
    public void deleteArticle(View view) {
        MobclickAgent.onEvent(this, "event_target_click_delete_xyq_from_xyq_list");
        final XYQListData item = (XYQListData) view.getTag();
        final Article draft = xyqManager.hasDraftThisArticle(item);
        String title = draft != null ? "确定删除该长文以及该长文对应的草稿？" : "确定删除该心友圈？";
        new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                // Both branches handle success and errors the same way. They differ only in the
                // second request argument, "I" or "D", chosen by whether the current user id is at
                // most 50.
                if (UserUtil.getCurrentUserID() <= 50) {
                    xyqManager.deleteXYQItem(new IDataCallBack<Object>() {
                        @Override
                        public void onSuccess(Object object) {
                            loadingDialog.dismiss();
                            // The row leaves the adapter only after the server confirms;
                            // toggleRemoveItem then updates xyqManager's own state.
                            adapter.removeItem(item);
                            xyqManager.toggleRemoveItem(item);
                            if (draft != null) {
                                xyqManager.deleteArticleFromDb(draft.get_id());
                            }

                        }

                        @Override
                        public void onError(int code, String message) {
                            loadingDialog.dismiss();
                            if (!TextUtils.isEmpty(message)) {
                                showToastLong(message, ToastMaster.TYPE_WARN);
                            }
                        }
                    }, new XYQRemoveActionRequest(item.Of_id, "I"));
                } else {
                    xyqManager.deleteXYQItem(new IDataCallBack<Object>() {
                        @Override
                        public void onSuccess(Object object) {
                            loadingDialog.dismiss();
                            adapter.removeItem(item);
                            xyqManager.toggleRemoveItem(item);
                            if (draft != null) {
                                xyqManager.deleteArticleFromDb(draft.get_id());
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            loadingDialog.dismiss();
                            if (!TextUtils.isEmpty(message)) {
                                showToastLong(message, ToastMaster.TYPE_WARN);
                            }
                        }
                    }, new XYQRemoveActionRequest(item.Of_id, "D"));
                }
            }
        }, title, false).show();
    }

    /**
     * 滚动到顶部并刷新
     */
    public void refreshByLastPosition(View view) {
        // Does not reload by itself; scrollToTop jumps up and then calls the swipe layout's a().
        MobclickAgent.onEvent(this, "event_target_refresh_xxz_by_last_postion");
        scrollToTop();
    }

    /**
     * 刷新圈子
     */
    public void refreshXXZ(View view) {
        MobclickAgent.onEvent(this, "event_target_refresh_xxz_by_btn");
        // The first manual refresh stops the hint animation and saves the flag, so showRefreshHint
        // leaves the hint hidden on later visits.
        if (refreshHint.getVisibility() == View.VISIBLE) {
            refreshHint.clearAnimation();
            refreshHint.setVisibility(View.GONE);
            CCXUtil.savePara(this, "NEWS_HAS_USE_REFRESH", "1");
        }
        // A tap while the icon is still spinning is ignored, so one refresh runs at a time;
        // stopLoading stops the spin.
        if (isAnimating(refreshIcon)) {
            return;
        }
        startLoadingAnimation(refreshIcon);
        scrollToTop();
    }

    @Override
    protected void initViews() {
        // Paired with releaseResources, so onEvent only receives events between the two.
        EventBusHelper.register(this);
    }

    @Override
    protected void releaseResources() {
        EventBusHelper.unregister(this);
    }


    /**
     * Each event carries a different object in its Message, so each branch casts to the type that
     * event's poster sets.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_INNER_COMMENT_CHANGED) {
            long id = (long) event.getMessage().obj;
            // An id of 0 is ignored instead of being passed to the adapter.
            if (id == 0) return;
            adapter.incrementInnerComment(id);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_OUTER_COMMENT_CHANGED) {
            long of_id = (long) event.getMessage().obj;
            adapter.incrementComment(of_id);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_ATTENTION_OR_FAVOUR_CHANGED) {
            XYQListData xyqListData = (XYQListData) event.getMessage().obj;
            adapter.updateFavour(xyqListData);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_TOGGLE_FAVOUR_CHANGED) {
            String id = (String) event.getMessage().obj;
            adapter.incrementFavourByKey(id);
        } else if (event == CCXEvent.GeneralEvent.EVENT_MODIFY_ALBUM_COMMENT_SUCCESS
                || event == CCXEvent.GeneralEvent.EVENT_MODIFY_COMMENT_SUCCESS) {
            ModifyComment modifyComment = (ModifyComment) event.getMessage().obj;
            String type = modifyComment.type;
            if (TextUtils.isEmpty(type)) {
                return;
            }
            String content = modifyComment.Comment;
            // "NR".contains matches "N", "R" or "NR"; those types are URL-decoded, and if decoding
            // throws, the raw text is kept. The adapter key is the type followed by the comment
            // id, such as "N" and 12 giving "N12".
            if ("NR".contains(type)) {
                try {
                    content = URLDecoder.decode(modifyComment.Comment);
                } catch (Exception e) {

                }
            }
            adapter.setOfCommentByKey(type + modifyComment.Comment_id, content);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_SUCCESS) {
            //add an article and  scroll to top
            scrollToTop();
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_DELETED) {
            //delete one article
            XYQListData xyqListData = (XYQListData) event.getMessage().obj;
            // Returns null when the post is not in this list; only posts actually removed are
            // passed to toggleRemoveItem.
            XYQListData item = adapter.removeByData(xyqListData);
            if (item != null) {
                xyqManager.toggleRemoveItem(item);
            }
        } else if (event == CCXEvent.GeneralEvent.EVENT_MODIFY_ARTICLE_SUCCESS) {
            AddArticleRequest modify;
            modify = (AddArticleRequest) event.getMessage().obj;
            adapter.updateDetail(modify.getOfId(), modify.Title, modify.Image, modify.Background);
        } else if (event == CCXEvent.GeneralEvent.EVENT_DELETE_COMMENT_SUCCESS) {
            Message msg = event.getMessage();
            // arg1 carries the comment type position, and it is passed with the post's Of_ID.
            int typePos = msg.arg1;
            NewsComments comments = (NewsComments) msg.obj;
            long id = comments.Of_ID;
            adapter.decrementComment(id, typePos);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_FLOWER) {
            updateFlowerCount(event);
        } else if (event == CCXEvent.GeneralEvent.EVENT_JOIN_CHANGED) {
            GroupItem group = (GroupItem) event.getMessage().obj;
            // Events for other groups are ignored. "X" marks joined and "" marks not joined,
            // matching groupData.Join as joinGroup sets it.
            if (group.Group_id == groupId) {//only group changed
                // Unlike a refresh, this event can set joined back to false.
                joined = group.isJoin;
                adapter.updateFollowState(group.isJoin ? "X" : "", group.Follow);
            }
        }
    }

    @UiThread
    void scrollToTop() {
        ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.a();
            }
        }, 50);
    }


    /**
     * data is 1 when joining is part of publishing and 0 from the plain join button; only 1 goes
     * on to publish. The last argument is true while not yet joined.
     */
    private void joinGroup(final int data) {
        MobclickAgent.onEvent(this, "event_join_group_from_xxz_list");
        loadingDialog.show();
        xxzManager.postJoinGroup(new IDataCallBack() {
                                     @Override
                                     public void onSuccess(Object o) {
                                         Map<String, Object> map = (Map<String, Object>) o;
                                         loadingDialog.dismiss();

                                         XXZListActivity.this.joined = true;
                                         // Updated on the shared groupData so the next refresh
                                         // copies these values forward and sharing sees them.
                                         groupData.Join = "X";
                                         groupData.Follow++;
                                         adapter.joinFirstGroup();

                                         //joined
                                         handlePublishAction(data);
                                     }

                                     @Override
                                     public void onError(int errorCode, String message) {
                                         loadingDialog.dismiss();
                                         // Error code 258 shows its message in a dialog; other
                                         // non-empty messages show as a warning toast.
                                         if (errorCode == 258) {
                                             new CCXDialog(XXZListActivity.this, null,
                                                     R.drawable.icon_text_known, message, true).show();
                                         } else if (!TextUtils.isEmpty(message)) {
                                             showWarnToastLong(message);
                                         }

                                     }
                                 }, groupId,
                !joined);
    }

    /**
     * data 0 only records the analytics event. data 1 goes to the permission-checked article path
     * when listMode is 2, and to the type menu otherwise.
     */
    private void handlePublishAction(int data) {
        MobclickAgent.onEvent(this, "event_click_publish_from_xxz_list");
        if (data == 1 && listMode == 2) {
            addAArticle(null);
        } else if (data == 1) {
            showPublishMenu();
        }
    }

    /**
     * btn2 publishes: it needs filled-in user info and a loaded groupData, and a non-member first
     * confirms joining, which then continues via joinGroup(1). btn1 shares the group and also
     * needs groupData.
     */
    @Override
    public void clickRight(View view) {
        super.clickRight(view);
        int id = view.getId();
        if (id == R.id.btn2) {// publish
            if (UserUtil.theUserInfoIsFilled()) {
                if (groupData == null) {
                    showWarnToastLong("数据异常，请刷新后再尝试");
                    return;
                }
                if (!joined) {
                    new CCXDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            joinGroup(1);
                        }
                    }, "您还未曾加入小组，是否现在加入小组？", false).show();
                } else {
                    handlePublishAction(1);
                }

            } else {
                UserUtil.showFillUserInfoDialog(this);
            }
        } else if (id == R.id.btn1) {//share
            if (groupData == null) {
                showWarnToastLong("数据错误，请稍后再试！");
                return;
            }
            MobclickAgent.onEvent(this, "event_click_share_in_xxz_list_ui");
            shareManager.showShareDialog(swipeRefreshLayout, groupData);
        }

    }

    @Override
    public void shareOF(View view) {
        MobclickAgent.onEvent(this, "event_target_click_share_from_of_list");
        // Shares whatever object the clicked view carries as its tag.
        shareManager.showShareDialog(swipeRefreshLayout, view.getTag());
    }

    @Override
    public void onItemClick(View view) {

    }


    private void updateFlowerCount(CCXEvent event) {
        // The event's Message object is cast to a long article id.
        long articleId = (long) event.getMessage().obj;
        adapter.incrementFlower(articleId);
    }

    public void join(View view) {
        // Does nothing once joined, so repeated taps send no new join request.
        if (!joined) {
            joinGroup(0);
        }

    }

    @Override
    public boolean isScrolling() {
        // Counts both dragging and settling as scrolling.
        return recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }


}
