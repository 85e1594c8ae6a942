/*
 * Subclass of SplashActivity that creates the REST client, error handler and FeatureManager,
 * inflates activity_splash, binds the splash image and calls resetConfiguration. It overrides six
 * methods so that they only post work: checkUserLogin, onSystemSettingLoaded and enterMain go to
 * the UI thread through UiThreadExecutor, while navigateNext, loadSystemSettings and initLocalData
 * go to BackgroundExecutor. Each static invoke method leads to a private super method that runs
 * the SplashActivity body. This avoids recursing back into the posting overrides.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.old.R;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.User;
import com.prinomex.old.manager.FeatureManagerProvider;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.widget.NetworkImageView;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class SplashActivity_ extends SplashActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier annotationNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    // Entry points for the posted runnables to reach the superclass implementations.
    static void invokeCheckUserLogin(SplashActivity_ activity) {
        activity.superCheckUserLogin();
    }

    /**
     * Static and package-visible so that code holding only the activity reference can still reach
     * the private super method.
     */
    static void invokeSystemSettingLoaded(SplashActivity_ activity, Response<Map<String, String>> response) {
        activity.superSystemSettingLoaded(response);
    }

    static void invokeEnterMain(SplashActivity_ activity, User user) {
        activity.superEnterMain(user);
    }

    static void invokeNavigateNext(SplashActivity_ activity) {
        activity.superNavigateNext();
    }

    static void invokeLoadSystemSettings(SplashActivity_ activity) {
        activity.superLoadSystemSettings();
    }

    static void invokeInitLocalData(SplashActivity_ activity) {
        activity.superInitLocalData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes annotationNotifier current so the registration in init_ attaches to it; the
        // earlier notifier is restored after super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which starts the whole splash sequence through
        // resetConfiguration.
        setContentView(R.layout.activity_splash);
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        // The dependencies are created before the layout is set because resetConfiguration,
        // reached from setContentView, uses userMethod and restErrorHandler straight away.
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        sessionManager = FeatureManagerProvider.get(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // splashImage must be bound before resetConfiguration, whose first step sets its image.
        splashImage = ((NetworkImageView) hasViews.findViewById(R.id.image));
        resetConfiguration();
    }

    @Override
    void onSystemSettingLoaded(final Response<Map<String, String>> response) {
        // Posted with delay 0, so a call made from the background loadSystemSettings thread is
        // handled on the UI thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new SystemSettingResultRunnable(this, response), 0);
    }

    @Override
    protected void checkUserLogin() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new CheckUserLoginRunnable(this), 0);
    }

    @Override
    protected void enterMain(final User user) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new EnterMainRunnable(this, user), 0);
    }

    @Override
    void navigateNext() {
        // Queued on BackgroundExecutor, so resetConfiguration moves on to initLocalData without
        // waiting. The parent body then calls checkUserLogin, which posts back to the UI thread.
        BackgroundExecutor.execute(new NavigateNextRunnable(this, "", 3000, ""));
    }

    @Override
    void loadSystemSettings() {
        // Keeps the blocking settings request off the UI thread; its result comes back through
        // onSystemSettingLoaded.
        BackgroundExecutor.execute(new LoadSystemSettingRunnable(this, "", 0, ""));
    }

    @Override
    protected void initLocalData() {
        // AppStateManager.reset runs on a background thread, with no ordering against the other
        // queued tasks shown here.
        BackgroundExecutor.execute(new InitLocalDataRunnable(this, "", 0, ""));
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<SplashActivity_.IntentBuilder_> {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, SplashActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

    /**
     * Calling checkUserLogin() here instead of super.checkUserLogin() would reach the override and
     * only post another runnable, never the parent logic.
     */
    private void superCheckUserLogin() {
        super.checkUserLogin();
    }

    private void superSystemSettingLoaded(Response<Map<String, String>> response) {
        super.onSystemSettingLoaded(response);
    }

    private void superEnterMain(User user) {
        super.enterMain(user);
    }

    private void superNavigateNext() {
        super.navigateNext();
    }

    private void superLoadSystemSettings() {
        super.loadSystemSettings();
    }

    private void superInitLocalData() {
        super.initLocalData();
    }

}
