/*
 * A screen that lists replies to the user's comments, one page at a time. initPage dismisses a
 * notification, builds the list and adapter, and asks mineManager for the first page with this
 * activity as the data callback. onSuccess passes each ReplyList to showReplies, which appends
 * rows and toggles the empty view; onError dismisses the loading dialog and shows the message.
 * Later pages are requested through the refresh listener's b(), using the adapter's last timestamp
 * as the cursor. Click handlers open a user's home, play a voice track, or open article, voice
 * list or sub-comment pages. An article deletion event clears the list and reloads it.
 */
package com.prinomex.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ReplyList;
import com.prinomex.bean.XYQRemoveActionRequest;
import com.prinomex.ccxinterface.RecyclerViewItemClick;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.FMManager;
import com.prinomex.manager.MineManager;
import com.prinomex.manager.XYQManager;
import com.prinomex.ui.adapter.ReplyListAdapter;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_comment_replies)
public class CommentRepliesActivity extends BaseActivity implements RecyclerViewItemClick, IDataCallBack {
    @ViewById
    RecyclerView recyclerView;

    @ViewById
    TextView emptyView;

    @ViewById
    SHSwipeRefreshLayout refreshLayout;

    @Bean
    MineManager mineManager;

    @Bean
    FMManager fmManager;

    @Bean
    XYQManager xyqManager;

    /**
     * Holds every reply row shown so far and supplies the timestamp that loadReplies sends as the
     * paging cursor. It is replaced on each initPage.
     */
    private ReplyListAdapter adapter;
    /**
     * Maps a sound id to its Track so a cached track can play without a batch request.
     */
    private Map<Long, Track> trackCache = new HashMap<>();

    @Override
    public void onItemClick(View view) {

    }

    @Override
    public void onSuccess(Object o) {
        // Only the reply-list request uses this activity as its callback, so the cast assumes a
        // ReplyList. The batch-track request in clickVoiceItem has its own anonymous callback.
        showReplies((ReplyList) o);
    }

    @AfterViews
    void initPage() {
        // dismiss the pending comment-reply notification
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(25);

        setupActionBar("评论回复", true, R.drawable.btn_textnotice_setting, -1, -1, false);
        // Must come before loadReplies, which reads the adapter's last timestamp. Swapping the two
        // lines would fail on a null adapter.
        setupRecyclerView();
        loadReplies(true);
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in releaseResources. Dropping either one leaves event
        // delivery unbalanced for this activity.
        EventBusHelper.register(this);
    }

    @Override
    protected void releaseResources() {
        EventBusHelper.unregister(this);
    }

