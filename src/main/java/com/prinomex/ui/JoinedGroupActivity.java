/*
 * Lists the groups the user has joined, in one of two modes chosen by selectGroup: a plain list,
 * or a picker of groups to share into. afterViews() picks the title and analytics event, builds
 * the RecyclerView and its adapter, shows the progress dialog and starts loadJoinedGroups(). That
 * method asks XXZManager for the groups, and its callback fills the adapter with group rows, a
 * placeholder row or an error toast. A join-change event sets needRefresh, so the list is cleared
 * and fetched again the next time the activity restarts.
 */
package com.prinomex.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.EmptyBean;
import com.prinomex.bean.GroupItem;
import com.prinomex.bean.JoinedGroup;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.XXZManager;
import com.prinomex.ui.adapter.GroupItemAdapter;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_joined_group)
public class JoinedGroupActivity extends BaseActivity {

    @ViewById
    RecyclerView recyclerView;
    /**
     * Set from the "isSelectGroup" intent extra, and stays false when that extra is absent.
     */
    @Extra("isSelectGroup")
    boolean selectGroup = false;
    /**
     * Created in setupRecyclerView(). onRestart() and the load callbacks assume afterViews() has
     * already run.
     */
    private GroupItemAdapter adapter;
    @Bean
    XXZManager xxzManager;
    /**
     * Set only by onEvent() and read in onRestart().
     */
    private boolean needRefresh = false;

    @AfterViews
    void afterViews() {
        if (getSelectGroup()) {
            MobclickAgent.onEvent(this, "event_target_come_in_joined_group_from_share");
        } else {
            MobclickAgent.onEvent(this, "event_target_come_in_joined_group_from_mine");
        }

        setupActionBar(selectGroup ? "要分享到的小组" : "我加入的小组", true, -1, -1, -1, false);
        setupRecyclerView();
        // Both the success path (inside handleGroups) and onError dismiss this dialog.
        progressDialog.show();
        loadJoinedGroups();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (needRefresh) {
            // Clearing first keeps the reload from appending a second copy of the groups below the
            // rows already shown.
            adapter.clear();
            loadJoinedGroups();
        }
    }

    private void loadJoinedGroups() {
        xxzManager.getMyJoinedGroup(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Unchecked cast: a result that is not a JoinedGroup throws ClassCastException
                // here.
                handleGroups((JoinedGroup) o);
            }

            public void handleGroups(JoinedGroup joinedGroup) {
                progressDialog.dismiss();
                // Filtering runs before the emptiness check. In share mode, a list that
                // filterNoAnonymousGroup() empties therefore ends in the placeholder branch.
                if (selectGroup && joinedGroup != null) {
                    joinedGroup.filterNoAnonymousGroup();
                }
                // There are three outcomes. A null result shows an error toast and adds no rows. A
                // result with a null or empty list shows the empty-state row. Otherwise the groups
                // are shown.
                if (joinedGroup == null || joinedGroup.Group_list == null || joinedGroup.Group_list.isEmpty()) {
                    if (joinedGroup != null) {
                        showGroups(null);
                    } else {
                        showWarnToastLong("系统异常，请稍后再试！");
                    }
                } else {
                    showGroups(joinedGroup.Group_list);
                    if (selectGroup) {
                        // In share mode only, the notice row is placed above the group rows that
                        // were just added.
                        adapter.prependItem(new EmptyBean("请确保分享内容与小组话题相关，否则可能会由于被投诉而受到惩罚哦！"));
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // A null or empty message shows no toast, but the dialog closes either way.
                if (!TextUtils.isEmpty(message)) {
                    showWarnToastLong(message);
                }
                progressDialog.dismiss();
            }
        });
    }

    public boolean getSelectGroup() {
        return selectGroup;
    }

    private void showGroups(ArrayList<GroupItem> groupList) {
        // Null or empty input adds a single EmptyBean row whose text depends on the mode.
        // Otherwise the groups are converted by getGroupInfoData() before they are added.
        if (groupList == null || groupList.isEmpty()) {
            adapter.addItem(new EmptyBean(selectGroup ? "您还没有加入一个可以分享的兴趣小组哦！"
                    : "您还没有加入一个兴趣小组，赶快去加入吧！"));
        } else {
            adapter.addItems(xxzManager.getGroupInfoData(groupList, false, false));
        }
    }

    /**
     * Zeroes the add, change and move durations and turns off change animations, so updates appear
     * at once. The cast holds for RecyclerView's default DefaultItemAnimator, which is a
     * SimpleItemAnimator.
     */
    public void disableItemAnimations(RecyclerView recycler) {
        recycler.getItemAnimator().setAddDuration(0);
        recycler.getItemAnimator().setChangeDuration(0);
        recycler.getItemAnimator().setMoveDuration(0);

        ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void setupRecyclerView() {
        adapter = new GroupItemAdapter(this);
        recyclerView.setAdapter(adapter);
        disableItemAnimations(recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);       // Set LayoutManager
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes never alter its own size, so it can skip
        // relaying itself out when items are inserted.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void initViews() {
        // Registering here and unregistering in releaseResources() bound the window in which
        // onEvent() can receive events.
        EventBusHelper.register(this);
    }

    @Override
    protected void releaseResources() {
        EventBusHelper.unregister(this);
    }

    public void onEvent(CCXEvent.GeneralEvent event) {
        // Only EVENT_JOIN_CHANGED matters; every other event leaves the flag unchanged.
        if (event == CCXEvent.GeneralEvent.EVENT_JOIN_CHANGED) {
            event.getMessage();
            needRefresh = true;
        }
    }
}
