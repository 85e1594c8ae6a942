/*
 * Changes the current user's password. validateInput checks the three fields, and postNewPassword
 * digests the old and new values and sends them off the UI thread to the endpoint looked up as
 * "Put_password". onResetResult then reports the outcome. On success the new digest is added to a
 * per-user history kept through CCXUtil parameters, and the locally stored user record is updated
 * before the screen finishes. The action bar's right button reaches sure through clickRight.
 */
package com.prinomex.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ResetPassword;
import com.prinomex.bean.Response;
import com.prinomex.dao.User;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.DesCipher;
import com.prinomex.secure.DigestUtil;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_modify_pwd)
public class ModifyPWDActivity extends BaseActivity {

    @ViewById
    protected EditText oldPassword;

    @ViewById
    protected EditText newPassword;

    @ViewById
    protected EditText confirmPassword;

    /**
     * Root view whose font size afterViews adjusts.
     */
    @ViewById
    View mainView;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler errorHandler;

    public void sure() {
        // Validation failures show their own message and leave the dialog hidden.
        if (!validateInput()) {
            return;
        }
        progressDialog.show();
        postNewPassword();
    }

    @Background
    public void postNewPassword() {
        ResetPassword password = new ResetPassword();
        // Both passwords are digested untrimmed, exactly as typed, even though validation trims
        // for its comparison and length check.
        password.Old_password = DigestUtil.digest(oldPassword.getText().toString());
        password.New_password = DigestUtil.digest(newPassword.getText().toString());
        password.ID = UserUtil.getCurrentUserID();
        // The URL is looked up by key and becomes the root URL; the error handler is attached
        // before the call.
        String updatePasswordUrl = SystemSettingManager.getUrlByKey("Put_password");
        userMethod.setRootUrl(updatePasswordUrl);
        userMethod.setRestErrorHandler(errorHandler);
        Response<Object> response = userMethod.resetPW(password);
        onResetResult(response, password);

    }

    // Prepends the digest to the stored history; an empty history starts from the user's stored value or a default
    private void savePasswordHistory(String password) {
        // History is stored per user id as a comma-joined string.
        String passwordHistoryStack = CCXUtil.getPara("PASSWORD_HISTORY_STACK" + UserUtil.getCurrentUserID(), this);
        String passwordStack = passwordHistoryStack;
        boolean isNeedSalt = TextUtils.isEmpty(passwordHistoryStack);
        // The check is a substring match, so a digest already present anywhere in the string is
        // not added again.
        if (!isNeedSalt && passwordHistoryStack.contains(password)) {
            return;
        }
        if (isNeedSalt) {
            passwordStack = UserUtil.getmp();
            if (TextUtils.isEmpty(passwordStack)) {
                passwordStack = "87EFF17D65EEED36";
            }
        }
        // For example, saving "C" onto "A,B" stores "C,A,B".
        CCXUtil.savePara(this, "PASSWORD_HISTORY_STACK" + UserUtil.getCurrentUserID(), password + "," + passwordStack);
    }

    @UiThread
    public void onResetResult(Response<Object> response, ResetPassword resetPassword) {
        progressDialog.cancel();
        if (null != response && response.Code == 0) {
            User user = UserUtil.getCurrentUser();
            // Failures while updating local storage are only printed; the success toast and finish
            // still follow.
            try {
                // Reads the field again on the UI thread and digests it, giving the same value
                // that postNewPassword sent.
                String newPWD = newPassword.getText().toString();
                String digestedPWD = DigestUtil.digest(newPWD);
                savePasswordHistory(digestedPWD);
                String encryptPWD = DesCipher.encrypt(DigestUtil.digest(newPWD), "CHANGEME");
                user.setPassword(encryptPWD);
                daoProvider.getDaoSession().getUserDao().update(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastMaster.makeText(this, R.string.modify_pw_success, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            finish();
        } else if (response == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    @AfterViews
    protected void afterViews() {
        this.setupActionBar(getString(R.string.more_change_pw), true, R.drawable.v2_btn_save, -1, -1, false);
        // When isTarget is false, the save icon is scaled by 2.4, text size is set to 15, and each
        // field's container becomes 40 dp tall, e.g. 80 px at density 2.0.
        if (!UserUtil.isTarget()) {
            Drawable newDrawable = CCXUtil.scaleImageResource(this, R.drawable.v2_btn_save, 2.4f);
            this.setActionBarButtonDrawable(R.id.btn1, newDrawable);
            setTargetFontSize(mainView, 15);

            int fieldHeight = (int) (40 * CCXUtil.getDensity(this));
            setFieldHeight(oldPassword, fieldHeight);
            setFieldHeight(newPassword, fieldHeight);
            setFieldHeight(confirmPassword, fieldHeight);
        }
    }

    @Override
    public void clickRight(View v) {
        sure();
    }

    protected boolean validateInput() {
        final boolean isTarget = UserUtil.isTarget();
        final String rPassword = confirmPassword.getText().toString().trim();
        final String nPassword = newPassword.getText().toString().trim();
        // Checks run in order and stop at the first failure, so only one message shows.
        if (!CCXUtil.validateEditTextIsEmpty(oldPassword, R.string.modify_pw__old_password_not_empty, isTarget)) {
            return false;
        } else if (!CCXUtil.validateEditTextIsEmpty(newPassword, R.string.modify_pw_new_password_not_empty, isTarget)) {
            return false;
        } else if (!CCXUtil.validateEditTextIsEmpty(confirmPassword, R.string.modify_pw_repeat_password_not_empty, isTarget)) {
            return false;
        } else if (!nPassword.equals(rPassword) || !newPassword.getText().toString().equals(confirmPassword.getText().toString())) {

            // Reached when the values differ. Both the trimmed and the raw texts must match, so
            // "abcd " against "abcd" lands here, and focus moves to the confirmation field.
            confirmPassword.requestFocus();

            ToastMaster.makeText(this, R.string.modify_pw_not_consistent_password, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return false;
        } else if (nPassword.length() < 4) {

            // Reached when the trimmed new password is shorter than 4: " abc " counts as 3, so the
            // field is cleared and refocused.
            ToastMaster.makeText(this, R.string.register_tips_passw_length_not_valid, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            newPassword.setText("");
            newPassword.requestFocus();

            return false;
        }

        return true;
    }

    private void setFieldHeight(EditText field, int height) {

        // The field's parent must sit in a RelativeLayout, or the cast throws. The params are
        // changed in place, which from afterViews happens before the first layout pass; the top
        // margin is 3 dp.
        RelativeLayout.LayoutParams password_params = (RelativeLayout.LayoutParams) ((ViewGroup) field.getParent()).getLayoutParams();
        password_params.height = height;
        password_params.topMargin = (int) (3 * CCXUtil.getDensity(this));

    }
}
