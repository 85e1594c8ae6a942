/*
 * Subclass that supplies the runtime wiring for ReportNewsActivity. onCreate makes this instance's
 * notifier current and injects the error handler, the newsId extra and the REST client. It then
 * runs the parent onCreate, restores the previous notifier and sets the layout. Every
 * setContentView variant notifies listeners, so onViewChanged binds the two views and calls
 * afterViews. submit and onReportResult are overridden to run the parent bodies on a background
 * executor and on the main thread respectively. IntentBuilder_ builds the launching Intent and
 * carries the news id under the same key that loadNewsId reads.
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
import android.widget.EditText;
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
public final class ReportNewsActivity_
    extends ReportNewsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier around injectBeans makes registerOnViewChangedListener attach this
        // activity to its own notifier. Restoring the old one afterwards leaves any outer
        // registration as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after super.onCreate. The override below fires notifyViewChanged, which binds
        // the views and then calls afterViews().
        setContentView(R.layout.activity_report_news);
    }

    /**
     * The cast is unchecked, so a view of the wrong type fails with a ClassCastException at the
     * assignment in onViewChanged, not here.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        // Extras are read before the parent onCreate, so newsId is already set when any view
        // exists.
        loadNewsId();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because every variant notifies, calling setContentView again rebinds the fields and runs
        // afterViews again.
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

    public static ReportNewsActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new ReportNewsActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout ids differ from the field names: radioGroup fills categoryGroup and content fills
        // contentInput. A missing id leaves the field null.
        categoryGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.radioGroup));
        contentInput = ((EditText) hasViews.internalFindViewById(R.id.content));
        afterViews();
    }

    private void loadNewsId() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no newsId key, the field keeps its current value, which is 0 on first
        // load.
        if (extras_!= null) {
            if (extras_.containsKey("newsId")) {
                newsId = extras_.getLong("newsId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps newsId in step with the Intent the activity now reports.
        super.setIntent(newIntent);
        loadNewsId();
    }

    @Override
    void onReportResult(final Response<Object> response) {
        // Queues the parent body on the main thread with no delay. This means the dialog and toast
        // are touched only on that thread, even though submit calls this method from a worker.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportNewsActivity_.super.onReportResult(response);
            }

        }, 0L);
    }

    @Override
    void submit() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Runs the parent network call on a worker thread. Any Throwable is passed to
                    // the default uncaught-exception handler instead of being lost inside the
                    // executor.
                    ReportNewsActivity_.super.submit();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReportNewsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReportNewsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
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
         * Stores the id under the key newsId, which is the key loadNewsId reads on the receiving
         * side.
         */
        public ReportNewsActivity_.IntentBuilder_ newsId(long newsId) {
            return ((ReportNewsActivity_.IntentBuilder_) super.extra("newsId", newsId));
        }

    }

}
