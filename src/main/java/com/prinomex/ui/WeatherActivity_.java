/*
 * Extends WeatherActivity with view binding and thread hand-offs. onCreate makes this activity's
 * notifier current while registering itself and running super.onCreate, restores the earlier one,
 * then sets the weather layout. Each setContentView overload fires the notifier, so onViewChanged
 * binds the pager and slide layout and starts resetConfiguration. saveAndShare runs on a
 * background executor, while share and dismissProgress run on the main thread, so the file is
 * written off the main thread and the dialog and progress change on it. IntentBuilder_ launches
 * this subclass.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.R;
import com.prinomex.ui.custom.SlideLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WeatherActivity_ extends WeatherActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only init_'s registration and what super.onCreate registers attach to this notifier; the
        // previous one is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout is what starts the weather load, through onViewChanged and
        // resetConfiguration.
        setContentView(R.layout.activity_weather);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type; a mismatch surfaces as ClassCastException
        // at the call site.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        this.vPager = ((ViewPager) hasViews.internalFindViewById(R.id.vPager));
        this.slideLayout = ((SlideLayout) hasViews.internalFindViewById(R.id.slideLayout));
        // Runs after both fields are set, because resetConfiguration can reach setupPager, which
        // uses them.
        resetConfiguration();
    }

    @Override
    protected void dismissProgress() {
        // saveAndShare calls this from its background task on failure, so the cancel is moved to
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WeatherActivity_.super.dismissProgress();
            }

        }, 0L);
    }

    @Override
    void share() {
        // share builds and shows a dialog; reached from the background save, it is handed to the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WeatherActivity_.super.share();
            }

        }, 0L);
    }

    @Override
    void saveAndShare() {
        // Writing the PNG runs off the main thread, and the menu handler returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    WeatherActivity_.super.saveAndShare();
                } catch (Throwable e) {
                    // The inherited method already catches Exception, so only other throwables
                    // reach the default uncaught-exception handler here.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, WeatherActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment first, then an Activity with the stored options; a plain Context starts the
            // activity without a result.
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
