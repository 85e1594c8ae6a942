/*
 * Drives the login screen. It validates the input, then chains background calls and UI-thread
 * handlers to fetch server settings, log in, submit push ids, persist the user and, for type "T"
 * users, load alarms and home and sleep times before opening the main screen. Background methods
 * pass their responses to @UiThread handlers, which choose the next step or stop on failure. One
 * UserMethod serves every request, so its root URL is set before each call, in one case by the
 * preceding handler. currentUser and settings carry state between the steps.
 */
package com.prinomex.old.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.HomeAndTime;
import com.prinomex.old.bean.PostAlarm;
import com.prinomex.old.bean.PushPara;
import com.prinomex.old.bean.Response;
import com.prinomex.old.crypto.CryptoUtils;
import com.prinomex.old.crypto.PasswordEncoder;
import com.prinomex.old.dao.Monitor;
import com.prinomex.old.dao.Target;
import com.prinomex.old.dao.User;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.AlarmStore;
import com.prinomex.old.manager.PushIdManager;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.ToastUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.UiThread;

public class AppIntroActivity extends BaseActivity {
    protected Button loginButton;

    EditText userNameEdit;

    EditText passwordEdit;

    TextView tipsView;

    ImageView splashImage;

    ScrollView scrollView;

    UserMethod userMethod;

    CCXRestErrorHandler restErrorHandler;

    long startTime;
    /**
     * Server settings map set in onSettingsLoaded. resetPushId and the alarm steps read URLs from
     * it, so it must be loaded before they run.
     */
    Map<String, String> settings;
    /**
     * Set by doLogin on a successful login that is not type "F". The push, save and navigation
     * steps read it.
     */
    private User currentUser;

    /**
     * When true, an EVENT_GET_PUSH_ID_SUCCESS event triggers submitPushId. It is cleared before
     * submitting, so a repeated event submits only once.
     */
    private boolean waitingPushId = false;
    boolean autoLogin = false;


