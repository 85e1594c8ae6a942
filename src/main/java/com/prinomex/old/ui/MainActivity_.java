/*
 * Supplies MainActivity's dependencies, binds its views and moves selected methods onto the right
 * threads. onCreate runs init_ before super.onCreate, then sets the layout; the overridden
 * setContentView triggers onViewChanged, which binds views and click listeners and finally calls
 * initContent. initMap, showFunctionFragment, updateNoticeIcon and onMapStatusChangeStart are
 * re-posted to the UI thread, while finishStartup and loadMap run on BackgroundExecutor and reach
 * view code only through those UI-thread overrides.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.MapStatus;
import com.prinomex.old.R;
import com.prinomex.old.manager.BannerManager;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.ui.fragment.FragmentFactory;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
        extends MainActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier for the duration of init_ and super.onCreate so that
        // the listener registration inside init_ lands on it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate; through the override below, it is what triggers
        // onViewChanged and therefore initContent.
        setContentView(R.layout.activity_main);
    }

    /**
     * Fills in every dependency field before super.onCreate runs, and starts the timing base used
     * by the startup logs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        dataManager = BannerManager.getInstance(this);
        mapFragment = FragmentFactory.getInstance(this);
        userMethod = new UserMethod_(this);
        recordStartTime();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so views are bound however the layout is set.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout lacks an id. The two buttons are null-checked
        // before listeners are attached; rootLayout is not.
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.main));
        refreshButton = ((ImageView) hasViews.findViewById(R.id.refresh));
        registerButton = ((ImageView) hasViews.findViewById(R.id.goToRegister));
        if (refreshButton != null) {
            refreshButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MainActivity_.this.resetConfiguration();
                }
            });
        }
        if (registerButton != null) {
            registerButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MainActivity_.this.openMyInfo();
                }
            });
        }
        // Runs last, once the buttons that initContent touches have been bound.
        initContent();
    }

    @Override
    protected void initMap() {
        // Hands the body to the main thread with no delay, so calls made from the background
        // loadMap task can safely touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.initMap();
            }
        }, 0L);
    }

    @Override
    protected void showFunctionFragment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showFunctionFragment();
            }
        }, 0L);
    }

    @Override
    void updateNoticeIcon() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.updateNoticeIcon();
            }
        }, 0L);
    }

    @Override
    public void onMapStatusChangeStart(final MapStatus arg0) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.onMapStatusChangeStart(arg0);
            }
        }, 0L);
    }

    @Override
    protected void finishStartup() {
        // Runs on a background thread after a 10 ms delay, compared with 30 ms for loadMap. Any
        // Throwable is passed to the default uncaught handler instead of being lost inside the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 10L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.finishStartup();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void loadMap() {
        // Runs the map loading in the background after a 30 ms delay; the view work inside reaches
        // the main thread through the initMap override.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 30L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadMap();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * startForResult prefers the fragment when one is set and otherwise uses the activity context.
     * With a context that is not an Activity, it falls back to a plain start that cannot return a
     * result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
