/*
 * Subclass of SplashActivity that supplies its dependencies, binds its views and moves annotated
 * methods onto the right thread. onCreate registers the activity as view listener and fills the
 * bean and rest fields, then setContentView fires onViewChanged, which looks up the views and
 * calls afterViews. Methods marked for the main thread are handed to UiThreadExecutor, and
 * background methods run on BackgroundExecutor, where any Throwable goes to the default
 * uncaught-exception handler. IntentBuilder_ starts this activity from an activity, fragment or
 * plain context.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.dao.User;
import com.prinomex.manager.AdManager_;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.RequestManager_;
import com.prinomex.manager.TipsManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.widget.NetworkImageView;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_ extends SplashActivity implements HasViews, OnViewChangedListener {
    /**
     * Notifies this activity alone when content is set; onViewChanged depends on it.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in while fields are injected and super.onCreate runs,
        // then the previous one is restored, so listeners registered meanwhile attach here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectFields_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, which binds the views and then calls afterViews. View
        // fields are null before this point.
        setContentView(R.layout.activity_splash);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void injectFields_(Bundle savedInstanceState) {
        // Registers before setContentView, so the first content change reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        requestManager = RequestManager_.getInstance_(this);
        adManager = AdManager_.getInstance_(this);
        tipsManager = TipsManager_.getInstance_(this);
        levelManager = LevelManager_.getInstance_(this);
        // Each activity instance gets its own rest client, so root URL and error handler settings
        // stay local to it.
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView variants notify after the layout is set, so views exist when
        // they are looked up.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names differ from ids: splashImage is bound to R.id.image, adView to R.id.ad,
        // qqAdView to R.id.qqAd.
        splashImage = ((NetworkImageView) hasViews.internalFindViewById(R.id.image));
        adView = hasViews.internalFindViewById(R.id.ad);
        qqAdView = hasViews.internalFindViewById(R.id.qqAd);
        baiduAdView = ((RelativeLayout) hasViews.internalFindViewById(R.id.baiduAd));
        tipView = ((TextView) hasViews.internalFindViewById(R.id.tip));
        // Runs only after every view field is assigned, which is why afterViews can use
        // splashImage and tipView.
        afterViews();
    }

    @Override
    void handleDeviceUserResult(final Response<Map<String, Object>> response) {
        // Callers on background threads reach here, and the real work is passed to the main thread
        // because it touches views.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashActivity_.super.handleDeviceUserResult(response);
            }
        }
                                         , 0);
    }

    @Override
    void handleSystemSetting(final Response<Map<String, String>> response, final boolean auto) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashActivity_.super.handleSystemSetting(response, auto);
            }
        }
                                         , 0);
    }

    @Override
    protected void openMainPage(final User user) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashActivity_.super.openMainPage(user);
            }
        }
                                         , 0);
    }

    @Override
    void loadSystemSetting(final boolean autoGoToNext) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The base method's blocking network call runs off the main thread here.
                    SplashActivity_.super.loadSystemSetting(autoGoToNext);
                } catch (Throwable e) {
                    // Exceptions are passed to the default handler instead of being lost in the
                    // executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void checkDeviceUser() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SplashActivity_.super.checkDeviceUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void verifyPushStart() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SplashActivity_.super.verifyPushStart();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {
        private android.support.v4.app.Fragment supportFragment_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SplashActivity_.class);
        }

        /**
         * Chooses the starter in order: support fragment, framework fragment, activity, then any
         * other context.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Launch options are passed only from API 16, where that overload exists.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat passes the request code and options on every API level.
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive a result, so the request code is
                        // not used.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned for follow-up calls after the start.
            return new PostActivityStarter(context);
        }

    }

}
