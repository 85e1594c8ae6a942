/*
 * Shows a scrolling feed of posts and handles the actions taken on it. initManagers runs once the
 * views are injected. It leaves at once if no user is signed in. Otherwise it records login
 * preferences, starts a background service and shows at most one startup dialog before building
 * the list. It then asks xyqManager for the first page, passing this activity as the
 * IDataCallBack, so each page comes back through onSuccess into onListLoaded or through onError.
 * eventBus events and child-screen results change single adapter rows in place. A second back
 * press within 1500 ms leaves; a single press refreshes the feed.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.CCXApplication;
import com.prinomex.Constants;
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
import com.prinomex.manager.ContactManager;
import com.prinomex.manager.LevelManager;
import com.prinomex.manager.QuitAppActionManager;
import com.prinomex.manager.ShareManager;
import com.prinomex.manager.SignManager_;
import com.prinomex.manager.VersionManager;
import com.prinomex.manager.VersionManager_;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.service.CCXService_;
import com.prinomex.system.HomeKeyEventBroadCastReceiver;
import com.prinomex.ui.adapter.ArticleFeedAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.SelectArticleTypeWindow;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MIUIUtils;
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
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 心友圈界面
 */

@EActivity(R.layout.activity_article_list)
public class TargetMainActivity extends XYQBaseListActivity implements RecyclerViewItemClick, RecyclerViewScrollState, IDataCallBack {

    @Extra
    boolean fromExternal;

    @RestService
    UserMethod userRestService;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @Bean
    LevelManager levelManager;
    @Bean
    VersionManager versionManager;

    @Bean
    ContactManager contactManager;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    ImageView refreshView;
    @ViewById
    ImageView refreshTipImage;
    @ViewById
    TextView titleText;
    @ViewById
    View contentPanel;
    @ViewById
    View bottomPanel;
    @ViewById
    SHSwipeRefreshLayout swipeRefreshLayout;

    @Bean
    ShareManager shareManager;

    @Bean
    QuitAppActionManager quitActionManager;

    /**
     * Registered in initViews and unregistered in releaseResources, so the two calls must stay
     * paired.
     */
    private HomeKeyEventBroadCastReceiver homeKeyReceiver;

    /**
     * Stays null until setupRecyclerView runs near the end of initManagers, so getAdapter and the
     * event handlers need that call to have finished.
     */
    private ArticleFeedAdapter adapter;

    private SelectArticleTypeWindow articleTypeWindow;

    /**
     * True when no LAST_USER preference was stored before this launch.
     */
    private boolean isFirstUse;

    /**
     * Set when a startup dialog is shown, so showRefreshTips does not stack its own tips dialog on
     * top.
     */
    private boolean hasShownDialog;

    /**
     * Every xyqManager load in this class passes this activity as the callback, so the result here
     * is cast to XYQList; any other type throws ClassCastException.
     */
    @Override
    public void onSuccess(Object obj) {
        onListLoaded((XYQList) obj);
    }

    @Override
    protected ArticleFeedAdapter getAdapter() {
        return adapter;
    }

