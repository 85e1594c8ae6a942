/*
 * Lets the user pick a phone contact. A registered contact gets a dialog leading to their home
 * screen; otherwise the messaging app opens with server-provided invitation text. gotoContact
 * starts the picker with request code 9, and onActivityResult keeps the result in contactIntent
 * for handleContactPicked. An empty number shows a dialog that leads to system permission
 * settings. When the activity restarts with a pending pick that still resolves, handling is
 * retried after 3 seconds. queryUserByPhone chains two ContactManager callbacks, and every ending
 * path dismisses the loading dialog.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.SMSRecommendRequest;
import com.prinomex.bean.UserInfo;
import com.prinomex.manager.ContactManager;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MIUIUtils;
import com.prinomex.util.SystemSettingUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_more_fans_des)
public class MoreFansDesActivity extends BaseActivity {
    @ViewById
    Button nextButton;
    @Bean
    ContactManager contactManager;
    /**
     * Holds the last picker result until a number is extracted. It stays set when extraction
     * fails, so onRestart can retry after permission is granted.
     */
    private Intent contactIntent;

    @AfterViews
    void afterViews() {
        setupActionBar("获取更多粉丝", true, -1, -1, -1, false);
    }

    /**
     * Logs an analytics event, then opens a picker limited to phone-number rows. If the launch
     * throws, a "contacts not supported" warning is shown instead.
     */
    public void gotoContact(View view) {
        MobclickAgent.onEvent(this, "event_target_click_go_to_contact_from_more_fans");
        try {
            Intent localIntent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
            localIntent.setType("vnd.android.cursor.dir/phone_v2");
            startActivityForResult(localIntent, 9);
        } catch (Exception e) {
            ToastMaster.makeText(this, R.string.tips_no_support_contact, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
    }

    /**
     * Opens the messaging app addressed to phoneNum with the body prefilled, and the user still
     * sends it. If the launch throws, a warning toast is shown.
     */
    private void sendSms(String phoneNum, String sms){
        try {
            MobclickAgent.onEvent(this, "event_target_send_msg_from_more_fans");
            final Uri smsToUri = Uri.parse("smsto:" + phoneNum);
            final Intent smssendIntent = new Intent("android.intent.action.SENDTO", smsToUri);
            smssendIntent.putExtra("sms_body",sms);
            smssendIntent.putExtra("exit_on_sent", true);
            startActivity(smssendIntent);
        } catch (Exception e) {
            ToastMaster.makeText(this, R.string.tips_cannot_send_msg, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9 from gotoContact is handled, and cancelled picks are ignored. A
        // RuntimeException while handling is printed rather than allowed to crash the activity.
        if (requestCode != 9) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            try {
                contactIntent = data;
                handleContactPicked();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First asks findXY whether the number belongs to a user. Errors from either request dismiss
     * the dialog and show a toast only when the message is non-empty.
     */
    public void queryUserByPhone(final String phone){
        loadingDialog.show();
        contactManager.findXY(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                UserInfo info = (UserInfo) o;
                // When the contact is registered, the loading dialog is dismissed before the
                // confirm dialog is shown.
                if (info.hasRegister()){
                    loadingDialog.dismiss();
                    new CCXDialog(MoreFansDesActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance
                            // of the target screen.
                            XYQHomeActivity_.intent(MoreFansDesActivity.this).userName(info.Name).userId(info.ID).flags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP).start();

                        }
                    }, R.drawable.icon_text_go_ahead, "您选择的手机联系人已经是心友圈用户了，是否前往关注？", false).show();
                }else{
                    // For an unregistered contact, toggleSubmitContact(true) is set before
                    // getUserInfoByPhone. The loading dialog stays up across this second request,
                    // and the reply's Sms_content becomes the SMS body.
                    contactManager.toggleSubmitContact(true);
                    contactManager.getUserInfoByPhone(new IDataCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            UserInfo info = (UserInfo) o;
                            loadingDialog.dismiss();
                            sendSms(phone, info.Sms_content);
                        }

                        @Override
                        public void onError(int code, String message) {
                            loadingDialog.dismiss();
                            if (!TextUtils.isEmpty(message)) {
                                showTipsToastLong(message);
                            }
                        }
                    }, new SMSRecommendRequest(phone));
                }
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(message)){
                    showTipsToastLong(message);
                }
            }
        }, phone);

    }

    /**
     * Success starts the lookup and clears contactIntent. An empty number keeps contactIntent and
     * shows the permission dialog instead.
     */
    private void handleContactPicked(){
        String contact =  CCXUtil.getPhoneNumber(this, contactIntent);
        if (TextUtils.isEmpty(contact)){
            requestContactPermission();
            return;
        }
        queryUserByPhone(contact);
        contactIntent = null;
    }

    /**
     * Returns true only when a pick is pending and its URI still returns rows. The cursor is
     * closed on both non-null paths.
     */
    private boolean hasContactData(){
        if (contactIntent == null){
            return false;
        }
        Cursor contactCursor = getContentResolver()
                .query(contactIntent.getData(), null, null, null, null);
        if (contactCursor != null && contactCursor.getCount() != 0) {
            contactCursor.close();
            return true;
        }
        if (contactCursor != null){
            contactCursor.close();
        }
        return false;

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The retry is posted through nextButton 3000 ms after the toast, so it runs on the UI
        // thread.
        if (hasContactData()) {
            showTipsToastLong("谢谢您对心友圈的信任，系统立即为您跳转到短信分享界面");
            nextButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleContactPicked();
                }
            }, 3000);
        }

    }

    /**
     * The wording of the dialog and of the follow-up toast depends on MIUIUtils.isMIUI(). Settings
     * open with request code 1000, which onActivityResult ignores. The return is handled by
     * onRestart instead.
     */
    private void requestContactPermission(){
        final boolean isMiui = MIUIUtils.isMIUI();
        String showTips = "心友圈需要读取您的手机联系人完成该操作，是否前往系统设置允许心友圈读取您的联系人";
        if (!isMiui) {
            showTips = "心友圈需要读取您的手机通讯录完成该操作，是否前往系统设置允许心友圈读取您的联系人？";
        }
        new CCXDialog(MoreFansDesActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemSettingUtil.settingPermissionActivity(MoreFansDesActivity.this, 1000);
                if (isMiui) {
                    showTipsToastLong("点击'读取联系人'后选择'允许'");
                } else {
                    showTipsToastLong("点击'权限'进入下一页,在下一页点击'通讯录'即可");
                }
            }
        }, R.drawable.icon_text_go_ahead, showTips, false).show();
    }
}
