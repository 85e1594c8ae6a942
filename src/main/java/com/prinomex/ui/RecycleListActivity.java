package com.prinomex.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.XYQList;
import com.prinomex.bean.XYQListData;
import com.prinomex.event.CCXEvent;
import com.prinomex.ui.adapter.ArticleFeedAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 垃圾桶：the user's deleted posts. A post can be restored (the row's third button) or deleted for
 * good (its share button, which reads "彻底删除" here). Pages load after the last shown Of_id as the
 * list reaches its end.
 */
@EActivity(R.layout.activity_recycle_list)
public class RecycleListActivity extends XYQBaseListActivity implements IDataCallBack<XYQList> {

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    SHSwipeRefreshLayout refreshLayout;
    @ViewById
    TextView emptyView;

    private ArticleFeedAdapter adapter;

    @Override
    protected ArticleFeedAdapter getAdapter() {
        return adapter;
    }

    @Override
    @AfterViews
    void initManagers() {
        super.initManagers();
        setupActionBar("垃圾桶", true, -1, -1, -1, false);
        setupList();
        loadingDialog.show();
        loadPage();
    }

    private void setupList() {
        refreshLayout.setRefreshEnable(false);
        adapter = new ArticleFeedAdapter(this);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int lastDy;

            // loads the next page once the list was scrolled down to its end
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!recyclerView.canScrollVertically(1) && !refreshLayout.i() && lastDy > 0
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
        });
        refreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.a() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
                loadPage();
            }

            @Override
            public void a(float percent, int pixels) {
            }

            @Override
            public void b(float percent, int pixels) {
            }
        });
    }

    private void loadPage() {
        xyqManager.requestRecycleHistory(adapter.lastItemId(), this, false);
    }

    @Override
    public void onSuccess(XYQList xyqList) {
        if (isActivityIsDestroyed()) {
            return;
        }
        loadingDialog.dismiss();
        refreshLayout.f();
        adapter.addItems(xyqManager.getUIData(xyqList, adapter.getItemCount() > 0, false));
        updateEmptyView();
    }

    @Override
    public void onError(int code, String message) {
        if (isActivityIsDestroyed()) {
            return;
        }
        loadingDialog.dismiss();
        refreshLayout.f();
        if (!TextUtils.isEmpty(message)) {
            showTipsToastLong(message);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 彻底删除：removes the post for good after a confirmation.
     */
    public void deleteArticle(final View anchorView) {
        MobclickAgent.onEvent(this, "event_target_click_real_delete_from_recycle");
        new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final XYQListData target = (XYQListData) anchorView.getTag();
                loadingDialog.show();
                xyqManager.deleteXYQ(new IDataCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        loadingDialog.dismiss();
                        adapter.removeItem(target);
                        updateEmptyView();
                        showTipsToastLong("删除成功");
                    }

                    @Override
                    public void onError(int code, String message) {
                        loadingDialog.dismiss();
                        if (!TextUtils.isEmpty(message)) {
                            showWarnToastLong(message);
                        }
                    }
                }, target.Of_id);
            }
        }, "确定彻底删除该心友圈?（不可恢复）", false).show();
    }

    /**
     * 恢复：the row's third button puts the post back on the user's home; the user's home reloads on
     * EVENT_REFRESH_MY_XYQ_HOME.
     */
    @Override
    public void clickComment(View view) {
        MobclickAgent.onEvent(this, "event_target_click_recover_from_recycle");
        final XYQListData target = (XYQListData) view.getTag();
        loadingDialog.show();
        xyqManager.recoverXYQ(new IDataCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                loadingDialog.dismiss();
                adapter.removeItem(target);
                updateEmptyView();
                eventBusHelper.post(CCXEvent.GeneralEvent.EVENT_REFRESH_MY_XYQ_HOME);
                showTipsToastLong("恢复成功");
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(message)) {
                    showWarnToastLong(message);
                }
            }
        }, target.Of_id);
    }
}
