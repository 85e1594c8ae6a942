/*
 * Runs the sign-in screen, which offers either a password login or a one-tap registration of a "T"
 * device user. Password login runs submitLogin, fetchSystemSetting, loginWithPassword,
 * submitPushId and saveUserAndContinue; for "T" users it continues through fetchAlarms and
 * fetchHomeAndTime and ends in toMainScreen. Each @Background method makes a blocking REST call
 * and passes the result to a @UiThread callback, and these callbacks open or close the shared
 * loading dialog. One userService client serves every endpoint, so its root URL is set before each
 * call, mostly from the systemSettings map. The state shared across steps is currentUser,
 * systemSettings and registeredUserId.
 */
package com.prinomex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.base.DeviceUserService;
import com.prinomex.bean.HomeAndTime;
import com.prinomex.bean.PostAlarm;
import com.prinomex.bean.PushPara;
import com.prinomex.bean.Response;
import com.prinomex.dao.Monitor;
import com.prinomex.dao.Target;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.AlarmManager;
import com.prinomex.manager.FunctionGuideManager_;
import com.prinomex.manager.PushManager_;
import com.prinomex.manager.ReLoginManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.push.PushMessageProcessor;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.DesCipher;
import com.prinomex.secure.DigestUtil;
import com.prinomex.util.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 登录和注册界面
 */
@EActivity(R.layout.activity_intro)
public class AppIntroActivity extends BaseActivity {
    @ViewById
    ImageButton closeButton;

    /**
     * Optional extra that prefills the user name field; setupViews gives it priority over the
     * saved LAST_USER value.
     */
    @Extra
    String userName;

    @ViewById
    EditText userNameInput, passwordInput;

    @ViewById
    ImageView logoImage;

    @ViewById
    ImageButton bottomButton;

    @ViewById
    ScrollView scrollView;

    @RestService
    UserMethod userService;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @Bean
    DeviceUserService registerHelper;

    long startTime;

    /**
     * Endpoint URLs keyed by name, filled only by onSystemSettingFetched; loginWithPassword,
     * resetPushId, fetchAlarms and onAlarmsFetched read from it, so they depend on a settings
     * fetch having succeeded first.
     */
    Map<String, String> systemSettings;

    /**
     * The user being logged in or registered, set by loginWithPassword, onUserReady or
     * onNewUserResponse and read by every later step; toMainScreen does nothing while it is null.
     */
    private User currentUser;

