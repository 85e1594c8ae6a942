/*
 * Lets the current user view and edit their profile: name, phone, a password on first fill only,
 * gender, birthday, avatar (one of 12 preset faces or a cropped photo), marriage status and a role
 * switch. onCreate fills the views from the stored User and starts background loads of user,
 * marriage and message settings. clickRight is the save entry point: it validates input and
 * requires the phone to be the original one or verified by SMS; if a photo was picked it uploads
 * the photo, and onSucceed then calls saveUserInfo. saveUserInfo writes the edits into currentUser
 * and calls either the modify or the first-fill endpoint. Results come back on the UI thread,
 * where a low-level-chat privacy prompt may appear before the activity finishes. One REST client
 * serves every endpoint, so each call sets its root URL just before the request.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ImageInfo;
import com.prinomex.bean.PostUser;
import com.prinomex.bean.Response;
import com.prinomex.bean.SingleStatus;
import com.prinomex.bean.UserSetting;
import com.prinomex.ccxinterface.ImageUploadStateListener;
import com.prinomex.ccxinterface.SMSResendInterface;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ExitAppManager;
import com.prinomex.manager.PrivateMsgManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.UploadTaskManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.DesCipher;
import com.prinomex.secure.DigestUtil;
import com.prinomex.ui.custom.AutoRecogniseDialog;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.PhotoPopWindow;
import com.prinomex.ui.custom.SingleChooseDialog;
import com.prinomex.ui.custom.TimeSelectWindow;
import com.prinomex.ui.custom.ValidCodeDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.DateUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.RegexUtil;
import com.prinomex.util.SmsContent;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.darsh.multipleimageselect.models.Image;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.bither.util.NativeUtil;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Implements the upload listener, so avatar uploads report back through onSucceed and onFail, and
 * SMSResendInterface, so a code dialog can trigger resendCode and reach the SMS observer.
 */
@SuppressLint("InflateParams")
@EActivity
public class MyInfoActivity extends BaseActivity implements ImageUploadStateListener, SMSResendInterface {
    @Bean
    PrivateMsgManager privateMsgManager;
    /**
     * Single REST client shared by every request here; each background method calls setRootUrl
     * before its request, because the URL left by the previous call would otherwise be reused.
     */
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    /**
     * Edited in place by saveUserInfo and persisted with update() only after the server accepts
     * the save.
     */
    User currentUser;
    /**
     * Besides asking before leaving, this dialog controls the save-button blinking:
     * toggleSaveButton stops blinking once it finds this dialog no longer showing.
     */
    CCXDialog leaveDialog;
    /**
     * Observer whose handler, set up in onCreate, treats the current phone as verified and retries
     * the save.
     */
    private SmsContent smsContent;

    private boolean isTargetUser;
    /**
     * Fixed at onCreate. True routes saves to the modify endpoint; false means first fill, where a
     * password is required and the fill endpoint is used.
     */
    private boolean userInfoFilled;
    private PhotoPopWindow photoPopWindow;
    private TimeSelectWindow timeSelectWindow;
    /**
     * Path of the cropped photo. When it is non-empty, clickRight uploads the photo before saving.
     * Picking a preset face resets it to null.
     */
    private String photoPath;
    private EventHandler smsEventHandler;
    /**
     * Null until loaded from the server, and an empty string when the server has no value, so null
     * alone means not fetched yet.
     */
    private String singleText;
    private CCXDialog msgSettingDialog;

    private View faceDialogView;
    private View selectedFaceView;
    private Dialog faceDialog;
    private CCXDialog tipsDialog;
    /**
     * Created lazily in showValidCode and reused; onSmsVerified shows it again after a wrong code
     * only if it already exists.
     */
    private ValidCodeDialog validCodeDialog;

    /**
     * Set when a code SMS is sent and cleared whenever the phone text changes.
     */
    private AutoRecogniseDialog autoRecogniseDialog;
    @ViewById
    View passwordGroup;
    @ViewById
    EditText passwordEdit;
    @ViewById
    EditText nameEdit;
    @ViewById
    ImageView faceImage;
    @ViewById
    TextView birthdayText;
    @ViewById
    ImageView saveIcon;
    @ViewById
    EditText phoneEdit;
    @ViewById
    TextView nameHint;
    @ViewById
    TextView phoneHint;
    @ViewById
    TextView passwordHint;
    @ViewById
    TextView tipsText;
    @ViewById
    TextView noticeText;
    @ViewById
    ImageButton roleButton;
    @ViewById
    View sectionView;
    @ViewById
    RadioGroup genderGroup;
    @StringRes
    String targetRoleTitle;
    @StringRes
    String monitorRoleTitle;
    @StringRes
    String filledHint;
    @StringRes
    String confirmRoleHint;
    @StringRes
    String deleteRelationTargetText;
    @StringRes
    String deleteRelationMonitorText;
    /**
     * Index into UserUtil.faceResources for a preset avatar. -1 means a custom photo or no preset,
     * and saveUserInfo then keeps the stored Icon.
     */
    private int faceIndex = -1;
    /**
     * Phone number at load time; saving with this number needs no SMS verification.
     */
    private String originalPhone = "";
    /**
     * True when the server's No_low_chat setting is non-empty; it suppresses the privacy prompt in
     * checkLowChatPrivacy.
     */
    private boolean noLowChat = false;
    /**
     * Sent back unchanged with the No_low_chat change so that setting is not overwritten.
     */
    private String onlyFriends = "";
    /**
     * Numbers that passed verification in this session, by SMS code, auto-read SMS or match with
     * the device number; clickRight saves directly for these.
     */
    private Set<String> verifiedPhones = new HashSet<>();
    /**
     * Set once the user answers the privacy prompt either way, so the prompt is not shown again in
     * this session.
     */
    private boolean refusedLowChat = false;

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once; it picks the layout and later the role texts and the direction of the role
        // switch.
        isTargetUser = UserUtil.isTarget();
        setContentView(isTargetUser ? R.layout.activity_my_info : R.layout.activity_my_info_of_children);