    public void onEvent(CCXEvent.GeneralEvent event) {
        // Only article deletion matters here. The list is emptied first so that the reloaded
        // results, which addItems appends, do not land after stale rows.
        if (event == CCXEvent.GeneralEvent.EVENT_ARTICLE_DELETED) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
            loadReplies(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An existing instance that gets a new intent rebuilds the page. It cancels the
        // notification again, creates a fresh adapter and fetches the first page with the loading
        // dialog.
        initPage();
    }

    private void loadReplies(boolean showLoading) {
        // Only the first load shows the dialog. Paging and event reloads pass false.
        if (showLoading) {
            loadingDialog.show();
        }

        // The request is asynchronous: the result arrives later in onSuccess or onError on this
        // activity.
        mineManager.getMyCommentReply(this, adapter.getLastTimestamp());
    }

    private void setupRecyclerView() {
        adapter = new ReplyListAdapter(this);
        recyclerView.setAdapter(adapter);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // The last vertical scroll delta, kept so a state change can tell whether the list was
            // last scrolled downward.
            private int lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (isAtBottom(recyclerView)) {
                    // Calls refreshLayout.b() only when the list is at the bottom, the last delta
                    // was positive (moving toward the end), and the two refreshLayout checks i()
                    // and g() allow it.
                    if (!refreshLayout.i() && lastDy > 0 && refreshLayout.g()) {
                        refreshLayout.b();
                    }
                }
                // Reset after each state change so a later state change without new scrolling
                // cannot reuse an old downward delta.
                lastDy = 0;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastDy = dy;
            }

            public boolean isAtBottom(RecyclerView recyclerView) {
                if (recyclerView == null) {
                    return false;
                }

                // The bottom is reached when visible extent plus offset covers the whole range.
                // For example, 800 plus 1200 is at least 2000, which gives true; 800 plus 1000 is
                // less than 2000, which gives false.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                        >= recyclerView.computeVerticalScrollRange())
                    return true;

                return false;
            }
        });
        refreshLayout.setRefreshEnable(false);
        // Of the four callbacks only b() does anything: it loads the next page without the dialog.
        refreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.a() {
            @Override
            public void a(float y, int swipingToRefreshOrLoadDirection) {
            }

            @Override
            public void b() {
                loadReplies(false);
            }

            @Override
            public void b(float y, int swipingToRefreshOrLoadDirection) {
            }

            @Override
            public void a() {
            }
        });
    }

    public void clickUserInfo(View view) {
        // The clicked view's tag must hold the ReplyListBean for that row. Its ID field is used as
        // the user id.
        ReplyList.ReplyListBean reply = (ReplyList.ReplyListBean) view.getTag();
        long userID = reply.ID;

        // Tapping your own name does nothing.
        if (userID == UserUtil.getCurrentUserID()) {
            return;
        }

        // user IDs in this range have no home page
        if (userID > 302L && userID < 400L) {
            return;
        }

        // CLEAR_TOP reuses a home screen already in the task and removes anything above it. Users
        // who fail canComeInHome get the fill-info dialog instead.
        if (UserUtil.canComeInHome(userID)) {
            XYQHomeActivity_.intent(this).userId(userID).userName(reply.Name).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        } else {
            UserUtil.showFillUserInfoDialog(this);
        }
    }

    public void clickVoiceItem(View view) {
        // The reply is read from the play button's tag_first tag, not from the clicked view's own
        // tag.
        ReplyList.ReplyListBean reply = (ReplyList.ReplyListBean) view.findViewById(R.id.play).getTag(R.id.tag_first);
        long id = reply.Sound_id;
        // A cache hit plays the track at once and opens the voice detail page for the reply's
        // Object_id.
        if (trackCache.containsKey(id)) {
            fmManager.playTrack(trackCache.get(id));
            VoiceDetailActivity_.intentBuilder(this).objectId(reply.Object_id).start();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("ids", String.valueOf(id));
            // On a miss the single id is requested as a batch of one. The answer comes back on
            // this anonymous callback, not on the activity.
            CommonRequest.getBatchTracks(params, new IDataCallBack() {
                @Override
                public void onSuccess(Object o) {
                    handleTracks((BatchTrackList) o);
                }

                @Override
                public void onError(int code, String message) {
                    ToastMaster.makeText(CommentRepliesActivity.this, R.string.fm_xmly_get_radio_fail_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                }

                public void handleTracks(BatchTrackList batchTrackList) {
                    // A null or empty track list shows a warning toast and asks xyqManager to
                    // delete the reply's object, with no callback.
                    if (batchTrackList == null || batchTrackList.getTracks() == null || batchTrackList.getTracks().isEmpty()) {
                        CommentRepliesActivity.this.showToastLong("声音已下架", ToastMaster.TYPE_WARN);
                        CommentRepliesActivity.this.xyqManager.deleteXYQItem(null, new XYQRemoveActionRequest(reply.Object_id, "I"));
                        return;
                    }
                    // Plays only the first returned track, then opens the same detail page as the
                    // cache-hit path.
                    fmManager.playTrack(batchTrackList.getTracks().get(0));
                    VoiceDetailActivity_.intentBuilder(CommentRepliesActivity.this).objectId(reply.Object_id).start();
                }
            });
        }
    }

    public void clickShareContent(View view) {
        MobclickAgent.onEvent(this, "event_target_click_xyq_item_from_comment_reply");
        ReplyList.ReplyListBean reply = (ReplyList.ReplyListBean) view.getTag();
        // contains() matches substrings, so a multi-letter Type such as "NW" also opens the
        // article page.
        if (reply.Type != null && "FNWA".contains(reply.Type)) {
            ArticleDetailActivity_.intentBuilder(this).article(reply.convert()).start();
        } else if ("R".equals(reply.Type)) {
            VoiceListActivity_.createIntentBuilder(this).objectId(reply.Object_id).start();
        }
    }

    public void clickArticle(View view) {
        MobclickAgent.onEvent(this, "event_target_click_xyq_article_from_comment_reply");
        ReplyList.ReplyListBean reply = (ReplyList.ReplyListBean) view.getTag();
        ArticleDetailActivity_.intentBuilder(this).article(reply.convert()).start();
    }

    public void clickComment(View view) {
        MobclickAgent.onEvent(this, "event_target_click_comment_from_comment_reply");
        ReplyList.ReplyListBean reply = (ReplyList.ReplyListBean) view.getTag();
        XYQSubCommentsActivity_.intent(this).reply(reply).start();
    }

    public void showReplies(ReplyList data) {
        // The response can arrive after the activity is destroyed. Returning early keeps it from
        // touching dead views.
        if (isActivityIsDestroyed()) {
            return;
        }

        refreshLayout.f();
        loadingDialog.dismiss();
        // The count is taken before adding anything, so 0 marks the first page and anything more
        // marks a later page.
        int currentItemCount = adapter.getItemCount();
        if (data.Reply_list == null || data.Reply_list.isEmpty()) {
            // The "no more replies" toast appears only when rows already exist. An empty first
            // page just shows the empty view. Either way load-more is then turned off.
            if (currentItemCount > 0) {
                showTipsToastLong("没有更多回复提醒了");
            }
            refreshLayout.setLoadmoreEnable(false);
            updateEmptyView();
            return;
        }

        // The second argument tells getCommentRepliesUIData whether this is a later page (true) or
        // the first (false).
        adapter.addItems(mineManager.getCommentRepliesUIData(data, currentItemCount > 0, false));
        if (currentItemCount > 0) {
            // After a later page is appended, the list scrolls by the refresh layout's loading
            // height after 10 ms, bringing the new rows into view.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollBy(0, refreshLayout.getLoadingHeight(), new AccelerateInterpolator());
                }
            }, 10);
        }
        updateEmptyView();
    }

    @Override
    public void onError(int err, String message) {
        if (isActivityIsDestroyed()) {
            return;
        }

        loadingDialog.dismiss();
        refreshLayout.f();

        // A null or empty message shows no toast, but the loading dialog and the empty view are
        // still updated.
        if (!TextUtils.isEmpty(message)) {
            showToastLong(message, ToastMaster.TYPE_WARN);
        }
        updateEmptyView();
    }

    @Override
    public void clickRight(View v) {
        // The action bar's right-hand button opens the notice settings screen.
        AppNoticeSettingActivity_.intentBuilder(this).start();
    }

    private void updateEmptyView() {
        int itemCount = adapter.getItemCount();
        // The empty view shows only while the adapter has zero rows, including after a failed
        // first load.
        emptyView.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);
    }
}
