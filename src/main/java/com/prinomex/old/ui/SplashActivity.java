/*
 * Splash screen that shows a start image, resets local state, clears the cache, fetches system
 * settings and then opens the main screen or the guide. In the subclass, navigateNext,
 * loadSystemSettings and initLocalData go to a background executor, while onSystemSettingLoaded,
 * checkUserLogin and enterMain are posted to the UI thread. As a result, the calls in
 * resetConfiguration return without waiting for each other.
 */
package com.prinomex.old.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.Response;
import com.prinomex.old.crypto.PasswordEncoder;
import com.prinomex.old.dao.User;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.AppStateManager;
import com.prinomex.old.manager.CacheManager;
import com.prinomex.old.manager.FeatureManager;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.NetworkImageView;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;

import org.androidannotations.annotations.UiThread;

public class SplashActivity extends BaseActivity {
    UserMethod userMethod;

    CCXRestErrorHandler restErrorHandler;


    FeatureManager sessionManager;

    NetworkImageView splashImage;

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        // Consumes the menu key so it does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void resetConfiguration() {
        // The bundled drawable shows first and is replaced only if a "Start_page" URL is
        // configured.
        splashImage.setImageResource(R.drawable.start_page);

        navigateNext();
        initLocalData();
        CacheManager.get(CCXApplication.getInstance()).clearCache();

        // The error handler is attached before loadSystemSettings issues the request.
        userMethod.setRestErrorHandler(restErrorHandler);
        loadSystemSettings();
        String imageUrl = UrlManager.getUrl("Start_page");
        // A null or empty URL keeps the bundled image.
        if (!TextUtils.isEmpty(imageUrl)) {
            splashImage.setImageUrl(imageUrl);
        }
    }

    void navigateNext() {
        logger.info("to next");
        checkUserLogin();
    }

    void loadSystemSettings() {
        // Without a network connection, no request is made and onSystemSettingLoaded is never
        // called, so no completion event is posted.
        if (CommonUtils.isNetworkAvailable(this)) {
            userMethod.setRootUrl(UrlManager.getCurrentUrl());
            long start = System.currentTimeMillis();
            // A blocking call; the timestamps around it only feed the debug log.
            Response<Map<String, String>> response = userMethod.getSystemSetting(CommonUtils.getDeviceId(), CommonUtils.getAppVersion(this), UserUtil.getUserId());
            long end = System.currentTimeMillis();
            logger.debug("spend time is " + (end - start) + "ms");
            onSystemSettingLoaded(response);
        }
    }

    protected void initLocalData() {
        AppStateManager.reset();
    }

    @UiThread
    void onSystemSettingLoaded(Response<Map<String, String>> response) {
        CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_COMPLETE_REQUEST_SYSTEM_SETTING;
        Message message = Message.obtain();
        // A null response, null Data and an empty map all count as failure: obj is false and the
        // URLs stay untouched. Otherwise obj is true and the received map is passed to
        // UrlManager.updateUrls after the event.
        if (response == null || response.Data == null || response.Data.size() == 0) {
            message.obj = false;
            event.setMessage(message);
            eventBus.d(event);
        } else {
            message.obj = true;
            event.setMessage(message);
            eventBus.d(event);
            UrlManager.updateUrls(response.Data);
        }
    }

    @UiThread
    protected void checkUserLogin() {
        // If isAgreed returns false, no screen is opened and the splash stays up.
        if (CommonUtils.isAgreed(this)) {
            User user = UserUtil.getCurrentUser();
            // With a stored user, the main screen opens; otherwise the guide opens with user type
            // "T" and the splash finishes.
            if (user != null) {
                enterMain(user);
            } else {
                GuideActivity_.createIntentBuilder(this)
                        .userType("T")
                        .start();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    @UiThread
    protected void enterMain(final User user) {
        // The user ID is turned into a string by appending "", encoded, and passed to
        // MiPushClient.b.
        MiPushClient.b(this, PasswordEncoder.encode(user.getID() + ""), null);
        final Intent mainIntent = new Intent();
        mainIntent.setClass(this, TargetMainActivity_.class);
        startActivity(mainIntent);
        // Finishing removes the splash so Back from the main screen does not return here.
        finish();
    }
}
