/*
 * Lets a user look up another member by phone number and act on the result. A search sends the
 * typed number to ContactManager.findXY, and the callback hands the returned UserInfo to
 * showUserResult. That method either fills the result card (name, avatar, level icon) or, for an
 * unregistered number, offers an SMS invitation. The number can also come from the system contact
 * picker, and opening the contact list requires a read-contacts permission check. When a contact
 * action fails for lack of permission, pendingAction and contactIntent record it so onRestart can
 * resume it after the user returns from the system settings screen.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.SMSRecommendRequest;
import com.prinomex.bean.UserInfo;
import com.prinomex.manager.ContactManager;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.MIUIUtils;
import com.prinomex.util.SystemSettingUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_find_xy)
public class FindXYActivity extends BaseActivity {

    //view
    @ViewById
    EditText phoneEdit;
    @ViewById
    Button sureButton;

    @ViewById
    FrameLayout resultLayout;
    @ViewById
    ImageView avatarImage;
    @ViewById
    TextView nameText;
    @ViewById
    ImageView levelIcon;
    @ViewById
    Button seeContactButton;

    @Bean
    ContactManager contactManager;

    /**
     * Result Intent from the contact picker; kept until a phone number is read from it so
     * onRestart can retry, and set back to null once the number is filled in.
     */
    private Intent contactIntent;
    /**
     * Contact action for onRestart to resume: 0 means none, 1 means open the contact list, 2 means
     * read the number from contactIntent; each resumed branch resets it to 0.
     */
    private int pendingAction;

    /**
     * Last registered user shown in the result card; toUserDetail reads its ID and Name, and only
     * the registered branch of showUserResult sets it.
     */
    private UserInfo userInfo;

    /**
     * Nothing happens unless validatePhone passes; the loading dialog shown here is dismissed in
     * both callback branches.
     */
    @Click
    public void sure() {
        MobclickAgent.onEvent(this, "event_target_click_search_from_search_xy");
        if (validatePhone()) {
            loadingDialog.show();
            // The number is sent with every "+86" removed by regex, so "+86123" is sent as "123";
            // input without it passes unchanged.
            contactManager.findXY(new IDataCallBack() {
                @Override
                public void onSuccess(final Object object) {
                    onUserLoaded((UserInfo) object);
                }

                public void onUserLoaded(final UserInfo userInfo) {
                    loadingDialog.dismiss();
                    showUserResult(userInfo);
                }

                @Override
                public void onError(int code, String message) {
                    loadingDialog.dismiss();
                    // An empty message only closes the dialog, with no toast.
                    if (!TextUtils.isEmpty(message)) {
                        showWarnToastLong(message);
                    }
                }
            }, phoneEdit.getText().toString().replaceAll("\\+86", ""));
        }
    }

    @AfterViews
    protected void afterViews() {
        setupActionBar("搜索心友", true, -1, -1, -1, false);
    }

    private boolean validatePhone() {
        // Returns what CCXUtil.validateEditTextIsEmpty reports for phoneEdit, with the phone-empty
        // string as its message and UserUtil.isTarget() as its third argument; sure proceeds only
        // on true.
        return CCXUtil.validateEditTextIsEmpty(phoneEdit, R.string.register_tips_phone_is_empty, UserUtil.isTarget());
    }

    public void gotoContact(View view) {
        try {
            // Request code 9 is what onActivityResult matches to read the picked contact.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 9);
        } catch (Exception e) {
            // If no picker can be started, a warning toast is shown instead of letting the
            // exception escape.
            ToastMaster.makeText(this, R.string.tips_no_support_contact, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 9 is handled; a cancelled pick leaves the field
        // unchanged.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            try {
                contactIntent = data;
                // Set before reading the number, so if fillPhoneFromContact finds none and shows
                // the permission dialog, onRestart can retry the read when the user comes back
                // from settings.
                pendingAction = 2;
                fillPhoneFromContact();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Nothing to resume, so the permission query is skipped.
        if (pendingAction == 0) return;
        //重新检查通讯录权限,有权限时继续之前未完成的操作
        contactManager.hasReadContactPermission(new IDataCallBack() {
            @Override
            public void onSuccess(final Object o) {
                handleContactPermission((Boolean) o);
            }

            public void handleContactPermission(final Boolean result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (result) {
                            // Needs contactIntent to be non-null, and fillPhoneFromContact clears
                            // it after a successful read, so an already filled number is not read
                            // again.
                            if (pendingAction == 2 && contactIntent != null) {
                                showTipsToastLong("谢谢您对心友圈的信任，系统正在为您查询...");
                                fillPhoneFromContact();
                                pendingAction = 0;
                            } else if (pendingAction == 1) {
                                ContactsActivity_.createIntentBuilder(FindXYActivity.this).start();
                                pendingAction = 0;
                            }
                        }
                    }
                });
            }

            // Errors from the permission query are ignored; pendingAction keeps its value for the
            // next restart.
            @Override
            public void onError(int code, String message) {

            }
        }, this);
    }

    private void fillPhoneFromContact() {
        // An empty result is taken as unreadable contact data and leads to the permission dialog
        // rather than an empty field.
        String phoneNo = CCXUtil.getPhoneNumber(this, contactIntent);
        if (TextUtils.isEmpty(phoneNo)) {
            showContactPermissionDialog();
        } else {
            phoneEdit.setText(phoneNo);
            contactManager.toggleSubmitContact(true);
            // Clearing the intent keeps the pendingAction 2 branch in onRestart from reading this
            // contact again.
            contactIntent = null;
        }
    }

    private void showContactPermissionDialog() {
        // The hint and the follow-up toast differ by whether MIUIUtils.isMIUI() is true.
        final boolean isMiui = MIUIUtils.isMIUI();
        String hint = isMiui ? "心友圈需要读取您的手机联系人完成该操作，是否前往系统设置允许读取您的联系人"
                : "心友圈需要读取您的手机通讯录完成该操作，是否前往系统设置允许读取您的联系人？";
        new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system permission settings with request code 1000, then a toast says
                // which entries to tap; returning from there triggers onRestart.
                SystemSettingUtil.settingPermissionActivity(FindXYActivity.this, 1000);
                if (isMiui) {
                    showTipsToastLong("点击'读取联系人'后选择'允许'");
                } else {
                    showTipsToastLong("点击'权限'进入下一页,在下一页点击'通讯录'即可");
                }
            }
        }, R.drawable.icon_text_go_ahead, hint, false).show();
    }

    @UiThread
    public <T> void showUserResult(final UserInfo userInfo) {
        // Drops the result if the activity is no longer running, so views of a finishing screen
        // are not touched.
        if (!CCXUtil.activityIsRunning(this)) return;
        if (userInfo.hasRegister()) {
            this.userInfo = userInfo;
            resultLayout.setVisibility(View.VISIBLE);
            nameText.setText(userInfo.Name);
            if (TextUtils.isEmpty(userInfo.Favicon)) {
                String index = userInfo.Icon;
                if (TextUtils.isEmpty(index)) index = "0";
                // Without a Favicon the avatar is one of 12 built-in faces chosen by remainder: an
                // Icon of "13" gives 13 % 12 = 1, and an empty Icon becomes "0" and gives the
                // first face.
                avatarImage.setImageResource(UserUtil.faceResources[Integer
                        .valueOf(index) % 12]);
            } else {
                // The Favicon URL gets a query suffix read from system settings under
                // Favicon_suffix1; Glide shows the placeholder while loading and crops the image
                // to a circle.
                String url = userInfo.Favicon + "?"
                        + SystemSettingManager.getUrlByKey("Favicon_suffix1");
                Glide.with(this).load(url).apply(new RequestOptions()
                        .placeholder(R.drawable.prinomex)
                        .transform(new GlideCircleTransform(this))).into(avatarImage);
            }
            // The level icon is chosen from the user's Exp through LevelManager_.
            levelIcon.setImageResource(LevelManager_.getInstance_(this).getLevel(userInfo.Exp).iconH);
        } else {
            resultLayout.setVisibility(View.GONE);
            // Reads the raw field text, so unlike the search request any "+86" is still present
            // here.
            final String phone = phoneEdit.getText().toString();
            if (CCXUtil.isPhoneNo(phone)) {
                // The loading dialog stays up while the invitation dialog is open; the cancel
                // button and both outcomes of the SMS lookup dismiss it.
                loadingDialog.show();
                new CCXDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Fetches invitation text for this number through an SMSRecommendRequest;
                        // its Sms_content becomes the message body.
                        contactManager.getUserInfoByPhone(new IDataCallBack() {
                            @Override
                            public void onSuccess(final Object o) {
                                onUserLoaded((UserInfo) o);
                            }

                            public void onUserLoaded(final UserInfo userInfo) {
                                loadingDialog.dismiss();
                                sendInviteSms(phone, userInfo.Sms_content);
                            }

                            @Override
                            public void onError(final int code, final String message) {
                                loadingDialog.dismiss();
                                if (!TextUtils.isEmpty(message)) {
                                    showWarnToastLong(message);
                                }
                            }
                        }, new SMSRecommendRequest(phone));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        loadingDialog.dismiss();
                    }
                }, R.drawable.icon_text_go_ahead, "该手机号还未注册寸草心，前往短信邀请好友来注册吧!", false).show();
            } else {
                // Text that is not a phone number only gets a toast, with no invitation offered.
                showTipsToastLong("该用户还未注册寸草心哦");
            }
        }
    }

    private void sendInviteSms(final String phone, final String content) {
        try {
            MobclickAgent.onEvent(this, "event_target_send_msg_from_search_xy");
            // The smsto URI with the sms_body extra opens a composer addressed to the number with
            // the text filled in; exit_on_sent asks the messaging app to close after sending.
            Uri uri = Uri.parse("smsto:" + phone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", content);
            intent.putExtra("exit_on_sent", true);
            startActivity(intent);
        } catch (Exception e) {
            ToastMaster.makeText(this, R.string.tips_cannot_send_msg, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
    }

    public void seeContact(final View view) {
        loadingDialog.show();
        MobclickAgent.onEvent(this, "event_target_see_contact_from_search_xy");
        // Both results are handled inside runOnUiThread, so the dialog and activity start happen
        // on the main thread whatever thread the callback runs on.
        contactManager.hasReadContactPermission(new IDataCallBack() {
            @Override
            public void onSuccess(final Object o) {
                handleContactPermission((Boolean) o);
            }

            public void handleContactPermission(final Boolean result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (result) {
                            ContactsActivity_.createIntentBuilder(FindXYActivity.this).start();
                        } else {
                            // Remembered so onRestart opens the contact list once permission has
                            // been granted in settings.
                            pendingAction = 1;
                            showContactPermissionDialog();
                        }
                    }
                });
            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (!TextUtils.isEmpty(message)) {
                            showWarnToastLong(message);
                        }
                    }
                });
            }
        }, this);
    }

    public void toUserDetail(final View view) {
        MobclickAgent.onEvent(this, "event_target_view_xyq_home_from_search_xy");
        // Uses userInfo from the last registered result, so it relies on the result card that
        // showUserResult made visible.
        XYQHomeActivity_.intent(this).userId(userInfo.ID).userName(userInfo.Name).start();
    }

}
