/*
 * Shows a paged list of users for one owner, either fans or followed users depending on the type
 * extra, and lets the viewer follow or unfollow each entry. afterViews sets the title and list,
 * then loadFans asks xyqManager for a page and passes this activity as the callback. onSuccess
 * hands the page to onFansLoaded, which appends it and advances the lastFanId cursor and the
 * loadedCount that the next request and the empty-state logic read. Scrolling to the end fetches
 * further pages through the refresh layout's listener. Follow and unfollow results edit the Fan in
 * place through the adapter rather than reloading the list.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Fan;
import com.prinomex.bean.Fans;
import com.prinomex.bean.XYQAttentionRequest;
import com.prinomex.manager.XYQManager;
import com.prinomex.ui.adapter.FanFeedAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.UserUtil;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_article_fans)
public class FansActivity extends BaseActivity implements IDataCallBack {

    // "F" lists the fans, "T" lists the followed users
    @Extra
    public String type;

    /**
     * User whose list is shown; compared with the current user ID to choose own-or-other wording,
     * the get-more prompt and the navigation flags.
     */
    @Extra
    public long ownerId;

    @Bean
    XYQManager xyqManager;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    SHSwipeRefreshLayout refreshLayout;

    @ViewById
    TextView emptyView;

    @ViewById
    View getMoreView;

    FanFeedAdapter adapter;

    /**
     * Paging cursor: 0 until the first page arrives, then the value the latest page reported, sent
     * with every later request.
     */
    private long lastFanId;
    /**
     * Running total of loaded entries; used as the offset for building UI items and, at 3 or
     * fewer, to show the get-more-fans prompt on one's own fan list.
     */
    private int loadedCount;

    @AfterViews
    void afterViews() {
        boolean isSelf = ownerId == UserUtil.getCurrentUserID();
        String title;
        // Example: type F with ownerId equal to the current user gives the own-fans title; any
        // type other than F or T, including null, ends in the last branch.
        if ("F".equals(type) && isSelf) {
            title = "我的粉丝";
        } else if("F".equals(type)) {
            title = "他的粉丝";
        } else if("T".equals(type) && isSelf) {
            title = "我关注的人";
        } else {
            title = "他关注的人";
        }

        setupActionBar(title, true, -1, -1, -1, false);
        initRecyclerView();
        // Dismissed in onFansLoaded or onError, whichever the first request ends in.
        progressDialog.show();
        loadFans();
    }

    private void initRecyclerView() {
        // Pull-to-refresh is off; paging runs through the listener's b callback below, which calls
        // loadFans.
        refreshLayout.setRefreshEnable(false);
        adapter = new FanFeedAdapter(this);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // dy of the latest onScrolled call since the last state change; positive means the
            // last movement was downward.
            private int lastDy;

            // loads the next page once the list was scrolled down to its end
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Needs the list at its end, a downward last movement and the two refreshLayout
                // checks (i false, h true) before calling refreshLayout.b; lastDy is then reset so
                // a later state change with no new downward scroll cannot pass the check.
                if (isAtBottom(recyclerView) && !refreshLayout.i() && lastDy > 0
                        && refreshLayout.h()) {
                    refreshLayout.b();
                }
                lastDy = 0;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastDy = dy;
            }

            // True when visible extent plus scroll offset reaches the total range; for example
            // extent 800, offset 1200 and range 2000 gives 2000 >= 2000. A null view counts as not
            // at the bottom.
            public boolean isAtBottom(RecyclerView recyclerView) {
                if (recyclerView == null) {
                    return false;
                }
                return recyclerView.computeVerticalScrollExtent()
                        + recyclerView.computeVerticalScrollOffset() >= recyclerView
                        .computeVerticalScrollRange();
            }

        });
        refreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.a() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
                loadFans();
            }

            @Override
            public void a(float percent, int pixels) {
            }

            @Override
            public void b(float percent, int pixels) {
            }
        });
    }

    /**
     * Reads the Fan from the tapped view's tag; when the list belongs to someone else the start
     * also carries NEW_TASK and CLEAR_TOP flags.
     */
    public void clickUserInfo(View view) {
        final Fan fan = (Fan) view.getTag();
        if (ownerId == UserUtil.getCurrentUserID()) {
            XYQHomeActivity_.intent(this).withUserId(fan.ID).withUserName(fan.Name).start();
        } else {
            XYQHomeActivity_.intent(this).withUserId(fan.ID).withUserName(fan.Name).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        }
    }

    /**
     * Asks for confirmation first; only the dialog's confirm listener sends the request with code
     * D for the Fan in fanView's tag.
     */
    public void cancelAttention(final View fanView) {
        MobclickAgent.onEvent(this, "event_target_click_cancel_fans_from_fans_activity");
        new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Fan fan = (Fan) fanView.getTag();
                XYQAttentionRequest xyqAttentionRequest = new XYQAttentionRequest(fan.ID, "D");
                xyqManager.postFansUser(new IDataCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // On success the Fan is edited in place: ID_o_attention is cleared and
                        // Both_attention X becomes Y while any other value becomes empty;
                        // attention below maps Y back to X.
                        fan.ID_o_attention = "";
                        fan.Both_attention = "X".equals(fan.Both_attention) ? "Y" : "";
                        showTipsToastLong("成功取消关注");
                        adapter.updateFan(fan);
                        updateEmptyState();
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (!TextUtils.isEmpty(message)) {
                            showWarnToastLong(message);
                        }
                        updateEmptyState();
                    }
                }, xyqAttentionRequest);
            }
        }, "确定不再关注此心友？", false).show();
    }

    /**
     * Sends the request with code F for the tagged Fan without a confirmation dialog; on error
     * only a toast appears and the Fan is left unchanged.
     */
    public void attention(View view) {
        MobclickAgent.onEvent(this, "event_target_click_attention_fans_from_fans_activity");
        final Fan fan = (Fan) view.getTag();
        XYQAttentionRequest xyqAttentionRequest = new XYQAttentionRequest(fan.ID, "F");
        xyqManager.postFansUser(new IDataCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The old value is read before being overwritten: Y becomes X and anything else
                // becomes empty, the reverse of the mapping in cancelAttention.
                String oldBothAttention = fan.Both_attention;
                fan.ID_o_attention = "X";
                fan.Both_attention = "Y".equals(oldBothAttention) ? "X" : "";
                showTipsToastLong("成功关注心友");
                adapter.updateFan(fan);

            }

            @Override
            public void onError(int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    showWarnToastLong(message);
                }
            }
        }, xyqAttentionRequest);
    }

    /**
     * Uses the current lastFanId, so the first call (cursor 0) fetches the first page and each
     * later call the page after the last one loaded.
     */
    private void loadFans() {
        xyqManager.getFans(this, type, lastFanId, ownerId);
    }

    @Override
    public void onSuccess(Object o) {
        // The activity is registered raw as the getFans callback, so the result arrives as Object
        // and is cast to Fans here.
        onFansLoaded((Fans) o);
    }

    public void onFansLoaded(Fans fans) {
        progressDialog.dismiss();
        refreshLayout.f();
        // Once a page reports no next page, load-more is switched off and scrolling sends no
        // further requests.
        if (!fans.hasNextPage()) {
            refreshLayout.setLoadmoreEnable(false);
        }
        this.lastFanId = fans.getLastFanId();
        // loadedCount is passed before being increased, so new items are built with the count
        // already shown as offset; after a first page of 3, the second page is built with offset 3
        // and loadedCount then grows by its fansCount.
        adapter.addItems(fans.getUiList(this, loadedCount));
        loadedCount += fans.fansCount;
        updateGetMoreVisibility();
    }

    @Override
    public void onError(int code, String message) {
        progressDialog.dismiss();
        refreshLayout.f();
        if (!TextUtils.isEmpty(message)) {
            showTipsToastLong(message);
        }
        updateEmptyState();
    }

    /**
     * The get-more entry shows only on one's own fan list while 3 or fewer entries have loaded;
     * loadedCount 2 shows it, 4 hides it.
     */
    private void updateGetMoreVisibility() {
        boolean isSelf = ownerId == UserUtil.getCurrentUserID();
        getMoreView.setVisibility(View.GONE);
        if ("F".equals(type) && isSelf && loadedCount <= 3) {
            getMoreView.setVisibility(View.VISIBLE);
        }
    }

    private void updateEmptyState() {
        // Emptiness is judged by the adapter's item count, not by loadedCount.
        boolean isEmpty = adapter.getItemCount() == 0;
        boolean isSelf = ownerId == UserUtil.getCurrentUserID();
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        updateGetMoreVisibility();
        // Text is picked by type and ownership; when no branch applies, such as one's own fan list
        // with more than 3 loaded or a type other than F or T, the empty view is hidden even if
        // the list is empty.
        String emptyText = "";
        if ("F".equals(type) && isSelf && loadedCount <= 3) {
            emptyText = "您目前的粉丝数太少了，快点击下方获取更多粉丝按钮去获取更多粉丝吧！";
        } else if ("F".equals(type) && !isSelf) {
            emptyText = "他目前还没有粉丝哦，快去成为他的第一个粉丝吧";
        } else if ("T".equals(type) && isSelf) {
            emptyText = "您目前还没有关注心友哦";
        } else if ("T".equals(type)) {
            emptyText = "他目前还没有关注心友哦";
        }
        if (TextUtils.isEmpty(emptyText)) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setText(emptyText);
        }
    }

    public void getMoreFans(View view) {
        MobclickAgent.onEvent(this, "event_target_click_get_more_fans_from_my_fans");
        MoreFansDesActivity_.intentBuilder(this).start();
    }
}
