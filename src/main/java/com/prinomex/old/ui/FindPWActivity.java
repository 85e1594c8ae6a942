/*
 * Runs an SMS-verified password reset: the user requests a code for a phone number and submits it
 * to SMSSDK. Once the SDK reports the code correct, the activity makes sure system settings are
 * cached, asks the server to set a freshly generated six-digit password, and shows that password.
 * SDK results come back through a registered event handler into onVerifyResult. The newPassword
 * field carries the generated password from resetPassword to onResetPasswordResult. The REST calls
 * and the one-second sleeps in startCountdown block the thread they run on, while the @UiThread
 * methods are the ones that update views.
 */
package com.prinomex.old.ui;

import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.ResetPassword;
import com.prinomex.old.bean.Response;
import com.prinomex.old.crypto.PasswordEncoder;
import com.prinomex.old.manager.SystemSettingManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.util.AppUtil;
import com.prinomex.old.util.DeviceUtil;
import com.prinomex.old.util.LogUtil;
import com.prinomex.old.widget.CustomToast;

import java.security.SecureRandom;
import java.util.Map;

import org.androidannotations.annotations.UiThread;

/**
 * Holds screen logic only; the view fields and the REST objects restErrorHandler and userMethod
 * are null here and must be assigned before resetConfiguration or any REST step runs.
 */
public class FindPWActivity extends BaseActivity {
    EditText codeEdit;
    EditText phoneEdit;
    TextView sureText;
    TextView tipsText;
    TextView getCodeButton;

    CCXRestErrorHandler restErrorHandler;

    UserMethod userMethod;

