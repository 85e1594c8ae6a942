/*
 * Shows the user's conversation list. The first entry of each chat-list response goes into a fixed
 * header row, and the rest go into the swipeable adapter. afterViews builds the list, shows the
 * loading dialog and requests the data, and the callback dismisses the dialog and refills the
 * rows. Event-bus events either reload at once or set pendingReload, which onRestart uses, so a
 * paused screen reloads only when it comes back. Taps open the notices screen for the header or a
 * chat screen for other rows. A long press asks for confirmation, sends a remove request and drops
 * the row when it succeeds.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ChatList;
import com.prinomex.bean.ChatListItem;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ActivityManager;
import com.prinomex.manager.PrivateMsgManager;
import com.prinomex.ui.adapter.MsgListAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.SwipeListView;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The class implements both list listeners itself so setupListView can register this instance for
 * taps and long presses.
 */
@EActivity(R.layout.activity_msg_list)
public class MsgListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Injected before the views exist, and used for both the chat-list request and the remove
     * request.
     */
    @Bean
    PrivateMsgManager privateMsgManager;

    @ViewById
    SwipeListView listView;

    /**
     * Holds every chat entry except the first, which goes to the header. It is created in
     * setupListView.
     */
    private MsgListAdapter adapter;
    /**
     * Inflated from the same row layout as the adapter's rows. Its tag holds the header's
     * ChatListItem, which onItemClick reads back.
     */
    private View headerView;
    /**
     * Set when a reload is wanted while the screen is paused or after a message was sent, and
     * cleared once loadChatList runs.
     */
    private boolean pendingReload;


    @AfterViews
    void afterViews() {
        setupActionBar("消息列表", true, R.drawable.v2_btn_option, R.drawable.icon_action_search_xy, R.drawable.icon_text_friend_list, false);
        // Must run before loadChatList, because the callback writes into adapter and headerView.
        setupListView();
        // Dismissed by both the success and the error branch of the callback.
        loadingDialog.show();
        loadChatList();

        //启动应用，查看消息后，应该消除“有了新的提示”
        clearNoticeFlag();
    }

    /**
     * Each call issues a fresh request, and the result replaces the rows rather than appending,
     * because renderChatList clears the adapter first.
     */
    private void loadChatList() {
        privateMsgManager.requestChatList(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                renderChatList((ChatList) o);
            }

            @Override
            public void onError(int code, String message) {
                // On error the rows already shown stay as they were. An empty message shows no
                // toast.
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(message)) {
                    showTipsToastLong(message);
                }
            }

            // Example: a response of 3 entries puts entry 0 in the header and 2 rows in the
            // adapter. A null or empty response leaves the adapter empty, but the header keeps
            // whatever was bound to it last.
            private void renderChatList(ChatList chatList) {
                loadingDialog.dismiss();
                adapter.clearItems();
                if (chatList == null || chatList.List == null || chatList.List.isEmpty()) {
                    return;
                }
                // the first entry is shown in the header (notices)
                bindHeader(chatList.List.get(0));
                // Removing the entry from the response list keeps the header entry from also
                // appearing as a normal row.
                chatList.List.remove(0);
                adapter.addItems(chatList.List);
            }
        });
    }

    /**
     * The tag is set so that onItemClick can recover the item later. The row is drawn by the
     * adapter's own bindItem through a fresh ViewHolder over headerView.
     */
    private void bindHeader(ChatListItem item) {
        headerView.setTag(item);
        adapter.bindItem(item, new MsgListAdapter.ViewHolder().bindViews(headerView), true);
    }


    /**
     * Blanks the per-user preference key, built from the user ID plus a fixed suffix, only when a
     * user is logged in. The event is posted either way so that listeners can refresh their notice
     * indicator.
     */
    private void clearNoticeFlag() {
        if (UserUtil.getCurrentUser() != null) {
            CCXUtil.savePara(this, UserUtil.getCurrentUserID() + "HAVE_A_NEW_NOTICE", "");
        }
        eventBus.post(CCXEvent.GeneralEvent.EVENT_NOTICE_TAG_CHANGED);
    }

    private void setupListView() {
        adapter = new MsgListAdapter(this);
        headerView = LayoutInflater.from(this).inflate(R.layout.item_msg_list, null);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // The header can't be swiped and its delete button is hidden, so the notices entry can't
        // be removed.
        listView.setHeaderViewCanSwipe(false);
        headerView.findViewById(R.id.delete).setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in releaseResources, so this screen gets events only between
        // those two calls.
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_NEW_PRIVATE_MSG_REPLIES) {
            // The check and the reload are posted to the list view so they run on the UI thread,
            // where the adapter is touched.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // While paused, the reload is only flagged and onRestart runs it.
                    if (isActivityIsPause()) {
                        pendingReload = true;
                    } else {
                        loadChatList();
                        pendingReload = false;
                    }
                }
            });
        } else if (event == CCXEvent.GeneralEvent.EVENT_MSG_HAS_SEND) {
            // After a message is sent, the list is not reloaded now but flagged for onRestart.
            pendingReload = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the screen returns after being stopped, for example when the user
        // comes back from a chat screen.
        if (pendingReload) {
            loadChatList();
            pendingReload = false;
        }
        // The notice flag is cleared on every return, not only on the first start.
        clearNoticeFlag();
    }

    @Override
    public void clickRight(View view) {
        int id = view.getId();
        // Any id other than btn1 or btn3 falls through to the last branch.
        if (id == R.id.btn1) {
            // 设置
            MobclickAgent.onEvent(this, "event_target_go_to_private_setting");
            PrivacySettingActivity_.intentBuilder(this).start();
        } else if (id == R.id.btn3) {
            //进入好友列表
            MobclickAgent.onEvent(this, "event_target_go_to_friend_list");
            FriendListActivity_.intentBuilder(this).start();
        } else {
            // 放到搜帮手
            MobclickAgent.onEvent(this, "event_target_go_to_find_xy_from_chat_list");
            FindXYV2Activity_.intentBuilder(this).start();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatListItem chatListItem = null;
        // Position 0 is always the header, because it is the only header view added.
        if (position == 0) {
            chatListItem = (ChatListItem) headerView.getTag();
            NoticesActivity_.intentBuilder(this).start();
            if (chatListItem != null) {
                // Unread is cleared only locally and the header is redrawn at once. No request is
                // sent here.
                chatListItem.Unread = "";
                bindHeader(chatListItem);
            }
        } else {
            // The item is read through the parent's adapter, which counts the header in its
            // positions. Indexing adapter directly with this position would be off by one.
            chatListItem = (ChatListItem) parent.getAdapter().getItem(position);
            MobclickAgent.onEvent(this, "event_target_go_to_chat_detail_from_msg_list");
            PrivateMsgActivity_.intentBuilder(this).withId(chatListItem.ID).start();
        }
        if (chatListItem != null) {
            chatListItem.Unread = "";
        }
        // Redraws the rows so that a cleared unread mark disappears.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected boolean canFinishOnBack() {
        // Routes the base class's back handling through onBackPressed, so the home-screen check
        // there also applies.
        onBackPressed();
        return false;
    }

    public void deleteMsg(View view) {
        // The view's tag must hold the ChatListItem to delete. onItemLongClick wraps the item in a
        // throwaway View to meet this.
        final ChatListItem chatItem = (ChatListItem) view.getTag();

        CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener runs only when the dialog is confirmed.
                loadingDialog.show();
                privateMsgManager.requestRemoveMst(new IDataCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        loadingDialog.dismiss();
                        showTipsToastLong("删除成功");
                        // On success the row is dropped locally and nothing is reloaded.
                        adapter.remove(chatItem);
                        listView.clearCurrent();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On failure the row stays in the list.
                        loadingDialog.dismiss();
                        if (!TextUtils.isEmpty(message)) {
                            showWarnToastLong(message);
                        }
                    }
                }, chatItem.ID);
            }
        }, "确定删除您和该心友的所有聊天记录?", false);
        dialog.show();

    }

    @Override
    public void onBackPressed() {
        // A count of 1 means this is the only activity tracked, so the main screen is started
        // before this one finishes.
        if (ActivityManager.getSXActivityManager().getCount() == 1) {
            //启动消息界面后，直接返回，应该进入首页
            TargetMainActivity_.intentBuilder(this).start();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press on the header returns false, so the press is not consumed and nothing is
        // deleted.
        if (position != 0) {
            ChatListItem chatItem = (ChatListItem) parent.getAdapter().getItem(position);
            View v = new View(this);
            v.setTag(chatItem);
            deleteMsg(v);
            return true;
        }
        return false;
    }
}
