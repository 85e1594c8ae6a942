/*
 * Shows the users that match a search by keyword, gender, age and single status, all passed in as
 * string extras. afterViews builds a list with pull-to-refresh and load-more switched off, shows
 * the loading dialog and calls ContactManager.findXY with this activity as its IDataCallBack.
 * onSuccess passes the UserInfoResult to showUserInfo, which appends the entries to
 * FanFeedAdapter. onError only shows the description. Both paths dismiss the dialog and end in
 * updateEmptyView, which sets RESULT_OK only when at least one user is listed.
 */
package com.prinomex.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.UserInfo;
import com.prinomex.bean.UserInfoResult;
import com.prinomex.manager.ContactManager;
import com.prinomex.ui.adapter.FanFeedAdapter;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_of_search_result)
public class SearchOFResultActivity extends BaseActivity implements IDataCallBack {

    @Extra String keyword;//Index
    /**
     * Filter values that SearchOFResultActivity_ fills from the Gender, Age and Single extras.
     * They go to findXY as given and stay null if the extra was absent.
     */
    @Extra String gender;
    @Extra String age;
    @Extra String single;

    @ViewById RecyclerView recyclerView;
    @ViewById SHSwipeRefreshLayout refreshLayout;
    @ViewById TextView emptyView;
    @Bean ContactManager contactManager;

    /**
     * Created in initRecyclerView before any result can arrive; showUserInfo appends to it and
     * updateEmptyView reads its count.
     */
    FanFeedAdapter adapter;
    @Override
    public void onSuccess(Object object) {
        // The cast assumes the callback delivers a UserInfoResult; any other type throws
        // ClassCastException here.
        showUserInfo((UserInfoResult) object);
    }

    @AfterViews
    void afterViews() {
        initTitle("搜索结果", true,
                -1, -1, -1, false);
        initRecyclerView();
        loadingDialog.show();
        searchUsers();
    }


    private void initRecyclerView() {
        // The list is filled by one search, so pull-to-refresh and load-more are both disabled.
        refreshLayout.setRefreshEnable(false);
        adapter = new FanFeedAdapter(this);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        refreshLayout.setLoadmoreEnable(false);
    }

    public void clickUserInfo(View v) {
        // Relies on the clicked view's tag holding a UserInfo. A missing tag fails on userInfo.ID.
        UserInfo userInfo = (UserInfo)v.getTag();
        XYQHomeActivity_.intent(this).userId(userInfo.ID).userName(userInfo.Name).start();
    }

    private void searchUsers() {
        // Hands this activity to findXY as the IDataCallBack; onSuccess and onError are that
        // interface's methods.
        contactManager.findXY(this, keyword, gender, age, single);
    }

    public void showUserInfo(UserInfoResult result) {
        loadingDialog.dismiss();
        refreshLayout.f();
        refreshLayout.setLoadmoreEnable(false);
        adapter.addItems(result.getUiList(this));
        updateEmptyView();
    }

    @Override
    public void onError(int errorCode, String description) {
        loadingDialog.dismiss();
        refreshLayout.f();
        // An empty or null description gives no toast, but the empty view is still updated.
        if (!TextUtils.isEmpty(description)) {
            showTipsToastLong(description);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("很抱歉，没找到匹配的用户。");
        } else {
            // RESULT_OK is set only when at least one user is listed, so a caller that opened this
            // screen for a result sees it only after a non-empty search.
            setResult(RESULT_OK);
            emptyView.setVisibility(View.GONE);
        }
    }
}
