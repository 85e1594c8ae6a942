/*
 * Shows the friend list fetched through PrivateMsgManager. loadFriendList sets up the action bar
 * and the list, shows the progress dialog and requests the list. The request's callback hides the
 * dialog and then either adds the returned users to the adapter or shows the error message.
 * Tapping a row opens XYQHomeActivity_ for that user. The action bar's right button logs an
 * analytics event and opens BlockListActivity_.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.BlockUserBean;
import com.prinomex.bean.BlockUserList;
import com.prinomex.manager.PrivateMsgManager;
import com.prinomex.ui.adapter.FriendListAdapter;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_friend_list)
public class FriendListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    @ViewById
    ListView listView;

    @Bean
    PrivateMsgManager privateMsgManager;
    private FriendListAdapter adapter;

    @AfterViews
    void loadFriendList() {
        setupActionBar("好友列表", true, R.drawable.icon_text_block, -1, -1, false);
        setUpList();
        progressDialog.show();
        privateMsgManager.requestFriendList(new IDataCallBack() {
            @Override
            public void onSuccess(Object object) {
                onListLoaded((BlockUserList)object);
            }

            // Reached only from onSuccess. A null list still dismisses the dialog but leaves the
            // adapter unchanged.
            public void onListLoaded(BlockUserList blockUserList) {
                progressDialog.dismiss();
                if (blockUserList != null) {
                    adapter.addUsers(blockUserList.List);
                }
            }

            @Override
            public void onError(int code, String message) {
                progressDialog.dismiss();
                // A null or empty message closes the dialog without a toast.
                if (!TextUtils.isEmpty(message)) {
                    showTipsToastLong(message);
                }
            }
        });
    }

    private void setUpList() {
        adapter = new FriendListAdapter(this);
        TextView emptyView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_empty,null,false);
        emptyView.setText("和您聊过天或者相互关注的心友，都会在您的好友列表之中，除非您将他加入了黑名单。");
        // The explanatory text is a footer, so it stays visible below the rows, or alone when
        // there are none. It is added before setAdapter, which older ListView versions require for
        // footers.
        listView.addFooterView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void clickRight(View view) {
        MobclickAgent.onEvent(this,"event_target_go_to_block_list_from_friend");
        BlockListActivity_.intent(this).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BlockUserBean user = adapter.getUser(position);
        // A position that yields no user, such as a row outside the adapter's users, makes the tap
        // do nothing.
        if(user == null) {
            return;
        }
        XYQHomeActivity_.intent(this).withId(user.ID).withName(user.Name).start();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
