/*
 * Shows the user's recommendation data and lets them invite a phone contact, either by SMS or by
 * following a contact who is already registered. On start it fetches the recommendation off the UI
 * thread and hands it to two fragments found by id. Contact picks arrive in onActivityResult under
 * two codes. With 100, from gotoContact, the number fills the referee fragment; with 9, it goes to
 * recommendByPhone. phoneIntent and requestCode keep a pending pick alive across settings visits
 * and saved state. When no number can be read, the user is sent to permission settings with code
 * 9, and onRestart retries once the contact is readable.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Recommendation;
import com.prinomex.bean.Response;
import com.prinomex.bean.SMSRecommendRequest;
import com.prinomex.bean.UserInfo;
import com.prinomex.manager.ContactManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.fragment.MyRecommendFragment;
import com.prinomex.ui.fragment.RefereeFragment;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.MIUIUtils;
import com.prinomex.util.SystemSettingUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_recommend)
public class RecommendActivity extends BaseActivity {

    /**
     * Both fragment fields are set by findFragments and stay null until afterViews runs.
     */
    private RefereeFragment refereeFragment;
    private MyRecommendFragment myRecommendFragment;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    @Bean
    ContactManager contactManager;
    /**
     * The last accepted request code, 9 or 100. handlePickedContact uses it to decide where the
     * picked number goes.
     */
    private int requestCode;
    /**
     * Result intent of a pick that has not been used yet. It is cleared once the number is
     * consumed, so a non-null value means a pick is waiting.
     */
    private Intent phoneIntent;
    @RestService
    UserMethod userMethod;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so that a pick pending while the user is in settings survives the
        // activity being recreated.
        outState.putParcelable("phoneIntent", phoneIntent);
        outState.putInt("requestCode", requestCode);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        phoneIntent = savedInstanceState.getParcelable("phoneIntent");
        requestCode = savedInstanceState.getInt("requestCode");
    }

    @AfterViews
    protected void afterViews() {
        // The dialog stays up until showRecommendation dismisses it.
        loadingDialog.show();
        setupActionBar(getString(R.string.setting_recommend_friend), true, -1, -1, -1, false);
        findFragments();
        // findFragments must come first, because showRecommendation passes the result to both
        // fragments.
        fetchRecommendation();
    }

    @Background
    public void fetchRecommendation() {
        userMethod.setRestErrorHandler(restErrorHandler);
        // The root URL is looked up by setting key on every fetch.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_recommendation"));
        Response<Recommendation> response = userMethod.getRecommendation(
                UserUtil.getCurrentUserID(), CCXUtil.getDeviceId(this));
        // Hands the response to the UI-thread method; the fragments must not be touched from this
        // thread.
        showRecommendation(response);
    }

    @UiThread
    void showRecommendation(Response<Recommendation> response) {
        loadingDialog.dismiss();
        // Three failure cases. A null response dismisses silently. A non-zero Code shows a warning
        // toast with text looked up by that code. Code 0 with null data also shows nothing.
        if (response == null || response.Code != 0 || response.getData() == null) {
            if (response != null) {
                ToastMaster.makeText(this,
                        ExceptionUtil.getValue(String.valueOf(response.Code)), Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            }
        } else {
            Recommendation value = response.getData();
            // Both fragments receive the same Recommendation object.
            refereeFragment.handleEventArgs(value);
            myRecommendFragment.handleEventArgs(value);
        }
    }

    private void findFragments() {
        // Casts rely on the layout declaring these fragment types under these ids.
        refereeFragment = (RefereeFragment) getSupportFragmentManager().findFragmentById(R.id.referee);
        myRecommendFragment = (MyRecommendFragment) getSupportFragmentManager().findFragmentById(R.id.myRecommend);
    }

    public void gotoContact(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The phone content type makes the picker return a phone entry; the result arrives under
        // code 100.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Example: returning from settings with code 9 and no data sets requestCode to 9,
            // keeps the earlier phoneIntent and retries it below.
            if (requestCode == 9 && resultCode == RESULT_OK) {
                this.requestCode = requestCode;
                // Code 9 is also MyRecommendFragment's contact pick; a return from settings brings
                // no contact and keeps the pick made before.
                if (data != null && data.getData() != null) {
                    phoneIntent = data;
                }
            } else if (requestCode == 100 && resultCode == RESULT_OK) {
                this.requestCode = requestCode;
                // Code 100 always replaces the pending pick, so a null data clears it.
                phoneIntent = data;
            }
            // This runs for every result, including cancels and other codes, so any earlier pick
            // still pending is retried with the stored requestCode.
            if (phoneIntent != null) {
                handlePickedContact();
            }
        } catch (RuntimeException e) {
            // Runtime errors while reading or using the contact are printed and swallowed, so the
            // screen stays open.
            e.printStackTrace();
        }
    }

    public void recommendByPhone(final String phone) {
        loadingDialog.show();
        contactManager.getUserInfoByPhone(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The callback delivers an Object, which is cast to UserInfo here.
                handleUserInfo((UserInfo) o);
            }

            public void handleUserInfo(final UserInfo info) {
                loadingDialog.dismiss();
                // A registered contact gets a dialog whose confirm opens that user's home screen.
                // Otherwise contactManager is flagged and an SMS invite with the server-supplied
                // text is opened.
                if (info.hasRegister()) {
                    // 已经是注册用户
                    new CCXDialog(RecommendActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XYQHomeActivity_.intent(RecommendActivity.this).withName(info.Name).withId(info.ID).start();
                        }
                    }, R.drawable.icon_text_go_ahead,
                            "您选择的手机联系人已经是乐龄家用户了，是否前往关注？", false).show();
                } else {
                    contactManager.toggleSubmitContact(true);
                    // 未注册用户
                    sendSmsInvite(phone, info.Sms_content);
                }
            }

            @Override
            public void onError(int code, String msg) {
                loadingDialog.dismiss();
                // With an empty message only the loading dialog is dismissed.
                if (!TextUtils.isEmpty(msg)) {
                    showTipsToastLong(msg);
                }
            }
        }, new SMSRecommendRequest(phone));
    }

    private void handlePickedContact() {
        // An empty number is treated as missing contact permission. phoneIntent is kept so the
        // pick can be retried after settings.
        String phone = CCXUtil.getPhoneNumber(this, phoneIntent);
        if (TextUtils.isEmpty(phone)) {
            requestContactPermission();
        } else {
            if (requestCode == 9) {
                recommendByPhone(phone);
                // The pick is cleared after use so onRestart and onActivityResult do not send it a
                // second time.
                phoneIntent = null;
            } else if (requestCode == 100) {
                refereeFragment.setPhoneText(phone);
                phoneIntent = null;
            }
        }
    }

    private void requestContactPermission() {
        // The MIUI check picks both the dialog text and the hint shown after the tap.
        final boolean isMiui = MIUIUtils.isMIUI();
        String msg = isMiui ? "心友圈需要读取您的手机联系人完成该操作，是否前往系统设置允许心友圈读取您的联系人" :
                "心友圈需要读取您的手机通讯录完成该操作，是否前往系统设置允许读取您的联系人？";
        new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens permission settings with code 9; the return arrives in onActivityResult
                // under that code.
                SystemSettingUtil.settingPermissionActivity(RecommendActivity.this, 9);
                if (isMiui) {
                    showTipsToastLong("点击'读取联系人'后选择'允许'");
                } else {
                    showTipsToastLong("点击'权限'进入下一页,在下一页点击'通讯录'即可");
                }
            }
        }, R.drawable.icon_text_go_ahead, msg, false).show();
    }

    private void sendSmsInvite(String phone, String content) {
        try {
            MobclickAgent.onEvent(this, "event_target_send_msg_from_recommend");
            // The smsto URI addresses the number. The body is prefilled, and exit_on_sent is an
            // extra read by messaging apps that support it.
            Uri smsToUri = Uri.parse("smsto:" + phone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", content);
            intent.putExtra("exit_on_sent", true);
            startActivity(intent);
        } catch (Exception e) {
            // Reached, for example, when no app handles ACTION_SENDTO; the user gets a warning
            // toast instead.
            ToastMaster.makeText(this, R.string.tips_cannot_send_msg, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
    }

    private boolean hasContactData() {
        if (phoneIntent == null) {
            return false;
        }
        Uri uri = phoneIntent.getData();
        // A readable, non-empty cursor on the picked URI counts as contact data being available.
        // The cursor is closed on both paths.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when coming back from the picker or settings; the retry happens only if the contact
        // can now be read.
        if (hasContactData()) {
            if (requestCode == 9) {
                showTipsToastLong("谢谢您对乐龄家的信任，乐龄家立即为您跳转到短信分享界面");
                // For code 9 the toast is shown first, and the SMS screen opens 3000 ms later on
                // the main thread's handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handlePickedContact();
                    }
                }, 3000);
            } else {
                handlePickedContact();
            }
        }
    }
}
