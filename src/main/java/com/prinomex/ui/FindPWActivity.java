/*
 * Resets a forgotten password after SMS verification of the phone number. getCode requests a code
 * and starts a 60-second countdown on the button; submitToSmsServer sends the entered code, and
 * the registered SMS handler routes the submit result through onSmsResult to onVerifySuccess. That
 * step fetches system settings first when they are not yet synced, since resetPassword takes its
 * URL from them; resetPassword then sends a digest of a new random password and
 * onResetPasswordResult shows the plain password. Background and UiThread annotations split each
 * network call from the view updates that follow it.
 */
package com.prinomex.ui;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ResetPassword;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.DigestUtil;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.security.SecureRandom;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_find_pw)
public class FindPWActivity extends BaseActivity {
    @ViewById
    EditText codeEdit, phoneEdit;
    @ViewById
    TextView tipView, resultView;
    @ViewById
    Button codeButton;
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;

    /**
     * Kept as a field for the activity's lifetime; onDestroy unregisters all handlers rather than
     * this one alone.
     */
    private EventHandler eventHandler;
    private String newPassword;

    @AfterViews
    protected void afterViews() {
        super.setupActionBar("找回密码", true, -1, -1, -1, false);

        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET", false);

        registerSmsHandler();

    }

    private void registerSmsHandler() {
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, final int result, final Object data) {
                // Events other than code submission are ignored.
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    // onSmsResult is UiThread-annotated, so calling it from the handler moves the
                    // follow-up view work onto the UI thread.
                    onSmsResult(result, data);
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onDestroy() {
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

    @UiThread
    protected void onSmsResult(int result, Object data) {
        // On success the progress dialog from submitToSmsServer stays open; the settings or reset
        // result closes it later.
        if (result == SMSSDK.RESULT_COMPLETE) {
            logger.d("验证码正确，将注册信息提交到服务器。");
            onVerifySuccess();
        } else {
            progressDialog.cancel();
            logger.d("验证码不正确，结果值：" + result);
            showToastLong("请输入正确的验证码!", ToastMaster.TYPE_WARN);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including home, just closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    public void submitToSmsServer(View view) {
        if (validateInputs()) {
            progressDialog.show();
            // Country code is fixed to 86.
            SMSSDK.submitVerificationCode("86", phoneEdit.getText().toString(), codeEdit.getText().toString());
        }
    }

    private void onVerifySuccess() {
        resultView.setVisibility(View.GONE);
        // resetPassword reads its URL from the system settings, so unsynced settings are fetched
        // first and the reset then runs from onSystemSettingFetched.
        if (!SystemSettingManager.isSync()) {
            fetchSystemSetting();
        } else {
            resetPassword();
        }
    }

    public void getCode(View view) {
        // Rejects an empty number and any shorter than 11 characters; longer input passes.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            showToastLong("请输入手机号!", ToastMaster.TYPE_WARN);
            return;
        }
        if (phoneEdit.getText().toString().length() < 11) {
            showToastLong("请输入正确的手机号!", ToastMaster.TYPE_WARN);
            return;
        }
        SMSSDK.getVerificationCode("86", phoneEdit.getText().toString().trim());
        // The countdown starts right after the request is issued, without waiting for any SMS
        // result.
        startCountdown();
    }

    @Background
    void fetchSystemSetting() {
        userMethod.setRootUrl(SystemSettingManager.getSystemSettingUrl());
        userMethod.setRestErrorHandler(restErrorHandler);
        Response<Map<String, String>> response = userMethod.getSystemSetting(CCXUtil
                .getChannel(this), CCXUtil.getVersionCode(this), UserUtil
                .getCurrentUserID(), CCXUtil.getDeviceId(this));
        onSystemSettingFetched(response);
    }

    @UiThread
    void onSystemSettingFetched(Response<Map<String, String>> response) {
        // A null response, null data and an empty map all count as failure, which ends the flow
        // with a warning and no reset.
        if (response == null || response.getData() == null || response.getData().size() == 0) {
            progressDialog.cancel();
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            SystemSettingManager.updateSystemSetting(response.getData());
            resetPassword();
        }
    }

    private boolean validateInputs() {
        boolean isTarget = UserUtil.isTarget();
        String code = codeEdit.getText().toString();

        // Proceeds only when both CCXUtil checks return true, then rejects codes under 4
        // characters; a 3-digit code fails, a 4-digit code passes.
        if (CCXUtil.validateEditTextIsEmpty(phoneEdit, R.string.register_tips_phone_is_empty, isTarget) &&
                CCXUtil.validateEditTextIsEmpty(codeEdit, R.string.register_tips_code_is_empty, isTarget)) {
            if (code.length() < 4) {
                ToastMaster.makeText(this, R.string.register_tips_code_length_not_valid, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                return false;
            }
            return true;
        }
        return false;
    }

    // the password is reset to six random digits, which the result shows
    @Background
    public void resetPassword() {
        ResetPassword request = new ResetPassword();
        request.Phone_no = phoneEdit.getText().toString();
        // nextInt(900000) yields 0 to 899999, so adding 100000 gives a value from 100000 to
        // 999999. The plain value stays in newPassword for display and only DigestUtil's encoding
        // is sent.
        newPassword = String.valueOf(100000 + new SecureRandom().nextInt(900000));
        request.New_password = DigestUtil.encode(newPassword);

        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_password"));
        userMethod.setRestErrorHandler(restErrorHandler);
        Response<Object> responseData = userMethod.resetPW(request);

        onResetPasswordResult(responseData, request);
    }

    @UiThread
    public void onResetPasswordResult(Response<Object> responseData, ResetPassword request) {
        progressDialog.cancel();
        // Code 0 means success; a non-null response with another code goes to ExceptionUtil, and
        // null gets the generic error toast.
        if (responseData != null && responseData.Code == 0) {
            ToastMaster.makeText(this, R.string.reset_pw_success, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            resultView.setText(getString(R.string.reset_pw_result, newPassword));
            resultView.setVisibility(View.VISIBLE);
        } else if (responseData == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            ExceptionUtil.handleExceptionCode(responseData);
        }
    }

    @UiThread
    protected void updateCountdown(int count) {
        // The countdown loop has no stop condition besides reaching 0 and keeps posting after the
        // screen closes, so updates are dropped once the context is no longer valid.
        if (!CCXUtil.isValidContext(this)) {
            return;
        }
        if (count == 0) {
            codeButton.setEnabled(true);
            codeButton.setText(R.string.target_get_code_again);
        } else {
            codeButton.setEnabled(false);
            // The resource text has S replaced by the remaining seconds.
            codeButton.setText(getString(R.string.target_get_code_remain_time).replace("S", "" + count));
        }
    }

    @Background
    void startCountdown() {
        // Counts 60 down to 0, sleeping one second before each update, so 61 updates over about 61
        // seconds; the update with 0 re-enables the button.
        int count = 60;
        while (count >= 0) {
            logger.e("倒计时开始：" + String.valueOf(count));
            SystemClock.sleep(1000);
            updateCountdown(count--);
        }
    }

}
