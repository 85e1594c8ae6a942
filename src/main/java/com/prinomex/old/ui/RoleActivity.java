/*
 * Lets the user pick one of two roles, "F" through the monitor view or "T" through the target
 * view, once an agreement box is ticked, then drives registration through the shared
 * RegisterPresenter. A role click records selectedRole, asks roleSync.checkRole which path to
 * take, and then registers, switches account, or goes on with the stored user type. Server URLs
 * must be synced before registering: syncSystemSetting fetches them and onSystemSettingLoaded
 * saves them, while a completion event resumes selectRole when a request was already running.
 * Result callbacks route to a guide screen, device registration or a conflict dialog, and several
 * of them read selectedRole, so it must be set before any request starts.
 */
package com.prinomex.old.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.base.RegisterPresenter;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.User;
import com.prinomex.old.security.PasswordEncoder;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.ActivityTracker;
import com.prinomex.old.manager.FeatureManager;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.ToastUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;

import org.androidannotations.annotations.UiThread;

public class RoleActivity extends BaseActivity {

    /**
     * Role checks, account switching, registration and device registration all go through this one
     * object.
     */
    RegisterPresenter roleSync;

    FeatureManager featureManager;

    UserMethod userMethod;

    CCXRestErrorHandler restErrorHandler;

    Button toLoginButton;

    View monitorView;

    View targetView;

    View detailView;

    CheckBox agreeCheckBox;

    /**
     * Set from the "isFromLogin" extra on creation and on each new intent; when true, the
     * registration tip shows even if the setting is already stored.
     */
    boolean fromLogin;

    /**
     * Holds the "ID" from a login response with code 1 until requestDeviceRegister sends it; stays
     * 0 before that.
     */
    private long registeredUserId;

    /**
     * Set to "F" or "T" by the clicked view, and possibly replaced by the stored user type in
     * selectRole; later callbacks use it to choose dialog texts and the guide extra.
     */
    private String selectedRole;

    /**
     * Zero-length array used only as the monitor object in onKeyDown.
     */
    private final byte[] lock = new byte[0];

