/*
 * Shows the signed-in user's push notices in a pull-to-refresh list and lets the user delete them.
 * A header pull reloads the first page and replaces the list, while a footer pull fetches the page
 * after the last listed notice. Each network call runs in a @Background method and hands its
 * result to a matching @UiThread callback, which updates the adapter, the footer and the action
 * bar. Each request first points the shared noticeService at its own root URL. A loaded page
 * clears the per-user new-notice flag and posts a change event.
 */
package com.prinomex.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Notice;
import com.prinomex.bean.NoticeData;
import com.prinomex.bean.Response;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.NoticeAdapter;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_notice_list)
public class NoticesActivity extends BaseActivity implements
        PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {


    @ViewById
    PullToRefreshView refreshView;
    @ViewById
    ListView listView;

    @Bean
    NoticeAdapter adapter;

    @RestService
    UserMethod noticeService;
    @Bean
    CCXRestErrorHandler errorHandler;

    @AfterViews
    void afterViews() {
        //清除通知栏显示
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
        // Starts with no right-hand icon (-1); the delete-all icon is added only when a header
        // refresh returns notices.
        setupActionBar(getString(R.string.target_function_notice), true, -1, -1, -1, false);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.isAllowDisplayHeader(true);
        // The footer stays hidden until a loaded page reports more notices than are listed.
        refreshView.isAllowDisplayFooter(false);
        refreshView.openRefreshView();
    }

    /**
     * Overwrites the per-user flag, keyed by user ID plus the suffix, with an empty value. The
     * event is posted even with no signed-in user.
     */
    private void markNoticesRead() {
        if(UserUtil.getCurrentUser() != null) {
            CCXUtil.savePara(this, UserUtil.getCurrentUserID() + "HAVE_A_NEW_NOTICE", "");
        }
        //send noticemessage
        eventHelper.post(CCXEvent.GeneralEvent.EVENT_NOTICE_TAG_CHANGED);
    }

    /**
     * Both dialog choices reach here with progressDialog showing, and every path ends in
     * onDeleteFinished, which dismisses it.
     */
    @Background
    void deleteNotices(String notice_id) {
        // loadNotices sets a different root URL on the same client, so the URL is set again before
        // each request.
        noticeService.setRootUrl(SystemSettingManager.getUrlByKey("Delete_push_log"));
        noticeService.setRestErrorHandler(errorHandler);
        User currentUser = UserUtil.getCurrentUser();
        if(currentUser == null) {
            // A null response only dismisses the progress dialog; no toast is shown.
            onDeleteFinished(null, notice_id);
            return;
        }
        Response<Object> response = noticeService.deleteNotice(currentUser.getID(), notice_id, UserUtil.getmp());

        onDeleteFinished(response, notice_id);
    }

    @UiThread
    public void onDeleteFinished(Response<Object> response, String notice_id) {
        progressDialog.dismiss();
        // Code 0 is success: the list is emptied and the delete icon removed. Any other code
        // becomes a message via ExceptionUtil, and a null response shows nothing.
        if(response != null && response.Code == 0) {
            ToastMaster.makeText(this, R.string.tips_delete_all_message_success, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            adapter.setNotices(null);
            setupActionBar(getString(R.string.target_function_notice), true, -1, -1, -1, false);

            // Only the dialog's positive button sends an empty id, so only that path reloads from
            // the top; the "X" id leaves the list empty.
            if(TextUtils.isEmpty(notice_id)) {
                refreshView.openRefreshView();
            }
        } else {
            if(response != null) {
                ToastMaster.makeText(this, ExceptionUtil.getValue(String.valueOf(response.Code)), Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            }
        }
    }

    @Background
    void loadNotices(boolean isHeaderRefresh) {
        noticeService.setRootUrl(SystemSettingManager.getUrlByKey("Get_push_log_by_user"));
        noticeService.setRestErrorHandler(errorHandler);

        // A header refresh or an empty list sends 0. Otherwise the last listed Push_id is the
        // cursor: with 20 listed, a footer pull sends item 19's Push_id and asks for 20 more.
        long lastPushId = 0;
        if(adapter.getCount() > 0 && (!isHeaderRefresh)) {
            lastPushId = adapter.getNotice(adapter.getCount()-1).Push_id;
        }
        Response<NoticeData> result = noticeService.getNotice(UserUtil.getCurrentUserID(), 20, lastPushId);

        onNoticesLoaded(result, isHeaderRefresh);
    }

    @UiThread
    void onNoticesLoaded(Response<NoticeData> result, boolean isHeaderRefresh) {
        // Both indicators are stopped whichever pull started the load, before any early return.
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();

        if(result == null || (result.Code != 0)) {
            if(result == null) {
                ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            } else {
                ExceptionUtil.handleExceptionCode(result);
            }
        } else {
            // Null data or a zero Amount returns here and skips the empty-list check below, so the
            // action bar keeps its current icon.
            if(result.getData() == null || result.getData().Amount == 0) {
                ToastMaster.makeText(this, R.string.tips_no_more, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                return;
            } else {
                markNoticesRead();
                int amount = result.getData().Amount;
                if(isHeaderRefresh == true) {
                    setupActionBar(getString(R.string.target_function_notice), true, R.drawable.v2_delete_all_notice, -1, -1, false);
                    adapter.setNotices(result.getData().Messages);
                } else {
                    adapter.addNotices(result.getData().Messages);
                }
                // Compares Amount with the number now listed. With Amount 45, the first page
                // leaves 20 < 45 and shows the footer; after the third page 45 == 45 hides it. If
                // more are listed than Amount, the footer is left as it was.
                if(amount == adapter.getCount()) {
                    refreshView.isAllowDisplayFooter(false);
                } else if(amount > adapter.getCount()) {
                    refreshView.isAllowDisplayFooter(true);
                }
            }
        }

        // Also reached after errors, so an empty list never keeps the delete icon.
        if(adapter.getCount() == 0) {
            setupActionBar(getString(R.string.target_function_notice), true, -1, -1, -1, false);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadNotices(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadNotices(true);
    }

    @ItemClick
    void onNoticeClick(Notice notice) {
    }

    @Override
    public void clickRight(View view) {
        showDeleteDialog();
    }

    private void showDeleteDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(NoticesActivity.this);
        alertDialog.setTitle(R.string.tips_title);
        alertDialog.setMessage(R.string.tips_delete_all_message);
        // Each button dismisses the dialog and shows progressDialog before starting the background
        // delete.
        alertDialog.setPositiveButton(R.string.tips_btn_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                progressDialog.show();
                deleteNotices("");
            }
        });
        alertDialog.setNegativeButton(R.string.tips_btn_yes_1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                progressDialog.show();
                deleteNotices("X");
            }
        });
        alertDialog.show();
    }
}
