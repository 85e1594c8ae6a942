/*
 * Subclass that wires up the annotated report activity. onCreate routes view-change notifications
 * to this instance, creates the error handler and REST client, and reads the extras. It then sets
 * the layout, and the resulting notification binds radioGroup and runs afterViews. submit and
 * handleResponse are overridden to run the base code on a background executor and on the UI thread
 * respectively. IntentBuilder_ stores groupId and ofId in the launch intent under the keys
 * loadExtras reads, and chooses how to start the activity for a result.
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
import android.widget.RadioGroup;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class XYQReportActivity_
        extends XYQReportActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_ and super.onCreate, so the listener registered
        // in init_ is attached to this instance's notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which binds radioGroup and then calls
        // afterViews. The @AfterViews code therefore always sees bound views.
        setContentView(R.layout.activity_report_xyq);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's assignment target decides T, and a view of another type
        // fails with ClassCastException at that assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        // Extras must be loaded before setContentView triggers afterViews, because afterViews
        // branches on groupId; init_ runs first in onCreate for this reason.
        loadExtras();
        this.userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies again, so views are rebound and afterViews
        // runs after each call.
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

    public static XYQReportActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new XYQReportActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, XYQReportActivity_.class);
        }

        /**
         * Start order of preference: support fragment, then framework fragment, then an Activity
         * context, then a plain Context. In the plain Context case startActivity is used and the
         * request code is dropped, so no result returns. Launch options are passed to the
         * framework fragment and the plain Context only on JELLY_BEAN and newer.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);

            } else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }

                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);

                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }

                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The key must match the "groupId" key that loadExtras reads; any other spelling would
         * leave groupId at 0 and lock category g.
         */
        public XYQReportActivity_.IntentBuilder_ groupId(long groupId) {
            return super.extra("groupId", groupId);
        }

        public XYQReportActivity_.IntentBuilder_ ofId(long ofId) {
            return super.extra("ofId", ofId);
        }

        /**
         * withGroupId and withOfId are aliases that delegate to the plain setters and store the
         * same extras.
         */
        public XYQReportActivity_.IntentBuilder_ withGroupId(long withGroupId) {
            return groupId(withGroupId);
        }

        public XYQReportActivity_.IntentBuilder_ withOfId(long withOfId) {
            return ofId(withOfId);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // radioGroup must be bound before afterViews, because afterViews looks up the g button
        // through it when groupId is 0 or less.
        radioGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.radioGroup));
        afterViews();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle or a missing key, the field keeps its current value, which is 0 on
        // first creation.
        if (extras_ != null) {
            if (extras_.containsKey("groupId")) {
                this.groupId = extras_.getLong("groupId");
            }
            if (extras_.containsKey("ofId")) {
                this.ofId = extras_.getLong("ofId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    void handleResponse(final Response<Object> response) {
        // The base handleResponse dismisses the dialog and finishes the activity, so it is posted
        // to the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                XYQReportActivity_.super.handleResponse(response);
            }
        }, 0L);

    }

    @Override
    void submit() {
        // The base submit blocks on a network call, so it runs on the background executor. Any
        // Throwable is handed to the default uncaught exception handler rather than being lost on
        // the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    XYQReportActivity_.super.submit();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });

    }


}
