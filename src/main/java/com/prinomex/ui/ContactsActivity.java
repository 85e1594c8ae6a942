package com.prinomex.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Fan;
import com.prinomex.bean.SMSRecommendRequest;
import com.prinomex.bean.UserContactsRequest;
import com.prinomex.bean.UserContactsResponse;
import com.prinomex.bean.UserInfo;
import com.prinomex.manager.ContactManager;
import com.prinomex.manager.XYQManager;
import com.prinomex.ui.adapter.MixedFeedAdapter;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Screen that reads the device contacts, submits them for matching against the current user, and
 * lists the result. Rows can open a user's home page or start an invite SMS.
 */
@EActivity(R.layout.activity_contact)
public class ContactsActivity extends BaseActivity {
    @ViewById
    RecyclerView recyclerView;

    @Bean
    ContactManager contactManager;
    @Bean
    XYQManager xyqManager;

    MixedFeedAdapter adapter;

    /**
     * Runs once the views are bound. The adapter must exist before loadContacts, because the
     * submit callback adds items to it.
     */
    @AfterViews
    void afterViews() {
        setupActionBar("通讯录好友", true, -1, -1, -1, false);
        setupRecyclerView();
        loadContacts();
    }

    /**
     * Two chained asynchronous steps: read the contacts, then submit them. The dialog shown here
     * is dismissed in the submit callbacks, or when reading the contacts fails.
     */
    private void loadContacts() {
        loadingDialog.show();
        contactManager.readContacts(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                submitContacts((ArrayList<UserContactsRequest.ContactsBean>) o);
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(message)) {
                    showWarnToastLong(message);
                }
            }

            // contacts is final so the inner callback can pair the response with the same list
            // when it builds rows.
            public void submitContacts(final ArrayList<UserContactsRequest.ContactsBean> contacts) {
                UserContactsRequest request = new UserContactsRequest();
                request.Find = "X";
                request.Contacts = contacts;
                request.ID = UserUtil.getCurrentUserID();

                contactManager.submitContact(new IDataCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        showContactsResult((UserContactsResponse) o);
                    }

                    @Override
                    public void onError(int code, String message) {
                        loadingDialog.dismiss();
                        if (!TextUtils.isEmpty(message)) {
                            showWarnToastLong(message);
                        }
                    }

                    public void showContactsResult(UserContactsResponse response) {
                        loadingDialog.dismiss();
                        // Items are appended, so a second call would list the contacts twice.
                        adapter.addItems(contactManager.getUiData(contacts, response));
                    }
                }, request
                );
            }
        }, this);
    }

    private void setupRecyclerView() {
        adapter = new MixedFeedAdapter(this);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setBackgroundResource(R.drawable.v2_bg);
        // 8 dp converted to pixels; at density 2.0 that is 16 px on each side.
        int padding = (int) (CCXUtil.getDensity(this) * 8);
        recyclerView.setPadding(padding, padding, padding, padding);
    }

    public void clickUserInfo(View view) {
        if (view.getTag() instanceof Fan) {
            Fan fan = (Fan) view.getTag();
            XYQHomeActivity_.intent(ContactsActivity.this).withUserId(fan.ID).withUserName(fan.Name).start();
        }
    }


    /**
     * The view's tag must hold a ContactsBean, and its phone number is used for the invite.
     */
    public void invite(View view) {
        MobclickAgent.onEvent(this, "event_target_click_invite_from_contacts");

        UserContactsRequest.ContactsBean info = (UserContactsRequest.ContactsBean) view.getTag();

        inviteByPhone(info.Phone);
    }

    /**
     * The SMS text comes from the server lookup for this phone, so nothing opens until that
     * request succeeds. An empty error message shows no toast.
     */
    public void inviteByPhone(final String phone) {
        loadingDialog.show();

        contactManager.getUserInfoByPhone(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                sendInviteSms((UserInfo) o);
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(message)) {
                    showTipsToastLong(message);
                }
            }

            public void sendInviteSms(UserInfo response) {
                loadingDialog.dismiss();
                sendSms(phone, response.Sms_content);
            }
        }, new SMSRecommendRequest(phone)
        );
    }

    /**
     * Opens an SMS app with the number and body filled in; the user still sends the message. If no
     * app handles the intent, startActivity throws and a toast is shown instead.
     */
    private void sendSms(String number, String content) {
        try {
            MobclickAgent.onEvent(this, "event_target_send_msg_from_contact");

            Uri uri = Uri.parse("smsto:" + number);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", content);
            intent.putExtra("exit_on_sent", true);
            startActivity(intent);
        } catch (Exception e) {
            ToastMaster.makeText(this, R.string.tips_cannot_send_msg, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
    }

    /**
     * The tag here must be a UserInfo. clickUserInfo handles Fan tags and ignores any other tag.
     */
    public void clickItem(View view) {
        MobclickAgent.onEvent(this, "event_target_click_user_info_from_contacts");
        UserInfo userInfo = (UserInfo) view.getTag();
        XYQHomeActivity_.intent(this).withUserId(userInfo.ID).withUserName(userInfo.Name).start();
    }
}
