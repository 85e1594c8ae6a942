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
import com.prinomex.bean.FlowerHistoryData;
import com.prinomex.bean.FlowerList;
import com.prinomex.manager.FlowerManager;
import com.prinomex.ui.adapter.FlowerHistoryAdapter;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 鲜花记录：the flowers the user received (isGetFlowerList) or gave. Pages are fetched after the
 * last shown entry's GF_ID as the list scrolls to its end. Received flowers can be thanked.
 */
@EActivity(R.layout.activity_flower_history)
public class FlowerHistoryListActivity extends BaseActivity implements IDataCallBack<FlowerList> {

    private static final int REQUEST_THANKS = 1001;

    @Extra
    boolean isGetFlowerList;

    @Bean
    FlowerManager flowerManager;

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    SHSwipeRefreshLayout refreshLayout;
    @ViewById
    TextView emptyView;

    FlowerHistoryAdapter adapter;

    /** GF_ID of the entry being thanked, marked once GrantFlowerActivity reports success. */
    private long thankingId;

    @AfterViews
    void afterViews() {
        setupActionBar(isGetFlowerList ? "收到的鲜花" : "送出的鲜花", true, -1, -1, -1, false);
        setupList();
        loadingDialog.show();
        loadFlowers();
    }

    private void setupList() {
        refreshLayout.setRefreshEnable(false);
        adapter = new FlowerHistoryAdapter(this, isGetFlowerList);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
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
                loadFlowers();
            }

            @Override
            public void a(float percent, int pixels) {
            }

            @Override
            public void b(float percent, int pixels) {
            }
        });
    }

    private void loadFlowers() {
        flowerManager.request(this, adapter.getLastFlowerId(), isGetFlowerList);
    }

    @Override
    public void onSuccess(FlowerList list) {
        loadingDialog.dismiss();
        refreshLayout.f();
        if (list == null || list.List == null || list.List.isEmpty()) {
            refreshLayout.setLoadmoreEnable(false);
        } else {
            adapter.addItems(adapter.buildItems(list, adapter.getItemCount() > 0));
        }
        updateEmptyView();
    }

    @Override
    public void onError(int error, String message) {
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

    public void clickUserInfo(View view) {
        FlowerHistoryData item = (FlowerHistoryData) view.getTag();
        XYQHomeActivity_.intent(this).userId(item.ID).userName(item.Name).start();
    }

    /**
     * 答谢：sends a thank-you flower to the giver of this entry.
     */
    public void clickThanks(View view) {
        MobclickAgent.onEvent(this, "event_target_click_thanks_flower");
        FlowerHistoryData item = (FlowerHistoryData) view.getTag();
        thankingId = item.GF_ID;
        GrantFlowerActivity_.intentBuilder(this).userId(item.ID).setThanksId(item.GF_ID).startForResult(REQUEST_THANKS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_THANKS && resultCode == RESULT_OK) {
            adapter.markThanked(thankingId);
        }
    }
}
