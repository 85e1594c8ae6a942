/*
 * Shows the user's block list in a RecyclerView and lets the user unblock people or open a user's
 * home page. After the views are bound, the list is set up with refresh and load-more turned off,
 * and XYQManager loads the list with this activity as the callback. onSuccess passes the result to
 * onBlockListLoaded, and onError dismisses the loader and shows any message. A block-list-changed
 * event clears the adapter and loads again. The empty view is updated after each load, error and
 * unblock.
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
import com.prinomex.bean.BlockUserBean;
import com.prinomex.bean.BlockUserList;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.XYQManager;
import com.prinomex.ui.adapter.SimpleFeedAdapter;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_block_users)
public class BlockListActivity extends BaseActivity implements IDataCallBack {
    @Bean
    XYQManager xyqManager;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    SHSwipeRefreshLayout refreshLayout;

    @ViewById
    TextView emptyView;

    SimpleFeedAdapter adapter;

    @Override
    public void onSuccess(Object o) {
        onBlockListLoaded((BlockUserList) o);
    }

    @AfterViews
    void afterViews() {
        // The title is a fixed Chinese string, not a resource.
        setupActionBar("黑名单", true, -1, -1, -1, false);
        setupList();

        loadingDialog.show();
        loadBlockList();
    }

    @Override
    protected void initViews() {
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    public void onEvent(CCXEvent.GeneralEvent evt) {
        if (evt == CCXEvent.GeneralEvent.EVENT_BLOCK_LIST_CHANGED) {
            // onBlockListLoaded only appends, so the adapter is cleared first to keep rows from
            // being duplicated.
            adapter.clear();
            loadBlockList();
        }
    }

    private void setupList() {
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setLoadmoreEnable(false);

        adapter = new SimpleFeedAdapter(this);
        recyclerView.setAdapter(adapter);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

    }

    public void clickUserInfo(View view) {
        // The row's tag holds its BlockUserBean; the flags reuse an existing home screen instead
        // of stacking a new one.
        BlockUserBean item = (BlockUserBean)view.getTag();
        XYQHomeActivity_.intent(this).userId(item.ID).userName(item.Name).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
    }

    public void unBlock(final View view) {
        // tag_first holds the user and tag_second holds the row position used on success.
        final BlockUserBean targetUser = (BlockUserBean)view.getTag(R.id.tag_first);

        // Posts the user's ID with "U". On success the row is removed locally rather than by
        // reloading the list.
        xyqManager.postBlockUser(new IDataCallBack<Object>(){

            @Override
            public void onSuccess(Object o) {
                loadingDialog.dismiss();

                adapter.removeAt((int)view.getTag(R.id.tag_second));
                // A count of exactly 1 after the removal clears the adapter too, so the empty view
                // shows.
                if (adapter.getItemCount() == 1) {
                    adapter.clear();
                }
                updateEmptyView();

                showTipsToastLong("取消黑名单成功");
            }

            @Override
            public void onError(int error, String message) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(message)) {
                    showWarnToastLong(message);
                }
            }
        }, targetUser.ID, "U");
    }

    private void loadBlockList() {
        xyqManager.getBlockList(this);
    }

    public void onBlockListLoaded(BlockUserList list) {
        loadingDialog.dismiss();

        // The list is converted to display items with this activity as context and appended to the
        // adapter.
        adapter.addItems(list.getUiList(this));

        updateEmptyView();
    }

    @Override
    public void onError(int error, String message) {
        loadingDialog.dismiss();
        refreshLayout.f();

        // An error with an empty message shows no toast, but the empty view is still updated.
        if (!TextUtils.isEmpty(message)) {
            showTipsToastLong(message);
        }

        updateEmptyView();
    }

    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void getMoreFans(View view) {
        // An analytics event is recorded before the fans screen opens.
        MobclickAgent.onEvent(this, "event_target_click_get_more_fans_from_my_fans");
        MoreFansDesActivity_.intentBuilder(this).start();

    }
}
