/*
 * Extends MainActivity with the AndroidAnnotations wiring for injection, view binding, click
 * handlers and thread dispatch. onCreate injects the beans and REST client before super.onCreate,
 * then sets the layout, whose notifier calls onViewChanged to bind views, attach clicks and run
 * initAfterViews. Methods annotated @UiThread or @Background in the parent are overridden to post
 * the parent's body to the main thread or a delayed background task. IntentBuilder_ launches this
 * activity from a fragment, an activity or a plain context.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapStatus;
import com.prinomex.R;
import com.prinomex.manager.HWTokenManager_;
import com.prinomex.manager.VersionManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.fragment.TrackMapFragmentWrapper;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Each instance keeps its own notifier, so listeners registered during injection are tied to
     * this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped in only for injection and super.onCreate, and the
        // previous one is restored afterward so other objects are not left bound to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectFields_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so view binding and initAfterViews run here,
        // after super.onCreate.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever view type the caller expects; a wrong type fails at the
        // caller's assignment.
        return (T) findViewById(id);
    }

    private void injectFields_(Bundle savedInstanceState) {
        // Registering this activity means the notifyViewChanged calls in setContentView reach
        // onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        versionManager = VersionManager_.getInstance_(this);
        tokenManager = HWTokenManager_.getInstance_(this);
        lifecycleHelper = TrackMapFragmentWrapper.create(this);
        userMethod = new UserMethod_(this);
        // startTime is stamped at injection, before the layout exists, which is why
        // initAfterViews' log covers layout inflation.
        recordStartTime();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so replacing the layout rebinds views and reruns
        // initAfterViews.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id; a missing id leaves the field null, and the click listeners
        // below are then skipped.
        mainContainer = (FrameLayout) hasViews.internalFindViewById(R.id.main);
        refreshButton = (ImageView) hasViews.internalFindViewById(R.id.refresh);
        registerButton = (ImageView) hasViews.internalFindViewById(R.id.goToRegister);
        if (refreshButton != null) {
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshClick();
                }
            });
        }
        if (registerButton != null) {
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openChildInfo();
                }
            });
        }
        // Runs the parent's @AfterViews method only after all three views are bound.
        initAfterViews();
    }

    @Override
    protected void initMap() {
        // Posts the parent's map creation to the UI thread with no delay, so loadMapInBackground
        // can call it from a worker thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.initMap();
            }
        }, 0);
    }

    @Override
    protected void replaceFunctionFragment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.replaceFunctionFragment();
            }
        }, 0);
    }

    @Override
    public void onMapStatusChangeStart(final MapStatus mapStatus) {
        // Map callbacks are routed through the UI thread before touching the curtain.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.onMapStatusChangeStart(mapStatus);
            }
        }, 0);
    }

    @Override
    public void onMapStatusChangeStart(final MapStatus mapStatus, final int i) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.onMapStatusChangeStart(mapStatus, i);
            }
        }, 0);
    }

    @Override
    void refreshNoticeIcon() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.refreshNoticeIcon();
            }
        }, 0);
    }

    @Override
    protected void scheduleFragmentLoad() {
        // Runs the parent's body on a background task after 10 ms; a Throwable is handed to the
        // default uncaught-exception handler rather than lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 10L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.scheduleFragmentLoad();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void loadMapInBackground() {
        // Same pattern with a 30 ms delay, so the map load starts after the fragment load.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 30L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadMapInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment appFragment;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the launcher in order: support fragment, platform fragment, activity, then
            // plain context; only the first three can deliver a result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (appFragment != null) {
                // The platform fragment's options overload exists only from Jelly Bean on, so
                // older systems launch without lastOptions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    appFragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    appFragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }

            }
            return new PostActivityStarter(context);
        }
    }

}
