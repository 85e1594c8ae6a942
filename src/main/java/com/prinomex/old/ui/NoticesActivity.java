/*
 * Lists push notices for the current user in pages of 20. A header pull reloads from the start; a
 * footer pull appends the page after the last row's Push_id. The blocking calls in loadNotices and
 * requestDeleteNotice pass their responses to @UiThread handlers. The handlers update the adapter,
 * the footer state and the delete-all button in the action bar. Each non-empty load also clears
 * the user's stored new-notice flag and posts EVENT_NOTICE_TAG_CHANGED.
 */
package com.prinomex.old.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.Notice;
import com.prinomex.old.bean.NoticeData;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.User;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.ui.adapter.NoticesAdapter;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.PullToRefreshView;
import com.prinomex.old.widget.ToastUtil;

import org.androidannotations.annotations.UiThread;

public class NoticesActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    PullToRefreshView refreshView;

    ListView listView;

    NoticesAdapter adapter;

    UserMethod userMethod;

    CCXRestErrorHandler errorHandler;

    /**
     * Requires the view fields, adapter, userMethod and errorHandler to be set. Unlike the news
     * screen, it always starts a refresh, even if one is already running.
     */
    void resetConfiguration() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has shown, not only notice ones.
        notificationManager.cancelAll();
        initActionBar(getString(R.string.target_function_notice), true, null, null);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setHeaderEnabled(true);
        refreshView.setFooterEnabled(false);
        refreshView.refresh();
    }

    /**
     * The flag key is the user id followed by "HAVE_A_NEW_NOTICE". The flag is cleared only when a
     * user is logged in, but the event is posted in every case.
     */
    private void clearNewNoticeFlag() {
        if(UserUtil.getCurrentUser() != null)
            CommonUtils.saveString(this, UserUtil.getUserId()
                + "HAVE_A_NEW_NOTICE", "");
        eventBus
            .post(CCXEvent.GeneralEvent.EVENT_NOTICE_TAG_CHANGED);
    }

    void onNoticeClick(Notice notice) {

    }

    /**
     * nextId stays 0 for a refresh or an empty list. Otherwise it is the Push_id of the last row;
     * for example, 20 rows ending at Push_id 57 make the footer ask for 20 notices after 57.
     */
    void loadNotices(boolean isRefresh) {
        userMethod.setRootUrl(UrlManager.getUrl("Get_push_log_by_user"));
        userMethod.setRestErrorHandler(errorHandler);
        long nextId = 0;
        if (adapter.getCount() > 0 && !isRefresh) {
            nextId = adapter.getNotice(adapter.getCount() - 1).Push_id;
        }
        onNoticesLoaded(userMethod.getNotice(UserUtil.getUserId(), 20, nextId), isRefresh);
    }

    /**
     * With no logged-in user, the handler receives a null result, which only dismisses the
     * progress bar.
     */
    void requestDeleteNotice(String pushId){
        userMethod.setRootUrl(UrlManager.getUrl("Delete_push_log"));
        userMethod.setRestErrorHandler(errorHandler);
        User currentUser = UserUtil.getCurrentUser();
        if(currentUser == null) {
            onDeleteNoticeResult(null, pushId);
            return;
        }
        onDeleteNoticeResult(userMethod.deleteNotice(currentUser.getID(), pushId,UserUtil.getToken()),pushId);
    }

    @UiThread
    public void onDeleteNoticeResult(Response<String> result,String pushId){
        progressBar.dismiss();
        if(result != null && result.Code ==0){
            ToastUtil.show(this,R.string.tips_delete_all_message_success,1);
            adapter.setNotices(null);
            initActionBar(getString(R.string.target_function_notice), true,"", null);
            if(TextUtils.isEmpty(pushId))
                refreshView.refresh();
        }else if(result != null) {
            ToastUtil.show(this, AppLogger.getErrorMessage(String.valueOf(result.Code)),1);
        }
    }

    @UiThread
    void onNoticesLoaded(Response<NoticeData> response, boolean isRefresh) {
        // Both spinners are stopped because one handler serves both header and footer loads.
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
        if (response != null && response.Code == 0) {
            // Returns early on a null or zero-amount response, which also skips the empty-list
            // title reset at the end.
            if (response.Data == null || response.Data.Amount == 0) {
                ToastUtil.show(this, R.string.tips_no_more, 1);
                return;
            } else {
                clearNewNoticeFlag();
                // Amount is taken as the total, compared against the rows held. For example, with
                // Amount 45, 40 held rows keep the footer on and 45 rows turn it off; fewer rows
                // than Amount enable it, and more rows leave it unchanged.
                int amount = response.Data.Amount;
                if (isRefresh) {
                    // The delete-all button is added only on a refresh that returned data.
                    initActionBar(getString(R.string.target_function_notice), true,getString(R.string.delete_all), null);
                    adapter.setNotices(response.Data.Messages);
                } else {
                    adapter.addNotices(response.Data.Messages);
                }
                if (amount == adapter.getCount()) {
                    refreshView.setFooterEnabled(false);
                } else if (amount > adapter.getCount()) {
                    refreshView.setFooterEnabled(true);
                }
            }
        } else if(response == null){
            ToastUtil.show(this, R.string.tips_unknown_error,1);
        }else{
            AppLogger.logError(response.Code + "");
        }
        // Whatever path ran above, except the early return, an empty list means no right button.
        if(adapter.getCount() == 0){
            initActionBar(getString(R.string.target_function_notice), true, null, null);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadNotices(true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadNotices(false);
    }

    public void clickRight(View view) {
        showDeleteAllDialog();
    }

    /**
     * Both listeners receive this activity and decide what each button does.
     */
    private void showDeleteAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.tips_title);
        builder.setMessage(R.string.tips_delete_all_message);
        builder.setPositiveButton(R.string.tips_btn_no,new DeleteAllPositiveListener(this));
        builder.setNegativeButton(R.string.tips_btn_yes_1,new DeleteAllNegativeListener(this));
        builder.show();
    }

}
