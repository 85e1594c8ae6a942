/*
 * Lets a logged-in user change their password. Three fields are checked first. The old and new
 * passwords are then encoded with PasswordEncoder and sent to the server in a ResetPassword
 * request. On success the stored user record gets the new encoded password, encrypted, and the
 * screen closes. sure is the entry point, reached from clickRight; it shows progressBar and calls
 * resetConfiguration, whose result goes to onResetResult, which is marked to run on the UI thread.
 */
package com.prinomex.old.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.ResetPassword;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.User;
import com.prinomex.old.crypto.CryptoUtils;
import com.prinomex.old.crypto.PasswordEncoder;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.ToastUtil;

import org.androidannotations.annotations.UiThread;

public class ModifyPWDActivity extends BaseActivity {
    protected EditText oldPasswordInput;

    protected EditText newPasswordInput;

    protected EditText confirmPasswordInput;

    View mainView;

    UserMethod userMethod;

    CCXRestErrorHandler restErrorHandler;

    /**
     * Sets the action bar to the change-password title. mainView's font size is adjusted only
     * while a user is logged in, so mainView must already be bound when this runs.
     */
    protected void initTitle(){
        initActionBar(getString(R.string.more_change_pw), true, "确定", null);
        if (UserUtil.isLoggedIn()) {
            setTargetFontSize(mainView);
        }

    }

    public void clickRight(View v) {
        sure();
    }

    public void sure() {

        if (validateInput()) {
            progressBar.show();
            resetConfiguration();
        }
    }

    /**
     * Returns true only when all three fields are non-empty and the new password exactly equals
     * the confirmation. The && chain stops at the first empty field. On a mismatch, focus moves to
     * the confirmation field and a toast explains the problem.
     */
    protected boolean validateInput() {
        boolean valid = false;

        if (CommonUtils.checkNotEmpty(this.oldPasswordInput, R.string.modify_pw__old_password_not_empty)&& CommonUtils.checkNotEmpty(this.newPasswordInput, R.string.modify_pw_new_password_not_empty)&&CommonUtils.checkNotEmpty(this.confirmPasswordInput, R.string.modify_pw_repeat_password_not_empty)) {
            if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                confirmPasswordInput.requestFocus();
                ToastUtil.showToast(this, R.string.modify_pw_not_consistent_password, Toast.LENGTH_LONG);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * The request carries the current user's ID. userMethod gets the Put_password root URL and the
     * error handler before resetPW is called, and the response, null or not, goes to onResetResult
     * with the request.
     */
    public void resetConfiguration() {
        ResetPassword resetPassword=new ResetPassword();
        resetPassword.Old_password= PasswordEncoder.encode(oldPasswordInput.getText().toString());
        resetPassword.New_password= PasswordEncoder.encode(newPasswordInput.getText().toString());
        resetPassword.ID= UserUtil.getUserId();
        userMethod.setRootUrl(UrlManager.getUrl("Put_password"));
        userMethod.setRestErrorHandler(restErrorHandler);
        onResetResult(userMethod.resetPW(resetPassword),resetPassword);

    }

    @UiThread
    public void onResetResult(Response<String> response,ResetPassword requestData){

        // Cancelling first closes the progress bar on every outcome.
        progressBar.cancel();
        // Code 0 marks success. The new password is re-read from the field, encoded, encrypted
        // with CryptoUtils and written to the user table. If that throws, the exception is only
        // printed, and the success toast and finish still follow.
        if (response!=null&&response.Code==0) {
            User user= UserUtil.getCurrentUser();
            try {
                user.setPassword(CryptoUtils.encrypt(PasswordEncoder.encode(newPasswordInput.getText().toString()), "KEY_HERE"));
                app.getDaoSession().getUserDao().update(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtil.showToast(this,R.string.modify_pw_success,Toast.LENGTH_LONG);
            finish();
        }else if(response==null){
            ToastUtil.showToast(this,R.string.tips_unknown_error,Toast.LENGTH_LONG);

        }else {
            AppLogger.error(response.Code+"");
        }
    }
}
