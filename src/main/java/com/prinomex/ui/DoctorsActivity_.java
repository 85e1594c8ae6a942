/*
 * Wires DoctorsActivity's annotations into plain code. It reads clinicId and currentPoint from the
 * intent and creates the REST client and error handler before the layout is set. It then binds the
 * list, background and refresh views and calls afterViews. loadDoctors is moved to a background
 * executor and onDoctorsLoaded back to the main thread, so each page request and its result cross
 * threads in that order. IntentBuilder_ starts this activity, for a result when the caller allows
 * it.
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
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.bean.Doctors;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.widget.PullToRefreshView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DoctorsActivity_ extends DoctorsActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the listener registration inside injectDependencies attach to viewNotifier. The
        // prior notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Must precede setContentView, because afterViews runs from it and needs userMethod,
        // restErrorHandler and clinicId.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_doctors);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id missing from the layout, and the cast to the caller's type is
        // unchecked.
        return (T) findViewById(id);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        readExtras();
        userMethod = new UserMethod_(this);
    }

    /**
     * Every setContentView overload re-runs onViewChanged. That rebinds views and calls
     * afterViews again, which starts another load.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids differ from field names: listView comes from listview, refreshBackground from
        // refreshBg, and refreshView from pull_to_refresh.
        listView = (ListView) hasViews.internalFindViewById(R.id.listview);
        refreshBackground = hasViews.internalFindViewById(R.id.refreshBg);
        refreshView = (PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh);
        // Runs after all three are bound, because setupListView in afterViews dereferences each of
        // them.
        afterViews();
    }

    private void readExtras() {
        // A missing key leaves the field as it is, so clinicId and currentPoint stay 0 when never
        // supplied.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("clinicId")) {
                clinicId = extras_.getInt("clinicId");
            }
            if (extras_.containsKey("currentPoint")) {
                currentPoint = extras_.getInt("currentPoint");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are re-read but no reload starts, so the list keeps its current doctors until
        // loadDoctors runs again.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    public void onDoctorsLoaded(final Response<Doctors> data) {
        // Runs the superclass handler on the main thread, since it updates the adapter and the
        // list.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DoctorsActivity_.super.onDoctorsLoaded(data);
            }
        }, 0L);
    }

    @Override
    public void loadDoctors() {
        // Runs the request off the main thread. A throwable goes to the default uncaught exception
        // handler and onDoctorsLoaded is skipped, leaving the footer and dialog as they were.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DoctorsActivity_.super.loadDoctors();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Has no extra setters of its own, so clinicId and currentPoint are not set by this builder.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, DoctorsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }
}