        setupActionBar(getString(R.string.target_menu_user_info), true, R.drawable.icon_text_btn_light, -1, -1, false);
        // Must be set before loadUserSetting starts, because applyUserSetting reads it to pick the
        // tip text.
        userInfoFilled = UserUtil.theUserInfoIsFilled();
        loadUserSetting();
        // The password field is shown only for the first fill, the one case where validateInput
        // and saveUserInfo use a password.
        if (!userInfoFilled) {
            passwordGroup.setVisibility(View.VISIBLE);
        } else {
            noticeText.setText("提示:用户名首次保存成功, 再次修改, 将会消耗您的改名卡道具。");
            // Keeps the keyboard hidden on entry when the profile is already filled, since editing
            // is then optional.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        currentUser = UserUtil.getCurrentUser();
        // Without a stored user no view can be filled; finish and return keep fillUserInfo from
        // running on null.
        if (currentUser == null) {
            showWarnToastLong("数据错误，请稍后再试！");
            finish();
            return;
        }
        // Baseline for clickRight's check that the phone has not changed.
        originalPhone = currentUser.getPhone_no();
        if (!isTargetUser) {
            setActionBarButtonDrawable(R.id.btn1, CCXUtil.scaleImageResource(this, R.drawable.v2_btn_save, 2.4f));
        }
        fillUserInfo();
        initFaceDialog();
        // The SDK is initialised before registerSmsHandler so the event handler attaches to a
        // ready SDK.
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET", false);
        registerSmsHandler();
        // Runs when SmsContent posts a message: it closes the loading and auto-recognition
        // dialogs, marks the current phone text as verified and calls clickRight again, which now
        // passes the verification check.
        smsContent = new SmsContent(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message can arrive after the activity is gone; touching its dialogs then is
                // skipped.
                if (isActivityIsDestroyed()) return;
                loadingDialog.dismiss();
                if (autoRecogniseDialog != null && autoRecogniseDialog.isShowing()) {
                    autoRecogniseDialog.dismiss();
                }
                verifiedPhones.add(phoneEdit.getText().toString());
                clickRight(null);
            }
        }, this);
        smsContent.register();
        // This dialog is dismissed by the message-settings callbacks; loadSingleStatus(false) only
        // caches singleText and opens no dialog.
        loadingDialog.show();
        loadSingleStatus(false);
        loadMsgSettings();
    }

    private void registerSmsHandler() {
        // SDK events can arrive off the UI thread; onSmsVerified is a UiThread method, so the
        // result is handed to the main thread. Events other than code submission, such as code
        // requests, are ignored.
        smsEventHandler = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                // result of submitting the verification code
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    onSmsVerified(result, data);
                }
            }
        };
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    private void loadMsgSettings() {
        // Fills noLowChat and onlyFriends from the server; both callbacks end the loading dialog
        // started in onCreate.
        privateMsgManager.requestMsgSetting(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                applyMsgSettings((Map<String, Object>) o);
            }

            public void applyMsgSettings(Map<String, Object> data) {
                loadingDialog.dismiss();
                if (data != null) {
                    // Any non-empty No_low_chat value counts as enabled. Only_friends is optional
                    // and keeps its empty default when absent.
                    noLowChat = !TextUtils.isEmpty(data.get("No_low_chat").toString());
                    if (data.containsKey("Only_friends")) {
                        onlyFriends = data.get("Only_friends").toString();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                loadingDialog.dismiss();
                // An empty error message shows no toast; the dialog is still dismissed.
                if (!TextUtils.isEmpty(message)) {
                    showWarnToastLong(message);
                }
            }
        });

    }

    /**
     * Runs on a background thread. With a cached singleText it opens the chooser straight away
     * whatever the flag; otherwise it fetches, caches, and opens the chooser only when
     * changeStatus is true. Example: onCreate calls with false to prime the cache, then
     * modifyStatus calls with true and the dialog opens without a request.
     */
    @Background
    public void loadSingleStatus(boolean changeStatus) {
        if (singleText != null) {
            showSingleChooseDialog();
        } else {
            showProgress();
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_single_setting"));
            Response response = userMethod.getSingle(UserUtil.getCurrentUserID());
            dismissProgress();
            // A failed fetch leaves singleText null, so the next call tries again.
            if (response == null || response.Data == null) {
                showWarnToastLong("获取婚恋信息失败");
                return;
            }
            singleText = ((SingleStatus) response.getData()).Single;
            // Normalising to an empty string marks the value as loaded, so later calls take the
            // cached branch.
            if (TextUtils.isEmpty(singleText)) {
                singleText = "";
            }
            if (changeStatus) {
                showSingleChooseDialog();
            }
        }


    }

    /**
     * Posts the chosen status; only a Code of 0 counts as success, and only then is the cache
     * updated.
     */
    @Background
    public void postSingleStatus(String single) {
        showProgress();
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_single_setting"));
        SingleStatus singleStatus = new SingleStatus();
        singleStatus.ID = UserUtil.getCurrentUserID();
        singleStatus.Single = single;
        Response response = userMethod.postSingle(singleStatus);
        dismissProgress();
        if (response == null || response.Code != 0) {
            showWarnToastLong("婚恋信息设置失败！");
            return;
        }
        singleText = single;
        showTipsToastLong("婚恋信息设置成功！");
        // After a marriage change the privacy prompt may follow, without finishing, because the
        // user is still editing.
        checkLowChatPrivacy(single, false);
    }

    /**
     * Prompts only when the status is "M", the woman button is checked, and the user has neither
     * refused nor already enabled the setting. Example: "M", woman, both flags false gives the
     * dialog; any other mix skips it and finishes only when needFinish is set.
     */
    @UiThread
    public void checkLowChatPrivacy(String single, final boolean needFinish) {
        if (!"M".equals(single) || genderGroup.getCheckedRadioButtonId() != R.id.woman
                || refusedLowChat || noLowChat) {
            if (needFinish) {
                finish();
            }
            return;
        }
        msgSettingDialog = new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm locks the loading dialog and posts "X" together with the stored
                // onlyFriends. On success both flags are set so the prompt will not return.
                loadingDialog.show();
                lockLoadingDialog();
                privateMsgManager.postMsgSetting(new IDataCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {

                        // The toast and dismiss run even when the activity is gone; only the
                        // loading dialog and the flags are guarded.
                        if (!(isActivityIsDestroyed())) {
                            loadingDialog.dismiss();
                            refusedLowChat = true;
                            noLowChat = true;
                        }
                        showTipsToastLong("拒绝低等级陌生人私信设置成功");
                        msgSettingDialog.dismiss();

                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (!(isActivityIsDestroyed())) {
                            loadingDialog.dismiss();
                        }
                        showWarnToastLong(TextUtils.isEmpty(message) ? "拒绝低等级陌生人私信设置失败" : message);
                        msgSettingDialog.dismiss();
                    }
                }, "X", onlyFriends);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining records the refusal for this session only; nothing is sent to the
                // server.
                refusedLowChat = true;
                msgSettingDialog.dismiss();
            }
        }, R.drawable.icon_btn_text_well, R.drawable.icon_text_not_agree,
                "根据您的个人属性，我们建议您将隐私设置的“拒绝低等级陌生人私信”打开", false);
        msgSettingDialog.show();

        // Each button handler calls dismiss itself, so on confirm the dialog stays up until the
        // server answers. Back key and outside touches are disabled so one of the two buttons must
        // be chosen.
        msgSettingDialog.setAutoDismiss(false);
        msgSettingDialog.setSupportBackKey(false);
        msgSettingDialog.setCanceledOnTouchOutside(false);
        // The dismiss listener is the one place that finishes once the prompt has been shown, so
        // both buttons end the screen when needFinish is set.
        msgSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (needFinish) {
                    finish();
                }
            }
        });
    }

    /**
     * Skips showing when the activity is gone, since background loads may finish after
     * destruction.
     */
    @UiThread
    public void showSingleChooseDialog() {
        if (isActivityIsDestroyed()) return;
        new SingleChooseDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag carries the status code that is posted.
                postSingleStatus(v.getTag().toString());
            }
        }, singleText).show();
    }

    /**
     * Requests a code with country code 86 for the trimmed phone; unlike clickRight and resendCode
     * it does not record the send time used by canSendCode.
     */
    public void getCode(View view) {
        SMSSDK.getVerificationCode("86", phoneEdit.getText().toString().trim());
    }

    @UiThread
    protected void onSmsVerified(int result, Object data) {
        if (isActivityIsDestroyed()) return;
        if (result == SMSSDK.RESULT_COMPLETE) {
            logger.d("验证码正确，将注册信息提交到服务器。");
            verifiedPhones.add(phoneEdit.getText().toString());
            loadingDialog.setText("短信验证成功，上传数据到服务器...");
            clickRight(null);
        } else {
            loadingDialog.cancel();
            logger.d("验证码不正确，结果值：" + result);
            showToastLong("请输入正确的验证码!", ToastMaster.TYPE_WARN);
            if (validCodeDialog == null) return;
            validCodeDialog.setPhone(phoneEdit.getText().toString());
            validCodeDialog.show();
        }
    }

    @Click
    protected void onAvatarClick() {
        showCustomDialog(null);
    }


    /**
     * The compressed copy goes to the image directory, named by the source path's hashCode. If
     * NativeUtil.a returns true, the upload uses that copy; otherwise it uses the original photo.
     */
    @Background
    public void uploadHeadImage() {

        ImageInfo imageInfo = new ImageInfo(photoPath);
            String destPath = Constants.StoragePaths.imageDir + photoPath.hashCode();
        if (NativeUtil.a(photoPath, destPath, 200)) {
            imageInfo.path = destPath;
        }
        startImageUpload(imageInfo);

    }

    /**
     * Hops back to the UI thread and drops the upload if the activity is gone. The activity, which
     * implements the upload listener, is handed to the manager.
     */
    @UiThread
    public void startImageUpload(ImageInfo imageInfo) {

        if (isActivityIsDestroyed()) return;
        new UploadTaskManager(this)
                .setImageInfo(imageInfo)
                .uploadImage();

    }


    /**
     * Checks run in order and stop at the first failure, which shows a toast and focuses the
     * field. Empty checks come first; the password rules apply only while the profile is unfilled.
     */
    private boolean validateInput() {
        boolean isTarget = UserUtil.isTarget();
        String password = passwordEdit.getText().toString();
        boolean allFilled = CCXUtil.validateEditTextIsEmpty(nameEdit, R.string.register_tips_user_is_empty, isTarget);
        allFilled = allFilled && CCXUtil.validateEditTextIsEmpty(phoneEdit, R.string.register_tips_phone_is_empty, isTarget);
        if (!UserUtil.theUserInfoIsFilled()) {
            allFilled = allFilled && CCXUtil.validateEditTextIsEmpty(passwordEdit, R.string.register_tips_passw_is_empty, isTarget);
        }
        if (!allFilled) return false;

        // A one-character name is rejected; the empty case was already caught above.
        if (nameEdit.getText().toString().trim().length() == 1) {
            showWarnToastLong("用户名长度至少两位哦");
            nameEdit.requestFocus();
            return false;
        }
        // The minimum length is 4, checked on the raw text; an empty or too-short password clears
        // the field.
        if (!UserUtil.theUserInfoIsFilled() && password.length() < 4) {
            ToastMaster.makeText(this, R.string.register_tips_passw_length_not_valid,
                    Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            passwordEdit.setText("");
            passwordEdit.requestFocus();
            return false;
        }
        if (!RegexUtil.isMobileNO(phoneEdit.getText().toString().trim())) {
            ToastMaster.makeText(this, R.string.register_tips_phone_not_valid,
                    Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            phoneEdit.requestFocus();
            return false;
        }
        String name = nameEdit.getText().toString().trim();
        // A name that looks like a phone number (11 numeric characters starting with 1) must equal
        // the entered phone. Example: name 13800000000 with phone 13900000000 is rejected; the
        // same value in both passes.
        if (name.startsWith("1") && isNumericString(name) && name.length() == 11 && !name.equals(phoneEdit.getText().toString())) {
            ToastMaster.makeText(this, R.string.register_tips_use_other_phone,
                    Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            nameEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Three rows of four faces give the 12 presets addressed by faceIndex modulo 12.
     */
    private void initFaceDialog() {
        faceDialogView = getLayoutInflater().inflate(R.layout.dialog_user_face, null);
        setupFaceGroup(R.id.group1, 0);
        setupFaceGroup(R.id.group2, 1);
        setupFaceGroup(R.id.group3, 2);
    }

    /**
     * Tags each face with its global index: row index times 4 plus position. Example: row index 1,
     * third child (i=2) gives 1*4+2=6.
     */
    private void setupFaceGroup(int groupId, final int index) {
        final LinearLayout group = (LinearLayout) faceDialogView.findViewById(groupId);
        View.OnClickListener faceItemClickListener = (new View.OnClickListener() {
            public void onClick(View v) {
                // Picking a preset drops any cropped photo, so the save uses the preset Icon
                // instead of uploading.
                photoPath = null;
                v.setSelected(true);
                if (selectedFaceView != null) selectedFaceView.setSelected(false);
                selectedFaceView = v;
                faceIndex = (int) selectedFaceView.getTag();
                faceImage.setImageResource(UserUtil.faceResources[faceIndex]);
                // The 200 ms delay leaves the new selection visible briefly before the dialog
                // closes.
                group.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        faceDialog.dismiss();
                    }
                }, 200);
            }
        });
        for (int i = 0; i < 4; i++) {
            ImageView imageView = (ImageView) group.getChildAt(i);
            int faceResIndex = index * 4 + i;
            imageView.setTag(faceResIndex);
            // Marks the current face as selected. With faceIndex -1, Java's -1 % 12 is -1, which
            // matches no tag, so nothing is marked.
            if (faceIndex % 12 == faceResIndex) {
                selectedFaceView = imageView;
                selectedFaceView.setSelected(true);
            }
            imageView.setImageResource(UserUtil.faceResources[faceResIndex]);
            imageView.setOnClickListener(faceItemClickListener);
        }
    }

    /**
     * Builds the photo window once and reuses it. The bottom offset is the decor height minus the
     * visible frame's bottom, so the window sits above whatever covers the screen bottom. Example:
     * height 1920 and visible bottom 1200 give an offset of 720.
     */
    public void showCustomDialog(View view) {

        if (faceDialog != null) {
            faceDialog.dismiss();
        }
        if (photoPopWindow == null) {
            photoPopWindow = new PhotoPopWindow(this, 1, -1);
            photoPopWindow.init();
        }
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int height = getWindow().getDecorView().getHeight();
        photoPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, height - rect.bottom);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1002 reads the path from photoPopWindow; code 2000 takes the first entry of the
        // "images" list. Both send the image to the crop screen, whose result comes back as 1003.
        if (requestCode == 1002 && photoPopWindow != null) {
            if (resultCode == RESULT_OK) {
                startImageCrop(photoPopWindow.getPhotoPath());
            }
        } else if (requestCode == 2000) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                if (images.size() > 0) {
                    startImageCrop(images.get(0).path);
                }
            }
        } else if (requestCode == 1003) {
            if (resultCode == RESULT_OK && data != null) {
                // A cropped photo replaces any preset: faceIndex goes to -1 and the face selection
                // is cleared, so saveUserInfo keeps the stored Icon and uses the uploaded favicon.
                photoPath = data.getStringExtra("path");
                Glide.with(this)
                        .load(Uri.fromFile(new File(photoPath)))
                        .apply(new RequestOptions()
                                .transform(new GlideCircleTransform(this)))
                        .into(faceImage);
                faceIndex = -1;
                if (selectedFaceView != null) {
                    selectedFaceView.setSelected(false);
                }
            }
        }
    }

    /**
     * The crop screen returns the cropped file in its "path" extra with request code 1003.
     */
    private void startImageCrop(String path) {
        Intent cropIntent = new Intent(this, ImageCropActivity_.class);
        cropIntent.putExtra("path", path);
        startActivityForResult(cropIntent, 1003);
    }

    /**
     * Runs in the background and passes the raw response, possibly null, to the UI thread.
     */
    @Background
    void loadUserSetting() {
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_user_setting"));
        Response<UserSetting> response = userMethod.getUserSetting(UserUtil.getCurrentUserID());
        applyUserSetting(response);
    }

    /**
     * Codes 0 and 202 are accepted. A non-empty Role_change shows the role-switch tip and button
     * and stops there. Otherwise a tip is shown only with usable data: Code 202 on an unfilled
     * profile gets the register or filled hint, and a filled profile gets the confirm hint
     * (monitor) or empty text (target). Each text's "other" placeholder is replaced with the
     * opposite role's name.
     */
    @UiThread
    void applyUserSetting(Response<UserSetting> response) {
        UserSetting data = null;

        if (response != null && (response.Code == 0 || response.Code == 202)) {
            data = response.getData();
            if (data != null && !TextUtils.isEmpty(data.Role_change)) {
                tipsText.setText(!isTargetUser ? targetRoleTitle : monitorRoleTitle);
                roleButton.setVisibility(View.VISIBLE);
                if (isTargetUser) {
                    roleButton.setImageResource(R.drawable.v2_target_to_monitor);
                } else {
                    roleButton.setImageDrawable(CCXUtil.scaleImageResource(this, R.drawable.v2_monitor_to_target, 2.4f));
                }
                return;
            }

        }

        int roleTitle = R.string.target;
        // The whole condition is false only for Code 202, data present, empty Role_change and an
        // unfilled profile, which goes to the last setText. Every other case falls to the inner
        // check.
        if (response == null || response.Code != 202 || data == null || !TextUtils.isEmpty(data.Role_change) || userInfoFilled) {
            if (response == null || (response.Code != 202 && response.Code != 0) || data == null || !TextUtils.isEmpty(data.Role_change) || !userInfoFilled) {
                return;
            }
            // Reached only for Code 0 or 202 on a filled profile with no role change. roleTitle is
            // always R.string.target here.
            tipsText.setText((isTargetUser ? "" : confirmRoleHint).replaceAll("other", getString(isTargetUser ? R.string.monitor : roleTitle)));
            return;
        }
        tipsText.setText((isTargetUser ? getString(R.string.register_tips) : filledHint)
                .replaceAll("other", getString(isTargetUser ? R.string.monitor : roleTitle)));
    }

    public void changeRole(View v) {
        showChangeRoleDialog();
    }

    /**
     * Sends only the user ID; the server decides the outcome, which onRoleChanged reads from the
     * response code.
     */
    @Background
    void postRoleChange() {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_role_change"));
        Map<String, Long> params = new HashMap<>();
        params.put("ID", UserUtil.getCurrentUserID());
        Response response = userMethod.changeRole(params);
        onRoleChanged(response);
    }

    /**
     * Code 0 exits the app through ExitAppManager. 233 asks the user to remove the existing
     * relation. 234 shows the confirm hint and hides the role button. Other codes show
     * ExceptionUtil's text, and a null response only closes loading.
     */
    @UiThread
    void onRoleChanged(Response<Object> response) {
        loadingDialog.dismiss();
        if (response != null && response.Code == 0) {
            ToastMaster.makeText(this, "角色转换成功！正在为您跳转...", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            ExitAppManager.exitApp(true, this);
            finish();
        } else if (response != null && response.Code == 233) {
            showDeleteRelationDialog();
        } else if (response != null && response.Code == 234) {
            tipsText.setText(confirmRoleHint
                    .replaceAll("other", getString(isTargetUser ? R.string.monitor : R.string.target)));
            roleButton.setVisibility(View.GONE);
        } else if (response != null) {
            ToastMaster.makeText(this, ExceptionUtil.getValue(response.Code + ""), Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
    }

    private void showDeleteRelationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // This local variable hides the tipsText view field inside the method.
        String tipsText = isTargetUser ? deleteRelationMonitorText : deleteRelationTargetText;
        builder.setTitle(R.string.tips_title);
        builder.setMessage(Html.fromHtml(tipsText));
        builder.setPositiveButton(R.string.tips_to_delete_relationship, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A target user goes to the monitor list to remove the relation. A monitor user
                // has the target menu opened through the event bus, and this screen closes.
                if (isTargetUser) {
                    MyMonitorActivity_.intent(MyInfoActivity.this).start();
                } else {
                    eventBus.post(CCXEvent.GeneralEvent.EVENT_OPEN_TARGET_MENU);
                    finish();
                }
            }
        });
        builder.setNegativeButton(R.string.tips_to_not_delete_relationship, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showChangeRoleDialog() {

        // "role" in the template is replaced with the role the user would switch to.
        String tips = getString(R.string.tips_confirm_change)
                .replaceAll("role", getString(isTargetUser ?
                        R.string.monitor : R.string.target));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips_title);
        builder.setMessage(tips);
        builder.setPositiveButton(R.string.sport_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.show();
                postRoleChange();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Copies currentUser, already updated by saveUserInfo, into the request body; a non-empty
     * upload URL overrides the stored favicon.
     */
    private PostUser buildPostUser(String faviconUrl) {
        PostUser user = new PostUser();
        user.Email = currentUser.getEmail();
        user.Age = currentUser.getAge();
        user.Gender = currentUser.getGender();
        user.Icon = currentUser.getIcon();
        user.ID = currentUser.getID();
        user.Name = currentUser.getName();
        user.Password = currentUser.getPassword();
        user.Phone_no = currentUser.getPhone_no();
        user.Type = currentUser.getType();
        user.Favicon = currentUser.getFavicon();
        user.Birthday = currentUser.getBirthday();
        if (!TextUtils.isEmpty(faviconUrl)) {
            user.Favicon = faviconUrl;
        }
        return user;
    }


    /**
     * Runs in the background. It first writes the form into currentUser, then calls the modify
     * endpoint for a filled profile or the first-fill endpoint otherwise, and passes the response
     * to a UiThread handler.
     */
    @Background
    public void saveUserInfo(String faviconUrl) {
        // "1900-01-01" stands for no birthday; fillUserInfo turns it back into an empty value.
        String formatDate = "1900-01-01";
        if (birthdayText.getTag() == null || TextUtils.isEmpty(birthdayText.getTag().toString())) {
        } else {
            formatDate = birthdayText.getTag().toString();
        }
        currentUser.setAge(currentUser.getAge() == null ? 0 : currentUser.getAge());
        currentUser.setBirthday(formatDate);
        currentUser.setEmail("");

        // Gender codes: "1" male, "0" the other checked button, "2" when nothing is checked.
        // fillUserInfo reads them the same way.
        if (genderGroup.getCheckedRadioButtonId() != -1) {
            currentUser.setGender(genderGroup.getCheckedRadioButtonId() == R.id.male ? "1" : "0");
        } else {
            currentUser.setGender("2");
        }
        // A preset choice is saved as its index. With faceIndex -1 the stored Icon is kept, or "0"
        // if it is empty.
        currentUser.setIcon(faceIndex == -1 ? (TextUtils.isEmpty(currentUser.getIcon())
                ? "0" : currentUser.getIcon()) : faceIndex + "");
        currentUser.setType(UserUtil.getCurrentUser().getType());
        currentUser.setName(nameEdit.getText().toString());
        currentUser.setPhone_no(phoneEdit.getText().toString());
        // An uploaded URL wins. With no upload, a chosen preset clears the favicon so the preset
        // is shown. Example: faceIndex 5 with no URL gives Icon "5" and Favicon "".
        currentUser.setFavicon(TextUtils.isEmpty(faviconUrl) ?
                (faceIndex > -1 ? "" : currentUser.getFavicon()) : faviconUrl);
        currentUser.setBirthday(formatDate);

        userMethod.setRestErrorHandler(restErrorHandler);
        if (userInfoFilled) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_user_setting"));
            Response<Object> response = userMethod.modifyUser(buildPostUser(faviconUrl));
            onUserModified(response, currentUser);
            MobclickAgent.onEvent(this, "event_target_modify_userinfo");
        } else {
            // The password is digested before sending, and the digest goes in as New_password. The
            // request also carries the app version code, and Favicon is added only when a photo
            // was uploaded.
            String password = DigestUtil.digest(passwordEdit.getText().toString());
            currentUser.setPassword(password);
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_real_user"));
            currentUser.setID(UserUtil.getCurrentUserID());

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("New_password", password);
            params.put("ID", currentUser.getID());
            params.put("Name", currentUser.getName());
            params.put("Phone_no", currentUser.getPhone_no());
            params.put("Gender", currentUser.getGender());
            params.put("Age", currentUser.getAge());
            params.put("Icon", currentUser.getIcon());
            params.put("Version", CCXUtil.getVersionCode(this));
            params.put("Email", currentUser.getEmail());
            if (!TextUtils.isEmpty(faviconUrl)) {
                params.put("Favicon", faviconUrl);
            }
            params.put("Birthday", formatDate);

            Response<Map<String, Object>> response = userMethod.fillUserInfo(params);
            onUserInfoSaved(response, currentUser);
            MobclickAgent.onEvent(this, "event_target_fill_userinfo");
        }

    }

    @UiThread
    public void onUserInfoSaved(Response<Map<String, Object>> response, User currentUser) {
        if (isActivityIsDestroyed()) return;
        loadingDialog.cancel();
        if (response != null && response.Code == 0) {

            try {
                String newPasswordText = DigestUtil.digest(passwordEdit.getText().toString());
                recordPasswordHistory(newPasswordText);
                currentUser.setPassword(DesCipher.encrypt(newPasswordText, "CHANGEME"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentUser.update();
            ToastMaster.makeText(this, R.string.tips_handle_success,
                    Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            eventBus.post(CCXEvent.GeneralEvent.EVENT_MODIFY_USER_INFO_SUCCESS);
            CCXUtil.savePara(this, "LAST_USER_IS_DEVICE_USER", "");
            CCXUtil.savePara(this, "LAST_USER", currentUser.getName());
            Map<String, Object> resData = response.Data;
            // "X" in Need_recomm offers the referral screen; both buttons finish. Otherwise the
            // privacy check runs and then finishes.
            if (resData != null && resData.containsKey("Need_recomm") && resData.get("Need_recomm") != null && resData.get("Need_recomm").equals("X")) {
                CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecommendActivity_.intent(MyInfoActivity.this).start();
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, R.drawable.icon_text_sure, R.drawable.icon_text_no,
                        "个人信息维护成功！如果您是经人推荐加入寸草心，可以点击“确定”按钮，填写您的推荐人哦！您和推荐人都可以获得2000积分呢。", false);
                dialog.show();
            } else {
                checkLowChatPrivacy(singleText, true);
            }
        } else {
            currentUser.setPassword("");
            if (response == null) {
                ToastMaster.makeText(this, R.string.tips_unknown_error,
                        Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            } else {
                // When a tips dialog is already on screen, codes 204, 230 and 203 show nothing
                // new, so dialogs don't stack.
                boolean sameDialog = tipsDialog != null && tipsDialog.isShowing();
                // Codes 204 and 230 mean the phone is already registered: confirm goes to login
                // with this phone; cancel clears the phone field.
                if (response.Code == 204 || response.Code == 230) {
                    if (sameDialog) return;
                    tipsDialog = new CCXDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ExitAppManager.exitAppToLogin(MyInfoActivity.this, phoneEdit.getText().toString());
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            phoneEdit.setText("");
                            phoneEdit.requestFocus();
                        }
                    }, "系统检测到手机号" + phoneEdit.getText().toString() + "已注册过用户，" +
                            "如果是您曾经注册的，您可以点击确定直接使用手机号+密码登录，点击取消换个手机号注册", false);
                    tipsDialog.setSupportBackKey(false);
                    tipsDialog.setCanceledOnTouchOutside(false);
                    tipsDialog.show();

                } else if (response.Code == 203) {
                    if (sameDialog) return;
                    // Code 203 carries a suggested name in New_name. Accepting fills it in and
                    // runs clickRight again; refusing clears the name field.
                    final String newName = (String) response.Data.get("New_name");
                    Spanned newNameText = Html.fromHtml("您的用户名已经被其他心友占用啦！" +
                            "系统推荐您使用" + "<font color='#bd5151'>" + newName + "</font>为您的用户名，" +
                            "以后您可以随时使用改名卡修改一次您的用户名哦！");
                    tipsDialog = new CCXDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nameEdit.setText(newName);
                            clickRight(null);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            nameEdit.setText("");
                            nameEdit.requestFocus();
                        }
                    }, getString(R.string.tips_title), R.drawable.icon_text_well,
                            R.drawable.icon_text_change_name, newNameText, false);
                    tipsDialog.setSupportBackKey(false);
                    tipsDialog.setCanceledOnTouchOutside(false);
                    tipsDialog.show();
                } else {
                    ExceptionUtil.handleExceptionCode(response);
                }
            }
        }

    }

    /**
     * The history is a comma-separated list stored per user ID, newest first. A new digest is
     * prepended only when the whole string does not already contain it. With no history the tail
     * is UserUtil.getmp(), or a default constant if that is empty. Example: history "b,a" and new
     * "c" give "c,b,a".
     */
    private void recordPasswordHistory(String newPassword) {
        // save password to his history.
        String hisPasswords = CCXUtil.getPara("PASSWORD_HISTORY_STACK" + UserUtil.getCurrentUserID(), this);
        boolean noHis = TextUtils.isEmpty(hisPasswords);
        if (noHis || !hisPasswords.contains(newPassword)) {
            String seed = noHis ? UserUtil.getmp() : hisPasswords;
            if (TextUtils.isEmpty(seed)) {
                seed = "YOUR_DEFAULT_MP";
            }
            hisPasswords = newPassword + "," + seed;
            CCXUtil.savePara(this, "PASSWORD_HISTORY_STACK" + UserUtil.getCurrentUserID(), hisPasswords);
        }
    }

    /**
     * The success path mirrors onUserInfoSaved without the password steps, then runs the privacy
     * check, which finishes the screen.
     */
    @UiThread
    public void onUserModified(Response<Object> response, User currentUser) {
        loadingDialog.cancel();
        if (response != null && response.Code == 0) {
            currentUser.update();
            CCXUtil.savePara(this, "LAST_USER_IS_DEVICE_USER", "");
            CCXUtil.savePara(this, "LAST_USER", currentUser.getName());
            ToastMaster.makeText(this, R.string.tips_handle_success,
                    Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            eventBus.post(CCXEvent.GeneralEvent.EVENT_MODIFY_USER_INFO_SUCCESS);
            checkLowChatPrivacy(singleText, true);
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * The birthday tag keeps the raw date for saving and the date window, while the text shows
     * DateUtil's formatted form.
     */
    private void fillUserInfo() {
        String birthday = currentUser.getBirthday();
        if (TextUtils.equals("1900-01-01", birthday)) birthday = "";
        birthdayText.setText(DateUtil.changeDate(birthday, isTargetUser));
        birthdayText.setTag(birthday);
        String phoneNumber = currentUser.getPhone_no();
        phoneEdit.setText(phoneNumber);
        // On first fill the device's telephone number replaces the stored phone and the name stays
        // empty.
        if (UserUtil.theUserInfoIsFilled()) {
            nameEdit.setText(currentUser.getName());
        } else {
            phoneEdit.setText(CCXUtil.getTelephone(this));
        }
        String gender = currentUser.getGender();
        if (!"2".equals(gender) && !TextUtils.isEmpty(gender)) {
            genderGroup.check("1".equals(currentUser.getGender()) ? R.id.male : R.id.woman);
        }
        // With no favicon the numeric Icon picks a preset: non-numeric gives 0, negative gives 1,
        // and the index is shown modulo 12. Example: Icon "13" shows face 13 % 12 = 1.
        if (TextUtils.isEmpty(currentUser.getFavicon())) {
            faceIndex = CCXUtil.isNumeric(currentUser.getIcon()) ? Integer.valueOf(currentUser.getIcon()) : 0;
            if (faceIndex < 0) faceIndex = 1;
            faceImage.setImageResource(UserUtil.faceResources[faceIndex % 12]);
        } else {
            // The value of the Favicon_suffix1 setting is appended after "?" to the favicon URL.
            String loadPath = currentUser.getFavicon() + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix1");
            Glide.with(this)
                    .load(loadPath)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.prinomex)
                            .transform(new GlideCircleTransform(this)))
                    .into(faceImage);

        }
    }


    /**
     * Accepts an optional sign followed by digits with an optional fraction, or a fraction alone.
     * Because the second branch is optional, "" and "+" also match, so validateInput relies on its
     * own length and leading-"1" checks.
     */
    public static boolean isNumericString(String str) {
        Pattern pattern = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
        return pattern.matcher(str).matches();
    }

    @AfterTextChange
    void onPhoneChanged() {
        updateRegisterTips();
        // Any edit of the phone drops the auto-recognition dialog reference.
        autoRecogniseDialog = null;
        phoneHint.setVisibility(TextUtils.isEmpty(phoneEdit.getText().toString().trim()) ? View.VISIBLE : View.GONE);
    }

    @AfterTextChange
    void onNameChanged() {
        updateRegisterTips();
        nameHint.setVisibility(TextUtils.isEmpty(nameEdit.getText().toString().trim()) ? View.VISIBLE : View.GONE);
    }

    @AfterTextChange
    void onPasswordChanged() {
        updateRegisterTips();
        // INVISIBLE rather than GONE keeps the hint's space in the layout.
        passwordHint.setVisibility(TextUtils.isEmpty(passwordEdit.getText().toString().trim()) ?
                View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Manages tipsText only while it is empty or shows the register tip; role texts from
     * applyUserSetting are left alone. The tip appears while any required field is blank, and the
     * password counts only when its group is visible.
     */
    private void updateRegisterTips() {

        boolean phoneEmpty = TextUtils.isEmpty(phoneEdit.getText().toString().trim());
        boolean nameEmpty = TextUtils.isEmpty(nameEdit.getText().toString().trim());
        boolean passwordEmpty = TextUtils.isEmpty(passwordEdit.getText().toString().trim());
        String oldTips = tipsText.getText().toString();
        String tips = getString(R.string.register_tips);
        if (!TextUtils.isEmpty(tipsText.getText().toString()) && !oldTips.equals(tips)) {
            return;
        }
        if (phoneEmpty || nameEmpty || (passwordEmpty && passwordGroup.getVisibility() == View.VISIBLE)) {
            tipsText.setText(getString(R.string.register_tips));
        } else {
            tipsText.setText("");
        }
    }

    /**
     * Valid input with the original or an already verified phone saves at once, uploading a picked
     * photo first. Valid input with a new phone starts verification. Invalid input does nothing
     * more here, since validateInput already showed its toast.
     */
    @Override
    public void clickRight(View v) {
        String phone = phoneEdit.getText().toString().trim();
        boolean inputValid = validateInput();
        boolean sameAsOriginal = phone.equals(originalPhone);
        if (inputValid && (sameAsOriginal || verifiedPhones.contains(phone))) {
            loadingDialog.show();
            if (TextUtils.isEmpty(photoPath)) {
                saveUserInfo("");
            } else {
                // Locking keeps the loading dialog up through the upload, until onSucceed or
                // onFail.
                lockLoadingDialog();
                loadingDialog.setText("上传头像中..");
                uploadHeadImage();
            }
        } else if (inputValid) {
            String currentPhone = CCXUtil.getTelephone(this);
            // If the device's own number contains the entered phone, it counts as verified. The
            // recursive call then saves, because the phone is now in verifiedPhones.
            if (!TextUtils.isEmpty(currentPhone) && currentPhone.contains(phone)) {
                verifiedPhones.add(phone);
                clickRight(null);
                return;
            }
            // Codes are limited to one per phone per minute. A fresh send records its time, arms
            // the SMS observer and shows the auto-recognition dialog; a throttled send goes
            // straight to manual entry.
            boolean canSend = canSendCode(phone);
            if (canSend) {
                SMSSDK.getVerificationCode("86", phone);
                //记录获取时间
                CCXUtil.savePara(MyInfoActivity.this, phone + "code", System.currentTimeMillis() + "");
            }
            if (canSend) {
                smsContent.register();
                autoRecogniseDialog = new AutoRecogniseDialog(MyInfoActivity.this);
                autoRecogniseDialog.show();
            } else {
                showValidCode(false);
            }
        }
    }

    /**
     * The dialog opens after 10 ms, or after 1500 ms when auto verification failed so the warning
     * toast is seen first. The dialog is created once; its submit sends the code with the current
     * phone, and the answer reaches onSmsVerified through smsEventHandler.
     */
    public void showValidCode(boolean autoVerifyFailed) {
        int delay = 10;
        if (autoVerifyFailed) {
            showWarnToastLong("实名自动验证失败，转为手动验证。");
            delay = 1500;
        }
        phoneEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                String phone = phoneEdit.getText().toString().trim();
                if (validCodeDialog == null) {
                    validCodeDialog = new ValidCodeDialog(MyInfoActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String validCode = v.getTag().toString();
                            loadingDialog.setText("短信验证中...");
                            SMSSDK.submitVerificationCode("86", phoneEdit.getText().toString().trim(), validCode);
                        }
                    }, MyInfoActivity.this);
                }
                validCodeDialog.show();
                validCodeDialog.setPhone(phone);
            }
        }, delay);

    }


    /**
     * True when no send time is stored or more than 60000 ms have passed. Example: a code sent 45
     * seconds ago gives false.
     */
    private boolean canSendCode(String phone) {
        String lastTimeStr = CCXUtil.getPara(phone + "code", this);
        return TextUtils.isEmpty(lastTimeStr)
                || (System.currentTimeMillis() - Long.valueOf(lastTimeStr) > 60000);
    }

    /**
     * The keyboard is hidden first and the window shown 300 ms later. It is built once with the
     * current birthday tag and placed above the screen's covered bottom, as in showCustomDialog.
     */
    public void showBirthDialog(final View view) {
        hideKeyboard();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityIsDestroyed()) return;
                if (timeSelectWindow == null) {
                    Object birth = birthdayText.getTag();
                    birth = birth == null ? "" : birth.toString();
                    timeSelectWindow = new TimeSelectWindow(MyInfoActivity.this, (String) birth, birthdayText);
                    timeSelectWindow.init();
                }
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int height = getWindow().getDecorView().getHeight();
                timeSelectWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
                        height - rect.bottom);
            }
        }, 300);
    }

    public void modifyStatus(View v) {
        // True so the chooser opens once the status is loaded.
        loadSingleStatus(true);
    }

    private void hideKeyboard() {
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    @Override
    public void onSucceed(String serverUrl, final String imagePath, String extraInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.setText("上传个人资料中...");
                saveUserInfo(imagePath);
            }
        });
    }

    @Override
    public void onFail(String e) {
        // Ends the save flow started in clickRight; the photo stays set, so the next save uploads
        // it again.
        loadingDialog.dismiss();
        showToastLong("上传头像失败，请稍后再试", ToastMaster.TYPE_WARN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both SDK handlers and the SMS observer are released; a failure in one does not stop the
        // other.
        try {
            SMSSDK.unregisterAllEventHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterSmsHandler();
    }


    @Override
    public void onAllSucceed(List<String> serverUrls) {

    }

    @Override
    public void onProgress(String filePath, int percent) {

    }

    /**
     * If onCreate returned early, smsContent is null and the exception is caught here.
     */
    public void unregisterSmsHandler() {
        try {
            smsContent.unRegister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        String phone = phoneEdit.getText().toString();
        // Warns before leaving when a first fill has name, phone and password entered and no save
        // is running, or when a picked photo has not been saved. The save button starts blinking,
        // and the dialog's leave button finishes.
        if ((!UserUtil.theUserInfoIsFilled() && !TextUtils.isEmpty(nameEdit.getText().toString())
                && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(passwordEdit.getText().toString())
                && !loadingDialog.isShowing()) || !TextUtils.isEmpty(photoPath)) {
            toggleSaveButton();
            leaveDialog = new CCXDialog(this, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, R.drawable.icon_btn_text_well, R.drawable.icon_btn_text_leave,
                    "您还没有点击屏幕右上角的“保存”按钮来保存您的个人信息哦！直接离开的话，刚维护的个人信息将不会被保存", false);
            leaveDialog.setSupportBackKey(false);
            leaveDialog.show();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 0 or 1, alternating the save button's look each 400 ms tick of toggleRunnable.
     */
    private int toggleState = 0;
    private Runnable toggleRunnable = new Runnable() {
        @Override
        public void run() {
            toggleSaveButton();
        }
    };

    /**
     * Each call flips the save button's look and schedules the next call. Once the leave dialog is
     * closed it restores the normal button, clears leaveDialog and returns before rescheduling,
     * which ends the blinking.
     */
    private void toggleSaveButton() {
        if (isActivityIsDestroyed()) return;
        // when leave dialog dismissed, reset state manually.
        if (leaveDialog != null && !leaveDialog.isShowing()) {
            setActionBarButton(R.id.btn1, R.drawable.icon_text_btn_light);
            saveIcon.setVisibility(View.GONE);
            leaveDialog = null;
            return;
        }

        if (toggleState == 0) {
            setActionBarButton(R.id.btn1, R.drawable.icon_text_btn_light);
            saveIcon.setVisibility(View.VISIBLE);
            toggleState = 1;
        } else {
            saveIcon.setVisibility(View.GONE);
            setActionBarButton(R.id.btn1, R.drawable.v2_btn_save);
            toggleState = 0;
        }
        phoneEdit.postDelayed(toggleRunnable, 400);
    }

    /**
     * Sends the back action through onBackPressed so the unsaved-changes warning applies, and
     * returns false.
     */
    @Override
    protected boolean canFinishOnBack() {
        onBackPressed();
        return false;
    }

    @Override
    public void resendCode() {
        SMSSDK.getVerificationCode("86", phoneEdit.getText().toString());
        CCXUtil.savePara(this, phoneEdit.getText().toString() + "code", System.currentTimeMillis() + "");
        showToastLong("验证短信发送成功，请注意查收！", ToastMaster.TYPE_TIP);
    }

    @Override
    public SmsContent getSmsContent() {
        return smsContent;
    }
}