    /**
     * APP_HAS_EXIT is cleared before the service starts. A SecurityException is printed rather
     * than thrown, so startup goes on without the service.
     */
    private void startBackgroundService() {
        CCXUtil.savePara(context, "APP_HAS_EXIT", "");
        try {
            startService(new Intent(this.getApplicationContext(), CCXService_.class));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @AfterViews
    @Override
    public void initManagers() {
        // Nothing else runs without a signed-in user, since later steps read the user's name and
        // ID.
        if (UserUtil.getCurrentUser() == null) {
            finish();
            return;
        }
        setupActionBar();
        super.initManagers();

        // This has to be read before LAST_USER is saved below; otherwise it would never be true.
        isFirstUse = TextUtils.isEmpty(CCXUtil.getPara("LAST_USER", this));

        //记录下一次的信息
        CCXUtil.savePara(this, "LAST_USER", UserUtil.getCurrentUser().getName());
        // Stores "yes" while the user's info is not filled in and an empty string once it is.
        CCXUtil.savePara(this, "LAST_USER_IS_DEVICE_USER", UserUtil.theUserInfoIsFilled() ? "" : "yes");


        SignManager_.getInstance_(context).toggleUpdateSign(null);

        if (CCXUtil.getChannel(this).toLowerCase().equals("old")) {
            CCXUtil.savePara(this, "OLD_USER_HAS_LOGINED", "yes");
        }
        Constants.isHomeOut = false;

        startBackgroundService();

        // Must run after isFirstUse is set and before showRefreshTips, which reads the
        // hasShownDialog flag set here.
        showStartupDialogs();

        contactManager.toggleSubmitContact(false);

        levelManager.toggleRequest();

        quitActionManager.toggleRequestBackAction(null);

        // showMoreMenu, say, addArticle and addThirdArticle all use this window, so it has to
        // exist before any action-bar click arrives.
        articleTypeWindow = new SelectArticleTypeWindow(this);
        articleTypeWindow.init();

        setupRecyclerView();

        showRefreshTips();

        // The progress dialog is closed by dismissProgress in onListLoaded, or in onError.
        progressDialog.show();
        loadNewData();
    }

    /**
     * Loads the first page with the arguments true and "". A swipe reload passes false and "X"
     * instead.
     */
    private void loadNewData() {
        xyqManager.getNewData(this, true, "");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupRecyclerView() {

        adapter = new ArticleFeedAdapter(this);
        recyclerView.setAdapter(adapter);
        disableItemAnimations(recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Holds the last vertical delta from onScrolled and is reset to 0 on every state
            // change, so a bottom load starts only if the most recent movement was downward.
            private int lastScrollDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, the visible rows are rebound. With rows 3 to 7 on screen,
                // 5 items starting at position 3 are refreshed. This is skipped when the last
                // visible position is 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItem = manager.findFirstVisibleItemPosition();
                    int lastVisibleItem = manager.findLastVisibleItemPosition();
                    if (lastVisibleItem != 0)
                        adapter.notifyItemRangeChanged(firstVisibleItem, lastVisibleItem - firstVisibleItem + 1);
                }

                // Calls b() on the layout only when three things hold: the list is at its end, i()
                // returns false, and the last dy was positive.
                if (isAtBottom(recyclerView) && !swipeRefreshLayout.i() && lastScrollDy > 0) {
                    swipeRefreshLayout.b();
                }
                lastScrollDy = 0;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastScrollDy = dy;
            }

            // The list counts as at the bottom when extent plus offset reaches the range. For
            // example, extent 800 plus offset 1200 against range 2000 gives 2000 >= 2000, so it
            // returns true.
            public boolean isAtBottom(RecyclerView mRecyclerView) {
                if (mRecyclerView == null) return false;
                int scrollEdge = mRecyclerView.computeVerticalScrollExtent()
                        + mRecyclerView.computeVerticalScrollOffset();
                int scrollRange = mRecyclerView.computeVerticalScrollRange();
                return scrollEdge >= scrollRange;
            }
        });

        // Both callbacks pass this activity, so their results also come back through onSuccess or
        // onError. Callback a() calls f(), logs an event and reloads with false and "X". Callback
        // b() calls e() and asks for history anchored at adapter.lastItemId(). The two progress
        // callbacks do nothing.
        swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.a() {
            @Override
            public void a() {
                swipeRefreshLayout.f();
                MobclickAgent.onEvent(TargetMainActivity.this, "event_target_total_refresh_count_from_xyq_list");
                xyqManager.getNewData(TargetMainActivity.this, false, "X");
            }

            @Override
            public void b() {
                swipeRefreshLayout.e();
                xyqManager.requestHistory(adapter.lastItemId(), TargetMainActivity.this, false);
            }

            @Override
            public void a(float progress, int state) {

            }

            @Override
            public void b(float progress, int state) {

            }
        });
    }

    /**
     * clickRight handles clicks on ids btn1 to btn4, and setActionBarButton later swaps the icons
     * of btn2 and btn4.
     */
    private void setupActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.v3_main_page_actionbar, null);
        setCustomActionBar(view);
    }

    /**
     * At most one dialog is chosen. On first use it is the cover dialog; hasShownDialog is set
     * even if the cover was already seen and returns early. Otherwise a new version not yet shown
     * today takes priority. After that comes the fill-info dialog, shown only when the user's info
     * is missing.
     */
    private void showStartupDialogs() {
        if (isFirstUse) {
            hasShownDialog = true;
            showCoverDialog("XYQ_COVER_TIPS_IS_DISPLAY");
        } else {
            VersionManager versionManager = VersionManager_.getInstance_(this);

            boolean hasNewVersion = versionManager.hasNewVersion();
            // isNeedShowToday is negated, so this is true when the version prompt should not
            // appear again today.
            boolean isVersionShownToday = !versionManager.isNeedShowToday(this);
            boolean isFillInfoShownToday = isFillInfoShownToday();
            boolean theUserInfoIsFilled = UserUtil.theUserInfoIsFilled();

            if (hasNewVersion && !isVersionShownToday) {
                hasShownDialog = true;
                versionManager.valiate(false, this);
            } else if (!theUserInfoIsFilled && ((hasNewVersion && !isFillInfoShownToday) || (!hasNewVersion && !isFillInfoShownToday))) {
                hasShownDialog = true;
                CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyInfoActivity_.intent(TargetMainActivity.this).start();
                    }
                }, R.drawable.icon_text_fill, getString(R.string.tips_fill_user_info_v2), false);
                dialog.show();
                // Saves today's date so isFillInfoShownToday stays true for the rest of the day.
                CCXUtil.savePara(this, "FILL_USER_INFO_DIALOG_IS_SHOW_TODAY", CCXUtil.getFormatDate("yyyy-MM-dd"));
            }
        }

    }

    /**
     * Shows the full-screen dialog once per key. Any non-empty stored value skips it, and
     * dismissing it stores "yes".
     */
    protected void showCoverDialog(final String key) {
        try {
            if (!TextUtils.isEmpty(CCXUtil.getPara(key, this))) {
                return;
            }

            final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
            dialog.setContentView(R.layout.dialog_xyq_cover);

            ImageView tips = (ImageView) dialog.findViewById(R.id.tips);

            ((View) tips.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    CCXUtil.savePara(TargetMainActivity.this, key, "yes");
                }
            });

            dialog.show();
        } catch (OutOfMemoryError e) {
            // If building the dialog runs out of memory, the key is still marked as shown so it is
            // not tried again.
            CCXUtil.savePara(this, key, "yes");
        }
    }

    /**
     * The entry counter XYQ_HAS_COME_IN_NUM stops at 2: a missing value becomes 1, 1 becomes 2,
     * and 2 stays 2. The tip image animates until refreshXYQ records NEWS_HAS_USE_REFRESH.
     */
    private void showRefreshTips() {
        contentPanel.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);
        refreshTipImage.setVisibility(View.GONE);

        String hasUseRefresh = CCXUtil.getPara("NEWS_HAS_USE_REFRESH", this);
        String xyqHasComeInNumStr = CCXUtil.getPara("XYQ_HAS_COME_IN_NUM", this);

        int xyqHasComeInNum = 0;

        if (!TextUtils.isEmpty(xyqHasComeInNumStr))
            xyqHasComeInNum = Integer.valueOf(xyqHasComeInNumStr);

        if (TextUtils.isEmpty(hasUseRefresh)) {
            refreshTipImage.setVisibility(View.VISIBLE);
            // The tip slides 50 px left over 500 ms, then reverses, and repeats 5000 times.
            TranslateAnimation animation = new TranslateAnimation(0f, -50f, 0f, 0f);
            animation.setInterpolator(new OvershootInterpolator());
            animation.setDuration(500);
            animation.setRepeatCount(5000);
            animation.setRepeatMode(Animation.REVERSE);
            refreshTipImage.setAnimation(animation);
            refreshTipImage.getAnimation().startNow();

            // The counter is read before it is incremented. The dialog therefore appears from the
            // second entry on, only while the refresh button is unused and no startup dialog was
            // shown.
            if (xyqHasComeInNum >= 1 && !hasShownDialog) {
                String tips = getString(R.string.tips_refresh_xyq).replace("心友圈", "心小组");
                CCXDialog dialog = new CCXDialog(this, null, R.drawable.icon_text_known, tips, true);
                dialog.show();
            }
        }

        if (xyqHasComeInNum < 2) {
            CCXUtil.savePara(this, "XYQ_HAS_COME_IN_NUM", String.valueOf(xyqHasComeInNum + 1));
        }
    }

    /**
     * The clicked view's tag must be an XYQListData. When a local draft exists, the prompt
     * changes, and after a successful delete the draft row is removed from the database as well.
     */
    public void deleteArticle(View view) {
        MobclickAgent.onEvent(this, "event_target_click_delete_xyq_from_xyq_list");

        final XYQListData item = (XYQListData) view.getTag();
        final Article draft = xyqManager.hasDraftThisArticle(item);

        String tips = draft != null ? "确定删除该长文以及该长文对应的草稿？" : "确定删除该心友圈？";

        CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                // The remove request carries item.Of_id with action "I" when the current user ID
                // is at most 50, and "D" otherwise. The two callbacks are identical.
                if (UserUtil.getCurrentUserID() <= 50) {
                    xyqManager.deleteXYQItem(new IDataCallBack<Object>() {
                        @Override
                        public void onSuccess(Object map) {
                            progressDialog.dismiss();
                            // The row is removed from the adapter first, and then xyqManager is
                            // told about the same item.
                            adapter.removeItem(item);
                            xyqManager.toggleRemoveItem(item);
                            if (draft != null) {
                                xyqManager.deleteArticleFromDb(draft.get_id());
                            }
                        }

                        @Override
                        public void onError(int status, String errorMessage) {
                            progressDialog.dismiss();
                            if (!TextUtils.isEmpty(errorMessage))
                                showToastLong(errorMessage, ToastMaster.TYPE_WARN);
                        }
                    }, new XYQRemoveActionRequest(item.Of_id, "I"));
                } else {
                    xyqManager.deleteXYQItem(new IDataCallBack<Object>() {
                        @Override
                        public void onSuccess(Object map) {
                            progressDialog.dismiss();
                            adapter.removeItem(item);
                            xyqManager.toggleRemoveItem(item);
                            if (draft != null) {
                                xyqManager.deleteArticleFromDb(draft.get_id());
                            }
                        }

                        @Override
                        public void onError(int status, String errorMessage) {
                            progressDialog.dismiss();
                            if (!TextUtils.isEmpty(errorMessage))
                                showToastLong(errorMessage, ToastMaster.TYPE_WARN);
                        }
                    }, new XYQRemoveActionRequest(item.Of_id, "D"));
                }

            }
        }, tips, false);
        dialog.show();
    }

    /**
     * Logs the tap and reloads from the top of the list.
     */
    public void refreshByLastPosition(View view) {
        MobclickAgent.onEvent(this, "event_target_refresh_xyq_by_last_postion");
        refreshFromTop();
    }


    /**
     * Compares yyyy-MM-dd strings. A missing stored date gives false because the equals test
     * fails.
     */
    private boolean isFillInfoShownToday() {
        String lastShownDate = CCXUtil.getPara("FILL_USER_INFO_DIALOG_IS_SHOW_TODAY", this);
        String today = CCXUtil.getFormatDate("yyyy-MM-dd");
        return today.equals(lastShownDate);
    }


    /**
     * Also called from onBackPressed with a null view. The first use hides the animated tip for
     * good by saving NEWS_HAS_USE_REFRESH.
     */
    public void refreshXYQ(View view) {
        MobclickAgent.onEvent(this, "event_target_refresh_xyq_by_btn");

        if (refreshTipImage.getVisibility() == View.VISIBLE) {
            refreshTipImage.clearAnimation();
            refreshTipImage.setVisibility(View.GONE);

            CCXUtil.savePara(this, "NEWS_HAS_USE_REFRESH", "1");
        }

        // While refreshView is still spinning, a second tap is ignored, so only one reload is in
        // flight from this button.
        if (isAnimating(refreshView))
            return;

        startLoadingAnimation(refreshView);

        refreshFromTop();
    }

    /**
     * Results arriving after the activity is destroyed are dropped. Any exception, including one
     * from a null result, is printed and swallowed.
     */
    public void onListLoaded(XYQList result) {
        if (isActivityIsDestroyed())
            return;

        try {
            // insetType 0 puts new items at the top and jumps there. Any other value appends them
            // below.
            if (result.insetType == 0) {
                adapter.prependItems(xyqManager.getUIData(result, false, false));
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                swipeRefreshLayout.e();
            } else {
                // The count is taken before appending. It decides the getUIData flag (count > 0)
                // and the scroll step below.
                int count = adapter.getItemCount();

                swipeRefreshLayout.f();
                if (result.Of_list == null || result.Of_list.isEmpty()) {
                    showTipsToastLong("没有更多数据了！");
                } else {
                    adapter.addItems(xyqManager.getUIData(result, count > 0, false));
                }

                // If the list was empty, it jumps to the top. If nothing new arrived, the position
                // is left alone. Otherwise, after 10 ms, it smooth-scrolls down by the layout's
                // loading height so the new rows come into view.
                if (count == 0) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                } else if (result.Of_list == null || result.Of_list.isEmpty()) {
                    //无更多数据了 保持原样式
                } else {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollBy(0, swipeRefreshLayout.getLoadingHeight(), new AccelerateInterpolator());
                        }
                    }, 10);
                }
            }
            dismissProgress();
            stopLoadingAnimation(refreshView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The failed request's kind is not known here, so both e() and f() are called; onListLoaded
     * makes those two calls on its separate branches.
     */
    @Override
    public void onError(int status, String errorMsg) {
        if (isActivityIsDestroyed())
            return;

        progressDialog.dismiss();

        swipeRefreshLayout.e();
        swipeRefreshLayout.f();


        if (!TextUtils.isEmpty(errorMsg))
            showToastLong(errorMsg, ToastMaster.TYPE_WARN);

        stopLoadingAnimation(refreshView);
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and for eventBus events. releaseResources undoes
     * both.
     */
    @Override
    protected void initViews() {
        homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        eventBus.register(this);
    }

    /**
     * Each event type changes only the matching adapter rows. It does not reload the whole list,
     * except for EVENT_ADD_ARTICLE_SUCCESS, which reloads from the top.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_CLOSE_ALL_ACTIVITY) {
            CCXApplication.getInstance().exit();
            finish();
        } else if (event == CCXEvent.GeneralEvent.EVENT_NOTICE_TAG_CHANGED) {
            refreshNoticeTag();
        } else if (event == CCXEvent.GeneralEvent.EVENT_UPDATE_MAIN_PAGE_MINE_POINT) {
            // The icon change is posted with runOnUiThread before the view is touched.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setActionBarButton(R.id.btn2, levelManager.hasMineRedPoint() ? R.drawable.icon_action_my_has_point : R.drawable.icon_action_my_no_point);
                }
            });
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_INNER_COMMENT_CHANGED) {
            long newsId = (Long) event.getMessage().obj;

            // A news ID of 0 is ignored for inner comment counts.
            if (newsId == 0)
                return;

            adapter.incrementInnerComment(newsId);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_OUTER_COMMENT_CHANGED) {
            long newsId = (Long) event.getMessage().obj;

            adapter.incrementComment(newsId);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_ATTENTION_OR_FAVOUR_CHANGED) {
            XYQListData item = (XYQListData) event.getMessage().obj;
            adapter.updateFavour(item);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_TOGGLE_FAVOUR_CHANGED) {
            String key = (String) event.getMessage().obj;
            adapter.incrementFavourByKey(key);
        } else if (event == CCXEvent.GeneralEvent.EVENT_MODIFY_ALBUM_COMMENT_SUCCESS || event == CCXEvent.GeneralEvent.EVENT_MODIFY_COMMENT_SUCCESS) {
            ModifyComment modifyComment = (ModifyComment) event.getMessage().obj;

            String type = modifyComment.type;

            if (!TextUtils.isEmpty(type)) {
                String comment = modifyComment.Comment;
                // The comment is URL-decoded only when type is a substring of "NR", such as "N" or
                // "R". If decoding fails, the raw text is kept.
                if ("NR".contains(type)) {
                    try {
                        comment = URLDecoder.decode(modifyComment.Comment);
                    } catch (Exception e) {
                    }
                }
                // Rows are keyed by type plus comment ID; type "N" with ID 12 gives key "N12".
                adapter.setOfCommentByKey(type + modifyComment.Comment_id, comment);
            }
        } else if (event == CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_SUCCESS) {
            refreshFromTop();
        } else if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_DELETED) {
            XYQListData item = (XYQListData) event.getMessage().obj;
            // removeByData returns null when the adapter has no such row, and then xyqManager is
            // not told.
            XYQListData data = adapter.removeByData(item);
            if (data != null)
                xyqManager.toggleRemoveItem(data);
        } else if (event == CCXEvent.GeneralEvent.EVENT_MODIFY_ARTICLE_SUCCESS) {
            AddArticleRequest data = (AddArticleRequest) event.getMessage().obj;
            adapter.updateDetail(data.getOfId(), data.Title, data.Image, data.Background);
        } else if (event == CCXEvent.GeneralEvent.EVENT_DELETE_COMMENT_SUCCESS) {
            Message message = event.getMessage();
            // arg1 carries the comment's position, and obj carries the deleted NewsComments, whose
            // Of_ID picks the row.
            int pos = message.arg1;
            NewsComments comment = (NewsComments) message.obj;
            long of_id = comment.Of_ID;
            adapter.decrementComment(of_id, pos);
        } else if (event == CCXEvent.GeneralEvent.EVENT_ADD_ARTICLE_FLOWER) {
            handleFlowerEvent(event);
        }
    }

    @UiThread
    void refreshFromTop() {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.a();
            }
        }, 50);
    }

    /**
     * The event's obj must be a Long post ID, whose flower count is raised by one.
     */
    private void handleFlowerEvent(CCXEvent event) {
        long of_id = (Long) event.getMessage().obj;
        adapter.incrementFlower(of_id);
    }

    /**
     * The notice icon is refreshed on every return to this screen, since a new notice may have
     * arrived while away.
     */
    @Override
    protected void onResume() {
        refreshNoticeTag();

        super.onResume();

        MobclickAgent.onEvent(TargetMainActivity.this, "event_come_in_home_count");
    }

    /**
     * Undoes initViews: unregisters the home-key receiver and leaves the eventBus.
     */
    @Override
    protected void releaseResources() {
        unregisterReceiver(homeKeyReceiver);
        eventBus.unregister(this);
    }

    /**
     * The preference key is the user ID followed by HAVE_A_NEW_NOTICE, so ID 42 reads
     * "42HAVE_A_NEW_NOTICE". With no user, the empty string selects the plain icon.
     */
    @UiThread
    void refreshNoticeTag() {
        boolean hasNewNotice = !TextUtils.isEmpty(UserUtil.getCurrentUser() != null ? CCXUtil.getPara(UserUtil.getCurrentUserID() + "HAVE_A_NEW_NOTICE", this) : "");
        setActionBarButton(R.id.btn4, hasNewNotice ? R.drawable.v2_action_new_news_notice : R.drawable.v2_action_news_notice);
    }

    /**
     * The btn2 and btn4 icons are reset to their no-dot versions before the next screen opens.
     */
    @Override
    public void clickRight(View view) {
        switch (view.getId()) {
            case R.id.btn1:
                MobclickAgent.onEvent(this, "event_to_group_from_home");
                GroupIndexActivity_.intent(this).start();
                break;
            case R.id.btn2:
                MobclickAgent.onEvent(this, "event_to_mine_from_home");
                setActionBarButton(R.id.btn2, R.drawable.icon_action_my_no_point);
                MineActivity_.intent(this).start();
                break;
            case R.id.btn3:
                showMoreMenu();
                break;
            case R.id.btn4:
                MobclickAgent.onEvent(this, "event_to_msg_from_home");
                setActionBarButton(R.id.btn4, R.drawable.v2_action_news_notice);
                MsgListActivity_.intent(this).start();
                break;
        }
    }

    @Override
    public void onItemClick(View item) {

    }

    /**
     * The post-type drop-down hangs from the custom action-bar view and only opens once the user's
     * info is filled. Otherwise the fill-info dialog is shown.
     */
    public void showMoreMenu() {
        boolean infoFilled = UserUtil.theUserInfoIsFilled();
        if (infoFilled) {
            articleTypeWindow.showAsDropDown(getSupportActionBar().getCustomView());
        } else {
            UserUtil.showFillUserInfoDialog(this);
        }
    }

    /**
     * Each publish action opens its screen and then closes the drop-down.
     */
    public void say(View v) {
        MobclickAgent.onEvent(this, "event_target_click_publish_mood_from_xyq_list");
        PublishMoodActivity_.intent(this).start();
        articleTypeWindow.dismiss();
    }

    public void addArticle(View view) {
        MobclickAgent.onEvent(this, "event_target_click_publish_article_from_xyq_list");
        AddArticleActivity_.intent(this).start();
        articleTypeWindow.dismiss();
    }

    public void addThirdArticle(View view) {
        MobclickAgent.onEvent(this, "event_target_click_publish_third_article_from_xyq_list");
        PublishThirdArticleActivity_.intent(this).start();
        articleTypeWindow.dismiss();
    }

    /**
     * Calls MIUIUtils.romove and requests the back action again each time the activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        MIUIUtils.romove(this);
        quitActionManager.toggleRequestBackAction(null);
    }

    /**
     * The tapped view's tag is handed to shareManager with the swipe layout as the anchor.
     */
    @Override
    public void shareOF(View v) {
        MobclickAgent.onEvent(this, "event_target_click_share_from_of_list");
        shareManager.showShareDialog(swipeRefreshLayout, v.getTag());
    }

    /**
     * Acts only on RESULT_OK with request code 4500. The result's "data" extra must be a
     * GroupItem, which is shared together with shareManager.getOfId().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 4500) {
            final GroupItem item = (GroupItem) data.getSerializableExtra("data");
            xyqManager.shareXyqToXxz(new IDataCallBack() {
                @Override
                public void onSuccess(Object map) {
                    onShareSuccess((Map<String, Object>) map);
                }

                public void onShareSuccess(Map<String, Object> result) {
                    showTipsToastLong("分享成功");
                }

                @Override
                public void onError(int status, String errorMessage) {
                    // A status of at most 200 with a message shows a warning toast. Every other
                    // error shows a dialog with the message.
                    if (status <= 200 && !TextUtils.isEmpty(errorMessage))
                        showWarnToastLong(errorMessage);
                    else {
                        CCXDialog dialog = new CCXDialog(TargetMainActivity.this, null, R.drawable.icon_text_known, errorMessage, true);
                        dialog.show();
                    }
                }
            }, item.getId(), shareManager.getOfId());
        }
    }

    /**
     * Time of the last back press that did not exit, in milliseconds; 0 until the first press.
     */
    long lastBackPressTime = 0;

    /**
     * The quit dialog takes priority. Otherwise presses at 10000 and 11200 ms are 1200 ms apart,
     * under 1500, so the activity exits. A press at 12000 instead is 2000 ms later, so it only
     * refreshes and resets the timer.
     */
    @Override
    public void onBackPressed() {
        if (quitActionManager.needDialog()) {
            quitActionManager.showDialog(this);
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime < 1500L)
                super.onBackPressed();
            else {
                lastBackPressTime = currentTime;
                refreshXYQ(null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * True while the list is being dragged or is still settling.
     */
    @Override
    public boolean isScrolling() {
        return recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

}