    /**
     * Final step: posts the registration-success event and opens MainActivity_ for type "F" or
     * TargetMainActivity_ for any other type. It then closes this screen and logs the time elapsed
     * since startTime.
     */
    @UiThread
    protected void resetConfiguration() {
        EventDispatcher.post(CCXEvent.GeneralEvent.EVENT_ON_DEVICE_REGEISTER_SUCCESS);
        progressBar.cancel();

        Intent i = new Intent();
        MiPushClient.b(AppIntroActivity.this,
                PasswordEncoder.encode("" + currentUser.getID()), null);
        if (currentUser.getType().equals("F")) {
            i.setClass(AppIntroActivity.this, MainActivity_.class);
        } else {
            i.setClass(AppIntroActivity.this, TargetMainActivity_.class);
        }

        startActivity(i);
        finish();

        long end = System.currentTimeMillis();
        long offset = end - startTime;
        logger.debug("toMainScreen " + offset + "ms");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key so no options menu opens here.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void openFindPassword() {
        Intent intent = new Intent();
        intent.setClass(AppIntroActivity.this, FindPWActivity_.class);
        startActivity(intent);
    }

    public void openGuide() {
        GuideActivity_.newIntentBuilder(this).userType("T").fromLogin(true).start();

        // Finishing means that pressing back in the guide does not return to this screen.
        finish();
    }

    void setLogoVisible(boolean show) {
        splashImage.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initViews() {
        EventDispatcher.register(this);
        super.initViews();
    }

    @Override
    protected void releaseResources() {
        EventDispatcher.unregister(this);
        super.releaseResources();
    }

    protected void initLoginForm() {
        // Form setup runs only when no user is stored, and it attaches the error handler to the
        // shared UserMethod.
        if (UserUtil.getCurrentUser() == null) {
            setInputTouchEnabled(false);

            setupKeyboardListener();

            userMethod.setRestErrorHandler(restErrorHandler);

            userNameEdit.setHint(R.string.hint_phone_or_username);
            passwordEdit.setHint(R.string.login_password);
        }
    }

    public void setupKeyboardListener() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            int preGap = 0;

            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                activityRootView.getWindowVisibleDisplayFrame(r);

                // Example: a root height of 1920 and a visible frame of 1100 give 820, which is
                // over 100, so the form scrolls by 100 px. The next layout sees preGap 820 and
                // does not scroll again. A scroll happens only when the previous gap was exactly
                // 0.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 100 && preGap == 0) {
                    scrollView.smoothScrollBy(0, 100);
                }
                preGap = heightDiff;
            }
        });
    }

    protected void attemptLogin() {
        boolean validteName = CommonUtils.checkInput(this.userNameEdit, R.string.register_tips_user_is_empty);
        // The password is checked only when the name passes, so a failed name skips the password
        // check.
        boolean validPassword = validteName && CommonUtils.checkInput(this.passwordEdit, R.string.register_tips_passw_is_empty);

        if (validteName && validPassword) {
            progressBar.show();

            // Each attempt first reloads server settings, because doLogin takes its URL from them.
            loadSystemSettings();
        }
    }

    @Background
    protected void submitPushId() {
        if (CommonUtils.isNetworkConnected(this)) {
            // Sends the user id with both push ids from PushIdManager. Without a network, the
            // spinner is cancelled and a toast is shown.
            userMethod.setRootUrl(UrlManager.getSetting("Put_push_id"));

            long userID = currentUser.getID();

            PushPara model = new PushPara(userID,
                    PushIdManager.getInstance(this).getPushId(),
                    PushIdManager.getInstance(this).getBaiduId());
            Response<Map<String, String>> response = userMethod.setPushPara(model);

            handleServerAsk(response);
        } else {
            showNetworkError();
        }
    }

    @UiThread
    public void showNetworkError() {
        progressBar.cancel();
        ToastUtil.show(this, R.string.network_no,
                Toast.LENGTH_LONG);
    }

    @UiThread
    void handleServerAsk(Response<Map<String, String>> response) {
        // A null response, a non-zero Code or missing Data stops the flow here.
        if (response == null || response.Code != 0 || response.Data == null) {
            progressBar.cancel();

            if (response == null)
                ToastUtil.show(this, R.string.tips_unknown_error,
                        Toast.LENGTH_LONG);
            else
                AppLogger.error(response.Code + "");
        } else {
            String ask = response.Data.get("Ask");
            logger.debug("current type is " + currentUser.getType()
                    + ";server ask is " + ask);

            // A type "T" user whose server answer for Ask is "T" must confirm the role in a dialog
            // before data is saved. Every other success goes straight to saveUserData.
            if (currentUser.getType().equals("T") && "T".equals(ask)) {
                progressBar.dismiss();

                showRoleDialog(currentUser);
            } else {
                saveUserData();
            }

            // The Baidu-id flag is saved on any successful answer with a non-zero Baidu id,
            // whichever branch ran above.
            if (PushIdManager.getInstance(this).getBaiduId() != 0) {
                CommonUtils.savePreference(this,
                        "BAIDU_ID_IS_SUBMIT_SUCCESS",
                        "yes");
            }
        }
    }

    @Background
    protected void resetPushId(User model) {
        if (CommonUtils.isNetworkConnected(this)) {
            // Reads from the settings map rather than UrlManager, so settings must already be
            // loaded.
            userMethod.setRootUrl(settings.get("Put_reset_push_id"));

            long userID = model.getID();
            PushPara para = new PushPara(userID,
                    PushIdManager.getInstance(this).getPushId(),
                    PushIdManager.getInstance(this).getBaiduId());

            Response<String> response = userMethod
                    .resetPushPara(para);
            onPushResetResult(model, response);
        } else {
            showNetworkError();
        }
    }

    @UiThread
    void onPushResetResult(User model, Response<String> response) {
        if (response == null || response.Code != 0) {
            progressBar.cancel();

            if (response == null)
                ToastUtil.show(this, R.string.tips_unknown_error,
                        Toast.LENGTH_LONG);
            else
                AppLogger.error(response.Code + "");
        } else {
            saveUserData();
        }
    }

    private void showRoleDialog(final User model) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);

        String userNameTags = getString(R.string.tips_not_self_role);

        dlg.setTitle(R.string.tips_title);
        dlg.setMessage(Html.fromHtml(userNameTags));
        // Confirming resets the push ids on the server and continues to saveUserData on success.
        // Declining closes the screen.
        dlg.setPositiveButton(R.string.tips_confirm_is_self_role,
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetPushId(model);
                    }
                });

        dlg.setNegativeButton(R.string.tips_confirm_not_self_role,
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        dlg.show();
    }

    @Background
    void loadSystemSettings() {
        String localVersion = CommonUtils.getLocalVersion(this);

        //use the root url of the system settings
        userMethod.setRootUrl(UrlManager.getSettingUrl());
        Response<Map<String, String>> fromServer = userMethod
                .getSystemSetting(CommonUtils.getOsType(), localVersion, 0L);

        onSettingsLoaded(fromServer);
    }

    @UiThread
    void onSettingsLoaded(Response<Map<String, String>> result) {
        // An empty map counts as a failure, just like a null response, because every later URL
        // comes from it.
        if (result == null || result.Data == null || result.Data.size() == 0) {
            progressBar.cancel();
            ToastUtil.show(this, R.string.tips_unknown_error, Toast.LENGTH_LONG);
        } else {
            //save settings to memory
            settings = result.Data;
            UrlManager.saveSettings(result.Data);

            doLogin();
        }
    }

    public void onEvent(CCXEvent.GeneralEvent eventHolder) {
        CCXEvent.GeneralEvent nowEvent = eventHolder;

        switch (nowEvent) {
            case EVENT_GET_PUSH_ID_SUCCESS: {
                if (waitingPushId) {
                    waitingPushId = false;
                    submitPushId();
                }

                break;
            }

            default:
                break;
        }
    }

    @Background
    void fetchAlarms(User user) {
        userMethod.setRootUrl(settings.get("Get_alarm"));

        Response<List<PostAlarm>> response = userMethod
                .getAlarms(user.getID(), 0);
        // A null response still goes to onAlarmsLoaded, which reports it. Alarms are stored only
        // when Code is 0.
        if (response == null) {
            onAlarmsLoaded(response, user);
        } else {
            if (response.Code == 0) {
                List<PostAlarm> alarms = response.Data;

                AlarmStore.saveAlarms(alarms, user.getID());
            }

            onAlarmsLoaded(response, user);
        }
    }

    @Background
    void fetchHomeAndTime(User user) {
        Response<HomeAndTime> response = userMethod
                .getHomeAndTime(user.getID());
        onHomeAndTimeLoaded(response, user);
    }

    @UiThread
    void onHomeAndTimeLoaded(Response<HomeAndTime> response, User user) {
        progressBar.dismiss();

        if (response == null || response.Code != 0 || response.Data == null) {
            if (response == null)
                ToastUtil.show(this, R.string.tips_unknown_error,
                        Toast.LENGTH_LONG);
            else
                AppLogger.error(response.Code + "");
        } else {
            // Stores the sleep times and the home coordinates as strings before moving on to the
            // main screen.
            CommonUtils.savePreference(this,
                    "START_TIME", response.Data.Sleep_end);

            CommonUtils.savePreference(this,
                    "END_TIME", response.Data.Sleep_start);

            CommonUtils.savePreference(this,
                    "HOME_POSITION_LAT",
                    "" + response.Data.Home_latitude);

            CommonUtils.savePreference(this,
                    "HOME_POSITION_LONG",
                    "" + response.Data.Home_longitude);

            resetConfiguration();
        }
    }

    @UiThread
    protected void onAlarmsLoaded(Response<List<PostAlarm>> response, User user) {
        if (response == null || response.Code != 0) {
            progressBar.cancel();

            if (response == null)
                ToastUtil.show(this, R.string.tips_unknown_error,
                        Toast.LENGTH_LONG);
            else
                AppLogger.error(response.Code + "");
        } else {
            userMethod
                    .setRootUrl(settings.get("Get_target_setting"));

            setProgress(R.string.tips_get_home);

            fetchHomeAndTime(user);
        }
    }

    @Background
    protected void doLogin() {
        userMethod.setRootUrl(settings.get("Get_log_in"));
        String userNumber = userNameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // The password is encoded before sending. saveUserData encodes the field text again
        // separately for local storage.
        password = PasswordEncoder.encode(password);

        Response<User> response = userMethod.login(userNumber, password);

        if (response != null && response.Code == 0) {
            User user = response.Data;
            String currentType = user.getType();

            if (currentType.equals("F")) {
                // Type "F" accounts are rejected on this screen: Code is forced to 201 so that
                // onLoginFailed logs it.
                response.Code = 201;

                onLoginFailed(response);
            } else {
                currentUser = user;

                String isToday = currentUser.getUnread();
                // The unread-notice flag is keyed per user id; for example, id 42 gives
                // "42HAVE_A_NEW_NOTICE". It is set to "yes" when Unread is non-empty and to ""
                // otherwise.
                String key = currentUser.getID()
                        + "HAVE_A_NEW_NOTICE";
                CommonUtils.savePreference(this,
                        key, TextUtils.isEmpty(isToday) ? "" : "yes");

                submitPushId();
            }
        } else {
            onLoginFailed(response);
        }
    }

    final void saveUserData() {
        // All three tables are cleared so only the logged-in user and its targets and monitors
        // remain. The user is attached to the DAO session before getTarget and getMonitor are
        // read.
        AppDataHolder.getDaoSession().getUserDao().deleteAll();
        AppDataHolder.getDaoSession().getTargetDao().deleteAll();
        AppDataHolder.getDaoSession().getMonitorDao().deleteAll();

        currentUser.__setDaoSession(AppDataHolder.getDaoSession());

        //目标用户
        final List<Target> targets = currentUser.getTarget();
        final List<Monitor> monitors = currentUser.getMonitor();

        if (targets != null) {
            for (Target target : targets) {
                // Each child is linked back to currentUser before the batch insert.
                target.setUser(currentUser);
            }
        }

        if (monitors != null) {
            for (Monitor monitor : monitors) {
                monitor.setUser(currentUser);
            }
        }

        AppDataHolder.getDaoSession().getTargetDao().insertInTx(targets);
        AppDataHolder.getDaoSession().getMonitorDao().insertInTx(monitors);

        try {
            // The stored password is the encoded field text encrypted with CryptoUtils. If
            // encryption throws, the trace is printed and the user is inserted without this
            // assignment.
            currentUser.setPassword(
                    CryptoUtils.encrypt(
                            PasswordEncoder.encode(passwordEdit.getText().toString()), "YOUR_PASSWORD_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppDataHolder.getDaoSession().getUserDao().insert(currentUser);

        // Type "T" users go through alarms and home and time loading before navigation; other
        // types navigate immediately.
        if (currentUser.getType().equals("T")) {
            setProgress(R.string.tips_get_alarm);
            fetchAlarms(currentUser);
        } else {
            resetConfiguration();
        }
    }

    @UiThread
    protected void onLoginFailed(Response<User> response) {
        progressBar.dismiss();

        // A null response shows the generic error toast; otherwise only the code is logged.
        if (response == null)
            ToastUtil.show(this, R.string.tips_unknown_error, Toast.LENGTH_LONG);
        else
            AppLogger.error(response.Code + "");
    }
}
