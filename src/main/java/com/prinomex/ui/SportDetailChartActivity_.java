/*
 * Subclass of SportDetailChartActivity that fills in its injected fields, binds its views and runs
 * its loading and result handling on the right threads. onCreate creates the error handler,
 * adapter and REST client in init_. Setting the layout then triggers onViewChanged, which looks up
 * the pull-to-refresh view and the list and calls afterViews. loadFitnessReport runs the parent's
 * loading on a background executor, and handleFitnessReport posts the parent's handling back to
 * the UI thread. IntentBuilder_ starts the activity from a fragment, an activity or a plain
 * context.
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
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.bean.FitnessReport;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.adapter.FitnessReportAdapterImpl;
import com.prinomex.widget.PullToRefreshView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SportDetailChartActivity_ extends SportDetailChartActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; each setContentView overload fires it so that onViewChanged
     * runs once the layout is in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ registers the listener; the
        // previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate; notifyViewChanged then calls onViewChanged, which binds the
        // views and runs afterViews.
        setContentView(R.layout.activity_sport_detail_chart);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the view for the id is not of the caller's expected type, a
        // ClassCastException appears where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These fields are assigned before super.onCreate, so the parent can use them from then
        // on.
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        adapter = FitnessReportAdapterImpl.create(this);
        userMethod = new UserMethod_(this);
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

    public static SportDetailChartActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new SportDetailChartActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups depend on activity_sport_detail_chart containing these ids; afterViews runs
        // only after both fields are assigned.
        pullToRefreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh_sports));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        afterViews();
    }

    @Override
    void handleFitnessReport(final Response<FitnessReport> response) {
        // Posts the parent's handling to the UI thread with no delay, so a response produced
        // during the background load can safely touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SportDetailChartActivity_.super.handleFitnessReport(response);
            }

        }
        , 0);
    }

    @Override
    void loadFitnessReport() {
        // Runs the parent's load off the UI thread with zero delay; the call returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SportDetailChartActivity_.super.loadFitnessReport();
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch Intent for SportDetailChartActivity_; extras and options are added through
     * the inherited builder methods.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SportDetailChartActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SportDetailChartActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch source is chosen in this order: support fragment, platform fragment,
            // activity, then plain context. With either fragment, the result goes back to that
            // fragment.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options Bundle is passed only from Jelly Bean on, where the overload
                    // that takes it exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive a result, so requestCode is
                        // dropped on this path.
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

    }

}