    /**
     * Called once views are bound, so the error handler is attached before any request is made.
     */
    void resetConfiguration() {
        userMethod.setRestErrorHandler(restErrorHandler);
        showRegisterTip();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        synchronized (lock) {
            // the menu key is swallowed on this screen
            if (keyCode == KeyEvent.KEYCODE_MENU)
                return true;
            else
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-read here because a reused activity does not pass through creation again, so a
        // relaunch from login still shows the tip.
        fromLogin = intent.getBooleanExtra("isFromLogin", false);
        showRegisterTip();
        super.onNewIntent(intent);
    }

    private void showRegisterTip() {
        if (isFirstLaunch()) {
            showCoverDialog(R.drawable.role_tips_bg, "APP_HAS_REGIESTER", false);
        }
    }

    private boolean isFirstLaunch() {
        String first = CommonUtils.getSetting("APP_HAS_REGIESTER", this);
        // TextUtils.isEmpty treats both null and "" as unset, so a key that was never written
        // counts as a first launch.
        if (TextUtils.isEmpty(first) || fromLogin) {
            return true;
        }
        return false;
    }

    void openAppIntro() {
        if (isAgreementChecked()) {
            AppIntroActivity_.intent(this).start();
        }
    }

    void openRegisterAgreement() {
        WebBrowserActivity_.intent(this).title(getString(R.string.register_agreement_detail)).url(UrlManager.getAgreementUrl()).start();
    }

    /**
     * selectedRole is set even when the agreement check fails, so a later event still sees the
     * last role clicked.
     */
    void chooseMonitorRole() {
        selectedRole = "F";
        if (isAgreementChecked()) {
            // 0: no role stored yet, 1: another account is logged in on this device
            int result = roleSync.checkRole(0);
            // Result 0 registers as "F"; result 1 shows progress and switches account using the
            // stored type; any other value goes on with the stored user type instead of "F".
            if (result == 0) {
                selectRole("F");
            } else if (result == 1) {
                progressBar.show();
                roleSync.switchAccount(UserUtil.getUserType());
            } else {
                selectRole(UserUtil.getUserType());
            }
        }
    }


    /**
     * Same flow as chooseMonitorRole for "T", except that checkRole receives 1 instead of 0.
     */
    void chooseTargetRole() {
        selectedRole = "T";
        if (isAgreementChecked()) {
            // 0: no role stored yet, 1: another account is logged in on this device
            int result = roleSync.checkRole(1);
            if (result == 0) {
                selectRole("T");
            } else if (result == 1) {
                progressBar.show();
                roleSync.switchAccount(UserUtil.getUserType());
            } else {
                selectRole(UserUtil.getUserType());
            }
        }
    }


    /**
     * Runs off the UI thread through the subclass, so the blocking getSystemSetting call does not
     * block the screen; without a network it cancels progress and returns before any request.
     */
    void syncSystemSetting() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            showNetworkError();
            return;
        }
        userMethod.setRootUrl(UrlManager.getRootUrl());
        Response<Map<String, String>> response = userMethod.getSystemSetting(CommonUtils.getSystemVersion(), CommonUtils.getAppVersion(this), UserUtil.getUserType());
        onSystemSettingLoaded(response);
    }

    @UiThread
    void onSystemSettingLoaded(Response<Map<String, String>> response) {
        // A null response, null data and an empty map all count as failure; progress shown by
        // selectRole is cancelled here because no registration follows.
        if (response == null || response.Data == null || response.Data.size() == 0) {
            progressBar.cancel();
            ToastUtil.show(this, R.string.tips_unknown_error, 1);
        } else {
            // The returned settings are saved before registering with the role chosen earlier.
            UrlManager.saveUrls(response.Data);
            roleSync.register(selectedRole);
        }
    }


    @UiThread
    public void onLoginResult(Response<Map<String, Integer>> response, String deviceToken) {
        // Progress is cancelled on entry and shown again only on the branch that starts device
        // registration.
        progressBar.cancel();
        if (response == null) {
            ToastUtil.show(this, R.string.tips_unknown_error, 1);
        } else if (response.Code == 220) {
            Intent intent = new Intent(this, GuideActivity_.class);
            intent.putExtra("type", selectedRole);
            startActivity(intent);
        } else if (response.Code == 1) {
            progressBar.show();
            // The Integer "ID" is widened to long, so 42 becomes 42L and is kept for
            // requestDeviceRegister.
            registeredUserId = response.Data.get("ID").intValue();
            requestDeviceRegister();
        } else if (response.Code == 2) {
            showLoginConflictDialog((long) response.Data.get("ID").intValue());
        } else {
            AppLogger.error("" + response.Code);
        }
    }

    private void showLoginConflictDialog(final long deviceId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // For "T" the message and negative button use the monitor-login texts, otherwise the
        // target-login texts; both buttons receive the same ID.
        String message = getString(selectedRole.equals("T") ? R.string.tips_had_login_by_monitor : R.string.tips_had_login_by_target);
        builder.setTitle(R.string.tips_title);
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton(R.string.tips_register_new_account, new RegisterNewAccountListener(this, deviceId));
        builder.setNegativeButton(selectedRole.equals("T") ? R.string.tips_login_by_monitor : R.string.tips_login_by_target,
                new LoginExistingAccountListener(this, deviceId));
        builder.show();
    }

    @UiThread
    public void retryRegister() {
        progressBar.cancel();
        // With no stored user nothing else happens, leaving the screen in place with progress
        // cleared.
        if (null != UserUtil.getCurrentUser()) {
            onUserLoggedIn(UserUtil.getCurrentUser());
        }
    }

    @UiThread
    public void onDeviceDeleteResult(Response<Map<String, Integer>> response) {
        progressBar.cancel();
        if (response == null) {
            ToastUtil.show(this, R.string.tips_unknown_error, 1);
        } else if (response.Code == 0) {
            // Every stored user is removed locally before the guide opens with the chosen role;
            // other codes are only logged.
            AppDataHolder.getDaoSession().getUserDao().deleteAll();
            ToastUtil.show(this, R.string.tips_handle_delete_device_success, 1);
            Intent intent = new Intent(this, GuideActivity_.class);
            intent.putExtra("type", selectedRole);
            startActivity(intent);
        } else {
            AppLogger.error("" + response.Code);
        }
    }

    private boolean isAgreementChecked() {
        // The toast is shown here, so callers just return when this is false.
        if (!agreeCheckBox.isChecked()) {
            ToastUtil.show(this, R.string.tips_agree_protocal, 1);
            return false;
        }
        return true;
    }

    private void selectRole(String type) {
        // Without a network only a toast appears and progress is never started.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.show(this, R.string.tips_no_network, 1);
        } else {
            progressBar.show();
            selectedRole = type;
            // a system setting request is already running; its completion event continues from here
            if (!UrlManager.isUrlSynced() && featureManager.isRequesting("Get_system_setting")) {
                return;
            }

            // With URLs synced, registration starts at once; otherwise they are fetched first and
            // onSystemSettingLoaded continues the registration.
            if (UrlManager.isUrlSynced()) {
                roleSync.register(type);
            } else {
                syncSystemSetting();
            }
        }
    }

    @UiThread
    protected void onUserLoggedIn(User user) {
        // The user ID is encoded before being passed on; type "F" then opens MainActivity_, any
        // other type TargetMainActivity_, and finish keeps back navigation from returning here.
        MiPushClient.b(this, PasswordEncoder.encode("" + user.getID()), null);
        Intent intent = new Intent();
        Class alternativeTarget = user.getType().equals("F")
                ? MainActivity_.class
                : TargetMainActivity_.class;
        intent.setClass(this, alternativeTarget);
        startActivity(intent);
        finish();
    }

    public void onEventMainThread(CCXEvent.GeneralEvent event) {
        switch (event) {
            case EVENT_COMPLETE_REQUEST_SYSTEM_SETTING:
                // Acts only while progress is showing, meaning a selection is waiting; with URLs
                // now synced selectRole runs again and registers, otherwise the wait ends with a
                // sync failure toast.
                if (progressBar.isShowing()) {
                    if (UrlManager.isUrlSynced()) {
                        selectRole(selectedRole);
                    } else {
                        progressBar.cancel();
                        ToastUtil.show(this, R.string.tips_sync_url_fail, 1);
                    }
                }
                break;
            // A successful device registration closes this screen.
            case EVENT_ON_DEVICE_REGEISTER_SUCCESS:
                finish();
                break;
        }
    }

    protected void requestDeviceRegister() {
        if (CommonUtils.isNetworkAvailable(this)) {
            // Sends the ID stored by onLoginResult; runs in the background through the subclass.
            roleSync.registerDevice(registeredUserId);
        } else {
            showNetworkError();
        }
    }

    @UiThread
    public void showNetworkError() {
        progressBar.cancel();
        ToastUtil.show(this, R.string.network_no, 1);
    }

    @Override
    protected void initViews() {
        eventBus.a(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.c(this);
        ActivityTracker.getInstance(this).clear();
    }
}