    protected void resetConfiguration() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //初始化SMSSDK
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET", false);
        // Registered only after the SDK is initialised; the handler built from this activity
        // receives SDK events and is removed again in onDestroy.
        registerEventHandler();
    }

    private EventHandler eventHandler;
    /**
     * Plain-text generated password, written by resetPassword and read by onResetPasswordResult to
     * show to the user.
     */
    private String newPassword;

    private void registerEventHandler() {
        eventHandler = new FindPWEventHandler(this);
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the SDK's handlers before teardown so that no late SDK event lands on a
        // destroyed activity.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

    @UiThread
    protected void onVerifyResult(int result, Object data) {
        // Only RESULT_COMPLETE moves on to the reset; any other result ends the spinner started in
        // submitToSmsServer and asks for the code again, keeping the user on this screen.
        if (result == SMSSDK.RESULT_COMPLETE) {
            logger.info("验证码正确，将注册信息提交到服务器。");
            onVerified();
        } else {
            progressBar.cancel();
            //验证码验证失败
            logger.info("验证码不正确，结果值：" + result);
            showToastLong("请输入正确的验证码!");
        }
    }

    void enableGetCodeIfPhoneValid() {
        // Enables the button at 11 or more characters; shorter input leaves it as it was, since it
        // is never disabled here.
        if (phoneEdit.getText().toString().length() > 10) {
            getCodeButton.setEnabled(true);
        }
    }

    /**
     * 点击标题栏后退按钮
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item, not just Up, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * 提交验证码
     */
    public void submitToSmsServer(View view) {
        if (validateInput()) {
            // This spinner stays up until onVerifyResult, handleSystemSetting or
            // onResetPasswordResult cancels it.
            progressBar.show();
            SMSSDK.submitVerificationCode("86", phoneEdit.getText().toString(), codeEdit.getText().toString());
        }
    }

    /**
     * 验证成功，开始提交数据到接口服务软件
     */
    private void onVerified() {
        // Settings must be cached first because resetPassword takes its endpoint URL from
        // SystemSettingManager; when they are missing, the fetch path continues to resetPassword
        // from handleSystemSetting.
        if (!SystemSettingManager.hasSystemSetting()) {
            fetchSystemSetting();
        } else {
            resetPassword();
        }
    }

    /**
     * 获取验证码
     */
    public void getCode(View view) {
        SMSSDK.getVerificationCode("86", phoneEdit.getText().toString().trim());
        // The countdown starts right away, without waiting for the SDK to confirm that the code
        // was sent.
        startCountdown();
    }

    void fetchSystemSetting() {
        userMethod.setRootUrl(SystemSettingManager.getSettingServerUrl());
        userMethod.setRestErrorHandler(restErrorHandler);
        handleSystemSetting(userMethod.getSystemSetting(AppUtil.getOsVersion(), AppUtil.getAppVersion(this), DeviceUtil.getDeviceModel()));
    }

    @UiThread
    void handleSystemSetting(Response<Map<String, String>> response) {
        // A null response, null Data or an empty map all count as failure, so nothing is saved and
        // the reset is not attempted.
        if (response == null || response.Data == null || response.Data.size() == 0) {
            progressBar.cancel();
            CustomToast.show(FindPWActivity.this, R.string.tips_unknown_error, Toast.LENGTH_LONG);
        } else {
            SystemSettingManager.saveSystemSetting(response.Data);
            resetPassword();
        }
    }

    //校验注册信息
    private boolean validateInput() {
        String code = codeEdit.getText().toString();
        if (!AppUtil.checkNotEmpty(phoneEdit, R.string.register_tips_phone_is_empty)) {
            return false;
        } else if (!AppUtil.checkNotEmpty(codeEdit, R.string.register_tips_code_is_empty)) {
            return false;
        } else {
            // Reached only when both fields are non-empty; a code shorter than four characters,
            // e.g. "123", is rejected before any SDK call.
            if (code.length() < 4) {
                CustomToast.show(FindPWActivity.this, R.string.register_tips_code_length_not_valid, Toast.LENGTH_LONG);
                return false;
            }
        }

        return true;
    }

    public void resetPassword() {

        ResetPassword resetPassword = new ResetPassword();
        resetPassword.Phone_no = phoneEdit.getText().toString();
        // nextInt(900000) gives 0..899999, so the result is always a six-digit number from 100000
        // to 999999; e.g. 23456 becomes "123456". Only the encoded form is sent to the server.
        newPassword = String.valueOf(100000 + new SecureRandom().nextInt(900000));
        resetPassword.New_password = PasswordEncoder.encode(newPassword);
        // The endpoint is looked up under the settings key Put_password, which is why settings
        // must already be saved.
        userMethod.setRootUrl(SystemSettingManager.getUrl("Put_password"));
        userMethod.setRestErrorHandler(restErrorHandler);
        Response<String> response = userMethod.resetPW(resetPassword);
        onResetPasswordResult(response, resetPassword);
    }

    @UiThread
    public void onResetPasswordResult(Response<String> response, ResetPassword resetPassword) {
        progressBar.cancel();
        // Code 0 means success; a non-zero code is only logged, with no message to the user.
        if (response == null || response.Code != 0) {
            if (response == null)
                CustomToast.show(this, R.string.tips_unknown_error, Toast.LENGTH_LONG);
            else {
                LogUtil.error("" + response.Code);
            }
        } else {
            CustomToast.show(this, R.string.reset_pw_success, Toast.LENGTH_LONG);
            // The plain generated password is inserted into the result string so the user can read
            // it.
            tipsText.setText(getString(R.string.reset_pw_result, newPassword));
        }
    }

    @UiThread
    protected void onCountdown(int remainTime) {
        if (AppUtil.isActivityAlive(this)) {
            // Skips updates once the activity is gone, since ticks keep arriving from the sleeping
            // loop in startCountdown.
            if (remainTime == 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.target_get_code_again);
            } else {
                getCodeButton.setEnabled(false);
                // The template's "S" is replaced by the seconds left; e.g. remainTime 42 puts "42"
                // where "S" was.
                getCodeButton.setText(getString(R.string.target_get_code_remain_time).replace("S", "" + remainTime));
            }
        }

    }

    void startCountdown() {
        // The do-while ticks once per second, calling onCountdown with 60, 59, … down to 0, which
        // makes 61 calls; after the 0 tick the post-decrement check 0 > 0 ends the loop, and that
        // last tick re-enables the button.
        int remainTime = 60;
        do {
            logger.debug("倒计时开始：" + String.valueOf(remainTime));
            SystemClock.sleep(1000);
            onCountdown(remainTime);
        } while (remainTime-- > 0);
    }
}
