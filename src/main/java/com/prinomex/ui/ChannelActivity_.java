/*
 * Wires ChannelActivity's annotated members and offers an intent builder for launching it. Before
 * the parent onCreate runs, it fetches the NewsSettingManager instance and copies the "type" and
 * "isNeedDisplaySkip" extras into channelType and showSkip. Every setContentView variant then
 * notifies the registered listener, which looks up titleView by id. onSubscribeResult is routed to
 * the UI thread through UiThreadExecutor, so callers on other threads can reach it. The nested
 * IntentBuilder_ sets the "type" extra and starts the activity from a context or fragment.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.manager.NewsSettingManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChannelActivity_ extends ChannelActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that registrations in setUp land on this
        // instance's notifier, and it is restored after onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        setUp(savedInstanceState);
        // Runs after setUp, so the parent onCreate sees the manager and extras. Its setContentView
        // call fills titleView before titleView.setText uses it.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void setUp(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        settingManager = NewsSettingManager_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after inflation, so the id lookup in onViewChanged can find the view.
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

    public static ChannelActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new ChannelActivity_.IntentBuilder_(context);
    }

    public static ChannelActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field is bound to the id my_category_text.
        titleView = (TextView) hasViews.internalFindViewById(R.id.my_category_text);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Absent extras leave the defaults 0 and false, which give the non-wechat title and no
        // skip button.
        if (extras_!= null) {
            if (extras_.containsKey("type")) {
                channelType = extras_.getInt("type");
            }
            if (extras_.containsKey("isNeedDisplaySkip")) {
                showSkip = extras_.getBoolean("isNeedDisplaySkip");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent overwrites channelType and showSkip, but the lists and title built in
        // onCreate stay as they are.
        injectExtras_();
    }

    @Override
    public void onSubscribeResult(final boolean isSuccess, final Response<?> response, final boolean refreshData) {
        // Runs the parent method on the main thread with no delay and an empty task id.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChannelActivity_.super.onSubscribeResult(isSuccess, response, refreshData);
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ChannelActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChannelActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
            }
            return new PostActivityStarter(context);
        }

        public ChannelActivity_.IntentBuilder_ withType(int intentType) {
            // Stores the value under "type", the key injectExtras_ reads into channelType.
            // channelType below is an alias for this method.
            return ((ChannelActivity_.IntentBuilder_) super.extra("type", intentType));
        }


        public ChannelActivity_.IntentBuilder_ channelType(int channelType) {
            return withType(channelType);
        }
    }

}
