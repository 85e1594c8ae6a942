/*
 * Subclass that carries out what GameDDZActivity's annotations declare. Before super.onCreate it
 * fills the manager beans and the url/title extras. It binds the views after setContentView and
 * then calls load. The two @UiThread methods are posted through UiThreadExecutor here, and
 * IntentBuilder_ builds the Intent that starts this class with its extras. Only this class
 * performs the injection, so it is the one to start.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinomex.R;
import com.prinomex.manager.BannerAdManager_;
import com.prinomex.manager.LevelManager_;
import com.tencent.smtt.sdk.WebView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public final class GameDDZActivity_ extends GameDDZActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current only while init_ and super.onCreate run, and the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate. The notification it fires leads to onViewChanged and then
        // load.
        setContentView(R.layout.activity_game_ddz);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so the caller's expected type must match the real view class.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The beans and extras are filled before super.onCreate runs.
        levelManager = LevelManager_.getInstance_(this);
        bannerAdManager = BannerAdManager_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies again, so onViewChanged binds the views and calls
        // load once more.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ createIntentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout ids differ from the field names: browser, sound, ad_right_ad, ad_right,
        // bannerContainer. An id missing from the layout leaves its field null.
        webView = ((WebView) hasViews.internalFindViewById(R.id.browser));
        soundButton = ((ImageView) hasViews.internalFindViewById(R.id.sound));
        adRightAdImage = ((ImageView) hasViews.internalFindViewById(R.id.ad_right_ad));
        adRightContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.ad_right));
        bannerContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.bannerContainer));
        // load runs only after every view field has been assigned.
        load();
    }

    private void injectExtras_() {
        Bundle extras2 = getIntent().getExtras();
        // Without extras, url and title keep their current values.
        if (extras2 != null) {

            if (extras2.containsKey("url")) {

                url = extras2.getString("url");

            }
            if (extras2.containsKey("title")) {

                title = extras2.getString("title");

            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Reads url and title again from the new intent.
        injectExtras_();
    }

    @Override
    void closeRightAdAndShowBanner() {
        // Posted to the main thread with zero delay, so calls from the JavaScript bridge thread
        // change views on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameDDZActivity_.super.closeRightAdAndShowBanner();
            }
        }, 0L);
    }

    @Override
    public void showConfirmTipsDialog(final int rounds) {
        // The dialog is built and shown on the main thread even when the page calls this from the
        // bridge thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameDDZActivity_.super.showConfirmTipsDialog(rounds);
            }
        }, 0L);
    }

    // Chained builder. setUrl/url and setTitle/title put extras under the keys that injectExtras_
    // reads.
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GameDDZActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment first, then the platform fragment, then an Activity
            // context, then any other context. A plain Context gets no result, so requestCode is
            // dropped there. The SDK 16 checks pick the overloads that accept the options Bundle.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ setUrl(String url) {
            return super.extra("url", url);
        }

        public IntentBuilder_ setTitle(String title) {
            return super.extra("title", title);
        }


        public GameDDZActivity_.IntentBuilder_ title(String title) {
            return setTitle(title);
        }

        public GameDDZActivity_.IntentBuilder_ url(String url) {
            return setUrl(url);
        }
    }

}