    /**
     * Last step of every path: announces the registration success, syncs the function guide, sets
     * the push alias to a digest of the user ID, then opens MainActivity_ for type "F" or
     * TargetMainActivity_ for any other type and finishes this screen.
     */
    @UiThread
    protected void toMainScreen() {
        if (isActivityIsDestroyed() || currentUser == null) {
            return;
        }
        eventBusHelper.post(CCXEvent.GeneralEvent.EVENT_ON_DEVICE_REGEISTER_SUCCESS);
        loadingDialog.cancel();
        FunctionGuideManager_.getInstance_(this).sync();//同步功能介绍ICON

        Intent intent = new Intent();
        com.xiaomi.mipush.sdk.MiPushClient.setAlias(this,
                DigestUtil.digest(currentUser.getID() + ""), null);
        intent.setClass(this, currentUser.getType().equals("F") ? MainActivity_.class : TargetMainActivity_.class);

        startActivity(intent);
        finish();
        logUtil.e("toMainScreen " + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * Consumes the menu key so it has no effect here; every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Click
    public void openFindPassword() {
        Intent intent = new Intent();
        intent.setClass(this, FindPWActivity_.class);
        startActivity(intent);
    }

    /**
     * Picks a route from getUserTypeStatus(1): 0 means no local user, so a "T" registration
     * starts; 1 means a local user of the same role exists and is logged in by its ID; any other
     * value means the local user has another role, so the user is asked to choose.
     */
    public void newUser(View button) {
        int status = registerHelper.getUserTypeStatus(1);
        if (status == 0) {//未注册
            startRegister("T");
        } else if (status == 1) {//如果本地之前注册过同一角色，进行登录
            loadingDialog.show();
            registerHelper.loginInBackground(UserUtil.getCurrentUserID());
        } else {//如果本地之前注册过另外一个角色的用户
            showMonitorLoginDialog(UserUtil.getCurrentUserID());
        }
    }

    /**
     * The positive button, which needs a network, deletes the device user with this ID so a new
     * account can be registered. The negative button logs in as that user. Both leave the loading
     * dialog open for the later callbacks to close.
     */
    private void showMonitorLoginDialog(final long userId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = getString(R.string.tips_had_login_by_monitor);
        builder.setTitle(R.string.tips_title);
        builder.setMessage(Html.fromHtml(msg));
        builder.setPositiveButton(R.string.tips_register_new_account, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!CCXUtil.isNetworkAvailable(AppIntroActivity.this)) {
                    ToastMaster.makeText(AppIntroActivity.this,
                            R.string.tips_no_network, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                    return;
                }
                loadingDialog.show();
                registerHelper.deleteDeviceUser(userId);
            }
        });
        builder.setNegativeButton(R.string.tips_login_by_monitor,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadingDialog.show();
                        registerHelper.loginInBackground(userId);
                    }
                });
        builder.show();
    }

    /**
     * Code 0 means the delete succeeded, so every local User row is cleared before registerOrLogin
     * runs, with the loading dialog locked against outside touches. A null response or any other
     * code closes the dialog and reports the error.
     */
    @UiThread
    public void onResetResponse(Response<Map<String, Object>> response) {
        if (null == response) {
            loadingDialog.cancel();
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        if (0 == response.Code) {
            daoManager.getDaoSession().getUserDao().deleteAll();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setText(R.string.tips_register);
            registerOrLogin();
            return;
        } else {
            loadingDialog.cancel();
            ExceptionUtil.handleExceptionCode(response);
        }
    }


    /**
     * Handles the device-user check by code. 220 with a name means an account already exists, so
     * the user is offered a login; 220 without a name registers. 1 returns an existing ID to log
     * in with. 2 means an account of another role exists. Any other code is reported as an error.
     */
    @UiThread
    public void onLoginResponse(Response<Map<String, Object>> response, String name) {
        if (null == response) {
            loadingDialog.cancel();
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        if (220 == response.Code) {
            if (!TextUtils.isEmpty(response.Name)) {
                loadingDialog.cancel();
                showAlreadyRegisteredDialog(response.Name);
            } else {
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setText(R.string.tips_register);
                registerOrLogin();
            }
            return;
        }
        if (1 == response.Code) {
            // Keeping the returned ID makes registerOrLogin log in to that account instead of
            // registering a new one.
            registeredUserId = PushMessageProcessor.toLong(response.getData().get("ID"));
            registerOrLogin();
        } else if (2 == response.Code) {
            loadingDialog.cancel();
            showMonitorLoginDialog(PushMessageProcessor.toLong(response.getData().get("ID")));
        } else {
            loadingDialog.cancel();
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * A value of 0 means no known account. Once set from a code-1 response, it stays set for any
     * later registerOrLogin call on this screen.
     */
    private long registeredUserId;

    /**
     * Runs off the UI thread. For example, online with registeredUserId 42 logs in user 42; online
     * with 0 registers a new "T" user with an empty phone number; offline closes the dialog and
     * shows a toast.
     */
    @Background
    protected void registerOrLogin() {
        boolean connected = CCXUtil.isNetworkAvailable(this);
        if (connected && registeredUserId != 0) {
            registerHelper.loginInBackground(registeredUserId);
        } else if (connected) {
            registerHelper.registerDeviceUser("T", "");
        } else {
            showNoNetwork();
        }
    }

    /**
     * Reloads the user from local storage after a device login. If none is found, the screen just
     * stays open with the dialog closed.
     */
    @UiThread
    public void onUserReady() {
        loadingDialog.cancel();
        currentUser = UserUtil.getCurrentUser();
        if (currentUser != null) {
            toMainScreen();
        }
    }

    /**
     * This dialog cannot be cancelled, so the user must choose. The positive button puts the
     * existing name in the user name field and moves focus to the password field. The negative
     * button clears the local users and registers anyway.
     */
    private void showAlreadyRegisteredDialog(final String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // Every occurrence of the literal "who" in the template is replaced by the account name.
        String msg = getString(R.string.tips_has_register).replace("who", name);
        builder.setTitle(R.string.tips_title);
        builder.setMessage(Html.fromHtml(msg));
        builder.setPositiveButton("直接登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                userNameInput.setText(name);
                passwordInput.requestFocus();
            }
        });
        builder.setNegativeButton("偏要注册!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                daoManager.getDaoSession().getUserDao().deleteAll();
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setText(R.string.tips_register);
                registerOrLogin();
            }
        });
        builder.show();
    }


    /**
     * Needs a network. If system settings are not synced yet, they are fetched first, and
     * onSystemSettingFetched then checks a "T" device user whatever type was passed in.
     */
    private void startRegister(final String type) {
        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, R.string.tips_no_network, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        loadingDialog.show();
        if (!SystemSettingManager.isSync()) {
            fetchSystemSetting(false);
        } else {
            registerHelper.checkDeviceUser(type);
        }
    }

    /**
     * Hides the bottom button while either input field has focus.
     */
    @FocusChange({R.id.user_name_input, R.id.password_input})
    void onFocusChanged(boolean focus) {
        bottomButton.setVisibility(focus ? View.GONE : View.VISIBLE);
    }

    /**
     * A user already stored locally means there is nothing to sign in to, so the screen closes at
     * once. A saved LAST_USER prefills the field only when LAST_USER_IS_DEVICE_USER is empty.
     * Attaching the error handler sends REST failures through CCXRestErrorHandler.
     */
    @AfterViews
    protected void setupViews() {
        if (UserUtil.getCurrentUser() != null) {
            finish();
            return;
        } else {
            String lastUser = CCXUtil.getPara("LAST_USER", this);
            if (!TextUtils.isEmpty(userName)) {
                userNameInput.setText(userName);
            } else if (!TextUtils.isEmpty(lastUser)
                    && TextUtils.isEmpty(CCXUtil.getPara("LAST_USER_IS_DEVICE_USER", this))) {
                userName = lastUser;
                userNameInput.setText(lastUser);
            }
        }

        setupBaseViews(false);
        watchKeyboardVisibility();
        userService.setRestErrorHandler(restErrorHandler);
    }

    /**
     * Written only by the layout listener in watchKeyboardVisibility.
     */
    boolean isKeyboardShown = false;

    /**
     * Treats the keyboard as shown when the root view is more than 100 px taller than the content
     * view plus the navigation bar. For example, 1920 - 1100 - 120 = 700 counts as shown, and the
     * bottom button is hidden. This listener and onFocusChanged both set that button's visibility,
     * so whichever runs last decides.
     */
    public void watchKeyboardVisibility() {
        final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int heightDiff = contentView.getRootView().getHeight()
                        - contentView.getHeight() - CCXUtil.getNavigationBarHeight(AppIntroActivity.this);
                if (heightDiff > 100) {
                    isKeyboardShown = true;
                } else if (isKeyboardShown) {
                    isKeyboardShown = false;
                }
                bottomButton.setVisibility(isKeyboardShown ? View.GONE : View.VISIBLE);
            }
        });
    }


    private boolean isProcessing = false;

    /**
     * The && stops after the first empty field, so the password is checked only once the name
     * passes. Settings are fetched again before each login because the login URL comes from them.
     */
    @Click
    protected void submitLogin() {
        boolean isRoleTarget = UserUtil.isTarget();
        if (CCXUtil.validateEditTextIsEmpty(userNameInput,
                R.string.register_tips_user_is_empty, isRoleTarget)
                && CCXUtil.validateEditTextIsEmpty(passwordInput,
                R.string.register_tips_passw_is_empty, isRoleTarget)) {
            loadingDialog.show();
            fetchSystemSetting(true);
        }
    }

    /**
     * Registers this device's push IDs for the user, which must happen before the user is saved
     * locally. The URL comes from SystemSettingManager, not from the systemSettings map.
     */
    @Background
    protected void submitPushId() {
        if (currentUser == null) {
            return;
        }
        if (CCXUtil.isNetworkAvailable(this)) {
            userService.setRootUrl(SystemSettingManager.getUrlByKey("Put_push_id"));
            long userId = currentUser.getID();
            Response<Map<String, String>> response = userService.setPushPara(new PushPara(userId, PushManager_.getInstance_(this).getPushUserId(), PushManager_.getInstance_(this).getPushChannelId()));
            onPushIdSubmitted(response);
        } else {
            showNoNetwork();
        }
    }

    @UiThread
    public void showNoNetwork() {
        loadingDialog.cancel();
        ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
    }

    /**
     * If the server's "Ask" value is "T" and the user is also "T", the user is asked to confirm
     * their role; otherwise the user is saved at once. "T".equals keeps a missing "Ask" from
     * matching. Either way, one of two submit flags is stored, chosen by whether the push channel
     * ID is nonzero.
     */
    @UiThread
    void onPushIdSubmitted(Response<Map<String, String>> response) {
        if (null != response && 0 == response.Code && response.getData() != null) {
            String ask = response.getData().get("Ask");
            logUtil.e("current type is " + currentUser.getType() + ";server ask is " + ask);
            if (currentUser.getType().equals("T") && "T".equals(ask)) {
                loadingDialog.dismiss();
                showNotSelfRoleDialog(currentUser);
            } else {
                saveUserAndContinue();
            }
            if (PushManager_.getInstance_(this).getPushChannelId()!=0) {
                CCXUtil.savePara(this, "BAIDU_ID_IS_SUBMIT_SUCCESS", "yes");
            } else {
                CCXUtil.savePara(this, "BAIDU_TEMP_ID_IS_SUBMIT_SUCCESS", "yes");
            }
        } else {
            loadingDialog.cancel();
            if (null == response) {
                ToastMaster.makeText(this,
                        R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            } else {
                ExceptionUtil.handleExceptionCode(response);
            }
        }
    }

    /**
     * Sends the push IDs again to the reset endpoint from the systemSettings map, for users who
     * confirmed their role in showNotSelfRoleDialog.
     */
    @Background
    protected void resetPushId(User user) {
        if (CCXUtil.isNetworkAvailable(this)) {
            userService.setRootUrl(systemSettings.get("Put_reset_push_id"));
            long userId = user.getID();
            onResetPushIdResponse(user,
                    userService.resetPushPara(new PushPara(userId, PushManager_.getInstance_(this).getPushUserId(), PushManager_.getInstance_(this).getPushChannelId())));
        } else {
            showNoNetwork();
        }
    }

    /**
     * Code 0 continues with saving the user. A null response or any other code closes the dialog
     * and stops the chain.
     */
    @UiThread
    void onResetPushIdResponse(User user, Response<Object> response) {
        if (null != response && 0 == response.Code) {
            saveUserAndContinue();
        } else {
            loadingDialog.cancel();
            if (null == response) {
                ToastMaster.makeText(this,
                        R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            } else {
                ExceptionUtil.handleExceptionCode(response);
            }
        }
    }

    /**
     * Confirming the role resets the push ID first, which needs a network. Denying it marks the
     * user as temporary through IS_TEMP_USER and saves them without the reset.
     */
    private void showNotSelfRoleDialog(final User user) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = getString(R.string.tips_not_self_role);
        builder.setTitle(R.string.tips_title);
        builder.setMessage(Html.fromHtml(msg));
        builder.setPositiveButton(R.string.tips_confirm_is_self_role, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!CCXUtil.isNetworkAvailable(daoManager)) {
                    ToastMaster.makeText(AppIntroActivity.this,
                            R.string.tips_no_network, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                    return;
                }
                loadingDialog.show();
                resetPushId(user);
            }
        });
        builder.setNegativeButton(R.string.tips_confirm_not_self_role,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CCXUtil.savePara(daoManager, "IS_TEMP_USER", "YES");//标记临时用户
                        loadingDialog.show();
                        saveUserAndContinue();
                    }
                });
        builder.show();
    }

    /**
     * Sends the channel, version code, current user ID and device ID so the server can return the
     * settings map.
     */
    @Background
    void fetchSystemSetting(boolean isLogin) {
        userService.setRootUrl(SystemSettingManager.getSystemSettingUrl());
        Response<Map<String, String>> response = userService.getSystemSetting(
                CCXUtil.getChannel(this), CCXUtil.getVersionCode(this),
                UserUtil.getCurrentUserID(), CCXUtil.getDeviceId(this));
        onSystemSettingFetched(response, isLogin);
    }

    /**
     * A null response, missing data or an empty map all count as failure. On success the map is
     * kept here and in SystemSettingManager, then the flow continues with either a password login
     * or a "T" device-user check.
     */
    @UiThread
    void onSystemSettingFetched(Response<Map<String, String>> response, boolean isLogin) {
        if (response == null || response.getData() == null || response.getData().size() == 0) {
            loadingDialog.cancel();
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        systemSettings = response.getData();
        SystemSettingManager.updateSystemSetting(response.getData());

        if (isLogin) {
            loginWithPassword();
        } else {
            registerHelper.checkDeviceUser("T");
        }
    }


    /**
     * Alarms are written to the database only when the code is 0. Every outcome, null included,
     * goes to onAlarmsFetched, which decides whether the chain continues.
     */
    @Background
    void fetchAlarms(User user) {
        userService.setRootUrl(systemSettings.get("Get_alarm"));
        Response<List<PostAlarm>> response = userService.getAlarms(user.getID(), 0L);
        if (response == null) {
            onAlarmsFetched(response, user);
            return;
        } else if (response.Code == 0) {
            AlarmManager.saveAlarmToDbFromServer(response.getData(), user.getID());
        }
        onAlarmsFetched(response, user);
    }

    /**
     * Uses the root URL that onAlarmsFetched sets just before calling this, so that call order
     * must be kept.
     */
    @Background
    void fetchHomeAndTime(User user) {
        Response<HomeAndTime> homeResponse = userService.getHomeAndTime(user.getID());
        onHomeAndTimeFetched(homeResponse, user);
    }

    /**
     * A null response closes the dialog and leaves the user on this screen with no message. On
     * success, START_TIME is stored from Sleep_end and END_TIME from Sleep_start, and the home
     * coordinates are stored as strings.
     */
    @UiThread
    void onHomeAndTimeFetched(Response<HomeAndTime> response, User user) {
        loadingDialog.dismiss();
        if (null == response) {
            return;
        }
        if (0 == response.Code && response.getData() != null) {
            CCXUtil.savePara(this, "START_TIME", response.getData().Sleep_end);
            CCXUtil.savePara(this, "END_TIME", response.getData().Sleep_start);
            CCXUtil.savePara(this, "HOME_POSITION_LAT", "" + response.getData().Home_latitude);
            CCXUtil.savePara(this, "HOME_POSITION_LONG", "" + response.getData().Home_longitude);
            toMainScreen();
        } else {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * Codes 0 and 3 both mean registration succeeded. If the activity is already destroyed, the
     * new user is still built and stored so the account is kept, but nothing is shown and there is
     * no navigation.
     */
    @UiThread
    public void onNewUserResponse(Response<Map<String, Object>> response, String phone) {
        if (isActivityIsDestroyed()) {
            if (response == null || (0 != response.Code && response.Code != 3)) {
                return;
            }
            currentUser = new User();
            // The local user is built from the returned ID. For example, ID 1057 gives the name
            // "心友1057" and an icon string from "0" to "11"; the phone comes from the argument, or
            // from the device when the argument is empty.
            long id = PushMessageProcessor.toLong(response.getData().get("ID"));
            currentUser.setID(id);
            currentUser.setName("心友" + id);
            currentUser.setIcon("" + new Random().nextInt(12));
            currentUser.setPhone_no(TextUtils.isEmpty(phone) ? CCXUtil.getTelephone(this) : phone);
            currentUser.setType("T");
            daoManager.getDaoSession().getUserDao().insertOrReplace(currentUser);
            CCXUtil.savePara(this, "OLD_USER_HAS_LOGINED", "");
            return;
        }
        loadingDialog.cancel();
        if (response == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        if (0 == response.Code || response.Code == 3) {//注册成功
            currentUser = new User();
            long id = PushMessageProcessor.toLong(response.getData().get("ID"));
            currentUser.setID(id);
            currentUser.setName("心友" + id);
            currentUser.setIcon("" + new Random().nextInt(12));
            currentUser.setPhone_no(TextUtils.isEmpty(phone) ? CCXUtil.getTelephone(this) : phone);
            currentUser.setType("T");
            daoManager.getDaoSession().getUserDao().insertOrReplace(currentUser);
            // Only for the "old" channel (case-insensitive) are system settings requested again
            // through ReLoginManager_ before navigation.
            if (CCXUtil.getChannel(this).toLowerCase().equals("old")) {
                ReLoginManager_.getInstance_(this).requestSystemSetting();
            }
            toMainScreen();
            CCXUtil.savePara(this, "OLD_USER_HAS_LOGINED", "");
        } else if (response.Code == 230 && CCXUtil.getChannel(this).toLowerCase().equals("old")) {
            ExceptionUtil.handleExceptionCode(response);
        } else {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    /**
     * A null response or a nonzero code ends the chain with a message. On success, the root URL is
     * pointed at the target-settings endpoint, which fetchHomeAndTime needs.
     */
    @UiThread
    protected void onAlarmsFetched(Response<List<PostAlarm>> serviceResponse, User user) {
        if (serviceResponse == null || serviceResponse.Code != 0) {
            loadingDialog.cancel();
            if (serviceResponse == null) {
                ToastMaster.makeText(this,
                        R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            } else {
                ExceptionUtil.handleExceptionCode(serviceResponse);
            }
            return;
        }
        userService.setRootUrl(systemSettings.get("Get_target_setting"));
        setProgress(R.string.tips_get_home);
        fetchHomeAndTime(user);
    }

    /**
     * Reads both input fields on a background thread and sends only a digest of the password. On
     * success, the "<id>HAVE_A_NEW_NOTICE" flag is set to "yes" when the user has unread items and
     * to "" otherwise.
     */
    @Background
    protected void loginWithPassword() {
        userService.setRootUrl(systemSettings.get("Get_log_in"));
        // This local variable hides the userName field, which is left unchanged.
        String userName = userNameInput.getText().toString();
        String passWord = DigestUtil.digest(passwordInput.getText().toString());
        Response<User> response = userService.login(userName, passWord);
        if (response != null && response.Code == 0) {
            currentUser = response.getData();
            CCXUtil.savePara(this, currentUser.getID() + "HAVE_A_NEW_NOTICE", TextUtils.isEmpty(currentUser.getUnread())?"":"yes");
            submitPushId();//提交百度PUSH ID后才保存用户
        } else {
            onLoginFailed(response);
        }
    }

    /**
     * Replaces every local User, Target and Monitor row with the data of the logged-in user. This
     * needs currentUser to be set and, through the password field, a password typed on this
     * screen.
     */
    private void saveUserAndContinue() {
        this.daoManager.getDaoSession().getUserDao().deleteAll();
        this.daoManager.getDaoSession().getTargetDao().deleteAll();
        this.daoManager.getDaoSession().getMonitorDao().deleteAll();

        // The DAO session has to be attached before getTarget and getMonitor can resolve the
        // related rows; each child then gets a reference back to this user.
        currentUser.__setDaoSession(daoManager.getDaoSession());
        List<Target> targets = currentUser.getTarget();
        List<Monitor> monitors = currentUser.getMonitor();
        if (targets != null) {
            for (Target target : targets) {
                target.setUser(currentUser);
            }
        }
        if (monitors != null) {
            for (Monitor monitor : monitors) {
                monitor.setUser(currentUser);
            }
        }

        this.daoManager.getDaoSession().getTargetDao().insertInTx(targets);
        this.daoManager.getDaoSession().getMonitorDao().insertInTx(monitors);
        // The stored password is the encrypted password digest. If encryption throws, the user is
        // still inserted with whatever password it already holds.
        try {
            currentUser.setPassword(DesCipher.encrypt(DigestUtil.digest(passwordInput.getText().toString()), "CHANGEME"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.daoManager.getDaoSession().getUserDao().insert(currentUser);

        // "T" users go on to fetch their alarms and home settings before navigation; every other
        // type goes straight to the main screen.
        if (currentUser.getType().equals("T")) {
            setProgress(R.string.tips_get_alarm);
            fetchAlarms(currentUser);
        } else {
            toMainScreen();
        }
    }

    /**
     * If no LAST_USER has been saved yet, Back shows a hint dialog and stays on this screen;
     * otherwise Back behaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(CCXUtil.getPara("LAST_USER", this))) {
            CCXDialog dialog = new CCXDialog(this, null, R.drawable.icon_text_well,
                    "如果这是您第一次使用，直接点击屏幕下方\"我是新用户\"按钮！\n\n如果您认证过自己的手机号，请输入用户名和密码登录哦。", true);
            dialog.show();
            dialog.setTitle("就这样弃我而去呀?");
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Closes the loading dialog. A null response shows a generic error; any other response goes to
     * the shared code handler.
     */
    @UiThread
    protected void onLoginFailed(Response<User> response) {
        loadingDialog.dismiss();
        if (response == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        ExceptionUtil.handleExceptionCode(response);
    }
}
