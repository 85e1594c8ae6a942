/*
 * Shows the launch screen, decides how long it stays, and routes to the main page, the guide or
 * the intro screen. afterViews records startTime and calls startSplashFlow, which either shows the
 * configured image at once or waits for a background system-setting request whose result returns
 * through handleSystemSetting and, on first run, checkDeviceUser and handleDeviceUserResult. All
 * delays are measured from startTime. Every route ends in openMainPage or navigateNext, and in
 * navigateNext the finishing flag lets only the first arrival start a new screen.
 */
package com.prinomex.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinomex.CCXApplication;
import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Response;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.AdManager;
import com.prinomex.manager.AppManager_;
import com.prinomex.manager.ArticleBgConfigManager_;
import com.prinomex.manager.FunctionGuideManager_;
import com.prinomex.manager.LevelManager;
import com.prinomex.manager.PushManager;
import com.prinomex.manager.PushManager_;
import com.prinomex.manager.RequestManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.TipsManager;
import com.prinomex.manager.UserLogManager_;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.DigestUtil;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.Lunar;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.NetworkImageView;
import com.taobao.sophix.SophixManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONObject;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    /**
     * Set once in afterViews; every elapsed-time check subtracts it, so delays count from view
     * binding rather than from each request.
     */
    private long startTime;
    private final int maxShowCount = 3;//首页展示最大次数
    /**
     * Milliseconds before nextPageTask runs; showSplashImage recomputes it and
     * handleDeviceUserResult waits out whatever part of it is left.
     */
    private int splashDuration = 3000;
    /**
     * The posted nextPageTask and the settings and device-user callbacks can all reach
     * navigateNext; the first sets this and starts a screen, later ones only finish.
     */
    private boolean finishing = false;
    private Runnable nextPageTask = new Runnable() {
        @Override
        public void run() {
            SplashActivity.this.goToNextPage();
        }
    };

    @ViewById
    NetworkImageView splashImage;

    @ViewById
    View adView;

    @ViewById
    View qqAdView;

    @ViewById
    RelativeLayout baiduAdView;

    @ViewById
    TextView tipView;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @Bean
    RequestManager requestManager;

    @Bean
    AdManager adManager;

    @Bean
    TipsManager tipsManager;

    @Bean
    LevelManager levelManager;

    @Override
    protected void initViews() {
        eventBus.register(this);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        eventBus.unregister(this);
    }

    public void onEvent(CCXEvent.GeneralEvent event) {
        // The app was already entered from a Huawei push, so this splash just closes.
        if (event == CCXEvent.GeneralEvent.EVENT_HAS_COME_IN_APP_FROM_HUAWEI_PUSH) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, home and menu are consumed so the user cannot leave during the splash; thanks to
        // the short-circuit, super.onKeyDown is asked only about other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return false;
        }
    }

    @AfterViews
    void afterViews() {
        if (Constants.isComeInAppFromHWPush) {
            // Cleared here so the next normal launch shows the splash again.
            Constants.isComeInAppFromHWPush = false;//恢复原始值
            this.finish();
            return;
        }
        ArticleBgConfigManager_.getInstance_(CCXApplication.getInstance()).initArticleBg();
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Taken before any request starts, so handleDeviceUserResult and navigateWithDelay measure
        // from the moment the splash appeared.
        startTime = System.currentTimeMillis();
        userMethod.setRestErrorHandler(restErrorHandler);
        this.startSplashFlow();
    }

    private boolean isSystemSettingSynced() {
        return SystemSettingManager.isSync();
    }

    private void startSplashFlow() {
        // Without synced settings there is no start page yet, so the default image shows and the
        // request result drives navigation (autoGoToNext true); otherwise onSettingsReady
        // schedules nextPageTask at once and the request only refreshes settings.
        if (!isSystemSettingSynced()) {
            this.showDefaultImage();
            this.loadSystemSetting(true);
        } else {
            this.onSettingsReady();
            this.loadSystemSetting(false);
        }
    }

    private void onSettingsReady() {
        // showSplashImage posts nextPageTask, so calling onSettingsReady is what starts the
        // countdown to the next page.
        this.showSplashImage();
        PushManager_.getInstance_(CCXApplication.getInstance()).submitPushPara();
        tipView.setText(tipsManager.getTip());
        levelManager.toggleRequest();
        try {
            SophixManager.getInstance().queryAndLoadNewPatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSplashImage() {
        JSONObject startPage = SystemSettingManager.getStartPage();
        String url = "";
        // Reset each call, since the field may hold a value from an earlier call.
        splashDuration = 3000;
        if (startPage != null) {
            url = startPage.optString("URL");
            splashDuration = getDisplayDuration(url, startPage.optInt("Duration"));
        }
        User user = UserUtil.getCurrentUser();
        // On the user's birthday the birthday image replaces any configured one and no show count
        // is stored.
        if (user != null && new Lunar(System.currentTimeMillis()).isToday(user.getBirthday())) {
            splashImage.setImageResource(R.drawable.birthday_open);
            splashImage.postDelayed(nextPageTask, splashDuration);
            return;
        }
        boolean hasUrl = !TextUtils.isEmpty(url);
        boolean exist = splashImage.isExist(url);
        // When isExist reports the URL, the image is loaded and counted; otherwise the default
        // image stays and onlyDownloadImage fetches the URL without showing it.
        if (hasUrl && exist) {
            splashImage.setTag(url);
            splashImage.loadImage(url);
            // Read before saving, so getDisplayDuration on this launch saw the old value; the
            // first show stores "1", and on the fourth launch the stored 3 reaches maxShowCount.
            int showCount = getShowCount(url);
            CCXUtil.savePara(this, String.valueOf(url.hashCode()), String.valueOf(showCount + 1));
        } else if (hasUrl) {
            this.showDefaultImage();
            NetworkImageView.getCurrentLoader().onlyDownloadImage(url, null);
        } else {
            this.showDefaultImage();
        }
        // If settings took longer than the display time, the image is shown only briefly; e.g.
        // 3000 ms duration with 3400 ms elapsed posts nextPageTask after 10 ms.
        if ((System.currentTimeMillis() - startTime) > splashDuration) {
            splashDuration = 10;
        }
        splashImage.postDelayed(nextPageTask, splashDuration);
    }

    private void showDefaultImage() {
        String currentDate = CCXUtil.getFormatDate("HH:mm");
        // The 19:00 to 05:00 window spans midnight; the night image is used whenever
        // CCXUtil.between reports the current "HH:mm" inside it.
        boolean isNight = CCXUtil.between(currentDate, "19:00", "05:00");
        if (isNight) {
            splashImage.setImageResource(R.drawable.v2_splash_night);
        } else {
            splashImage.setImageResource(R.drawable.v2_splash_day);
        }
    }

    private int getShowCount(String url) {
        String value = CCXUtil.getPara(String.valueOf(url.hashCode()), this);
        // A missing or empty stored value counts as zero shows.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Integer.valueOf(value);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Half a second after each resume, apps are submitted and the push check is sent to a
        // background thread.
        splashImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppManager_.getInstance_(context).toggleSubmitApps();
                verifyPushStart();
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserLogManager_.getInstance_(CCXApplication.getInstance()).toggleSubmit(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * optInt gives 0 when Duration is absent, which falls back to 3000. Once a URL has been shown
     * maxShowCount (3) times, its configured duration is ignored.
     */
    private int getDisplayDuration(String url, int duration) {
        if (TextUtils.isEmpty(url)) {
            return 3000;
        } else {
            int count = getShowCount(url);
            if (count < maxShowCount) {
                return duration == 0 ? 3000 : duration;
            } else {
                return 3000;
            }
        }
    }

    @Background
    void loadSystemSetting(boolean autoGoToNext) {
        Constants.isEmulator = CCXUtil.isDeepEmulator(this);//检测是否为模拟器
        // Offline: the auto flow moves on after the minimum splash time with no device login;
        // otherwise the already posted nextPageTask navigates.
        if (!CCXUtil.isNetworkAvailable(this)) {
            if (autoGoToNext) {
                this.navigateWithDelay(false, "");
            }
            return;
        }
        userMethod.setRootUrl(SystemSettingManager.getSystemSettingUrl());
        // Blocks this background thread; the response, possibly null, is handed to
        // handleSystemSetting on the main thread.
        this.handleSystemSetting(this.userMethod.getSystemSetting(CCXUtil.getChannel(this), CCXUtil.getVersionCode(this), UserUtil.getCurrentUserID(), CCXUtil.getDeviceId(this)), autoGoToNext);
    }

    @Background
    public void checkDeviceUser() {
        try {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_device_user"));
            this.handleDeviceUserResult(userMethod.checkDeviceUser(CCXUtil.getDeviceId(CCXApplication.getInstance()), "T"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure of the lookup becomes a null result, treated as no device user.
            this.handleDeviceUserResult(null);
        }
    }

    @UiThread
    void handleDeviceUserResult(final Response<Map<String, Object>> response) {
        // Null result: a slower device navigates at once; others show the splash and let
        // nextPageTask navigate.
        if (response == null) {
            if (CCXApplication.getInstance().isSlowerDevice()) {
                navigateNext(false, "");
                return;
            }
            this.onSettingsReady();
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // The response waits until the splash has been shown for splashDuration; e.g. 3000 ms
        // duration and 800 ms elapsed delays it by 2200 ms.
        if (elapsed <= splashDuration && !CCXApplication.getInstance().isSlowerDevice()) {
            splashImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    proceedWithResponse(response);
                }
            }, splashDuration - elapsed);
        } else {
            proceedWithResponse(response);
        }
    }

    private void proceedWithResponse(Response<Map<String, Object>> response) {
        this.onSettingsReady();
        String name = "";
        if (response != null) {
            name = response.Name;
        }
        // Code 220 with an empty Name counts as a device login; any other result passes the name
        // on with device login off.
        if (response != null && response.Code == 220 && TextUtils.isEmpty(response.Name)) {
            this.navigateWithDelay(true, name);
        } else {
            this.navigateWithDelay(false, name);
        }
    }

    @Background
    protected void verifyPushStart() {
        PushManager.verifyPushIsStart();
    }

    @UiThread
    void handleSystemSetting(Response<Map<String, String>> response, boolean auto) {
        Message msg = Message.obtain();
        CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_COMPLETE_REQUEST_SYSTEM_SETTING;
        // Null, missing or empty data is a failure: listeners get false in msg.obj, and only the
        // auto flow navigates from here.
        if (response == null || response.getData() == null || response.getData().size() == 0) {
            msg.obj = false;
            event.setMessage(msg);
            eventBus.post(event);
            if (auto) {
                this.navigateWithDelay(false, "");
            }
        } else {
            msg.obj = true;
            event.setMessage(msg);
            eventBus.post(event);
            // Stored before the user checks, so the getUrlByKey call in checkDeviceUser sees the
            // new settings.
            SystemSettingManager.updateSystemSetting(response.getData());
            tipsManager.updateTip();
            boolean hasLastUser = !TextUtils.isEmpty(CCXUtil.getPara("LAST_USER", this));
            boolean hasStartGuide = !TextUtils.isEmpty(CCXUtil.getPara("HAS_COME_IN_GUIDE", this));
            // First run (no last user, guide never entered) asks the server for a device user;
            // otherwise only the auto flow still needs to show the splash.
            if (!hasLastUser && !hasStartGuide) {
                this.checkDeviceUser();
            } else {
                if (auto) {
                    this.onSettingsReady();
                }
            }
        }
    }

    protected void goToNextPage() {
        User user = UserUtil.getCurrentUser();
        if (user != null) {
            this.openMainPage(user);
        } else {
            this.navigateWithDelay(false, "");
        }
    }

    private void navigateNext(boolean isDeviceLogin, String name) {
        if (this.isActivityIsDestroyed()) {
            return;
        }
        if (finishing) {
            this.finish();
            return;
        }
        finishing = true;
        boolean hasStartGuide = !TextUtils.isEmpty(CCXUtil.getPara("HAS_COME_IN_GUIDE", this));
        // No last user and guide never entered opens the guide with the device-login flag and
        // name; anything else opens the intro with a prefilled login name.
        if (TextUtils.isEmpty(CCXUtil.getPara("LAST_USER", this)) && !hasStartGuide) {
            GuideActivity_.intent(this).isDeviceLogin(isDeviceLogin).flag("T").deviceUserName(name).start();
            this.finish();
        } else {
            AppIntroActivity_.intentBuilder(this).loginName(resolveLoginName(name)).start();
            this.finish();
        }
    }

    /**
     * Order of choice: the device user name, then the last user unless flagged as a device user,
     * then the registered name. E.g. empty name and unflagged last user "x" gives "x".
     */
    private String resolveLoginName(String deviceUserName) {
        String loginName = deviceUserName;
        if (TextUtils.isEmpty(loginName)) {
            String phone = CCXUtil.getPara("LAST_USER", this);
            if (!TextUtils.isEmpty(phone)) {
                String isDeviceUser = CCXUtil.getPara("LAST_USER_IS_DEVICE_USER", this);
                if (TextUtils.isEmpty(isDeviceUser)) {
                    loginName = phone;
                }
            }
        }
        if (TextUtils.isEmpty(loginName)) {
            loginName = CCXUtil.getPara("HAS_REGISTER_NAME", this);
        }
        return loginName;
    }

    private void navigateWithDelay(boolean isDeviceLogin, String name) {
        if (this.isActivityIsDestroyed()) {
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // A fixed 3000 ms minimum applies here, not splashDuration; e.g. 1200 ms elapsed posts
        // navigateNext after 1800 ms, while slower devices go at once.
        if (elapsed < 3000 && !CCXApplication.getInstance().isSlowerDevice()) {
            splashImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateNext(isDeviceLogin, name);
                }
            }, 3000 - elapsed);
        } else {
            navigateNext(isDeviceLogin, name);
        }
    }

    @UiThread
    protected void openMainPage(User user) {
        if (this.isActivityIsDestroyed()) {
            return;
        }
        FunctionGuideManager_.getInstance_(this).sync();
        try {
            // The push alias is a digest of the user ID; a failure is printed and navigation
            // continues.
            MiPushClient.setAlias(this, DigestUtil.encode(user.getID() + ""), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        // Type "F" opens MainActivity_; any other type opens TargetMainActivity_.
        intent.setClass(this, "F".equals(user.getType()) ? MainActivity_.class : TargetMainActivity_.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CCXApplication.getInstance().resetStartTime();
    }
}
