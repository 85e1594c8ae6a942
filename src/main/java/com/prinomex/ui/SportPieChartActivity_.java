/*
 * Subclass of SportPieChartActivity that assigns its error handler and REST client, binds its
 * views and click, and moves loading and result handling onto the right threads. onCreate runs
 * init_ before the parent's onCreate. Setting the layout then makes the notifier call
 * onViewChanged, which looks up the chart, texts and button, wires the button to openDetail and
 * finally calls afterViews. From there loadPieChart runs the parent's fetch on a background
 * executor, and onPieChartLoaded posts the parent's handling back to the UI thread. IntentBuilder_
 * launches the activity from a fragment, an activity or a context.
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
import android.widget.Button;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.PieChartResponse;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.widget.piechart.PieChart;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SportPieChartActivity_ extends SportPieChartActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; each setContentView overload fires it after the layout is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one while init_ registers the activity as listener; the
        // previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which binds the views and wires the click
        // before afterViews starts loading.
        setContentView(R.layout.activity_sport_pie_chart);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the view for an id is not of the caller's expected type, it fails
        // with ClassCastException where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so both are ready when afterViews sets the error handler
        // on userService.
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        userService = new UserMethod_(this);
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

    public static IntentBuilder_ intentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids pieChat, tips, history and detail must exist in activity_sport_pie_chart for
        // these fields to be set.
        pieChart = ((PieChart) hasViews.internalFindViewById(R.id.pieChat));
        tipsView = ((TextView) hasViews.internalFindViewById(R.id.tips));
        historyView = ((TextView) hasViews.internalFindViewById(R.id.history));
        detailButton = ((Button) hasViews.internalFindViewById(R.id.detail));
        // Click wiring is skipped when the layout has no detail view.
        if (detailButton!= null) {
            detailButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SportPieChartActivity_.this.openDetail();
                }

            }
            );
        }
        // Called last, so afterViews sees every view and the click handler already in place.
        afterViews();
    }

    @Override
    void onPieChartLoaded(final Response<PieChartResponse> response) {
        // Runs the parent's handling on the UI thread with no delay, because this call comes from
        // the background load.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SportPieChartActivity_.super.onPieChartLoaded(response);
            }

        }
        , 0);
    }

    @Override
    void loadPieChart() {
        // The parent's fetch runs off the UI thread, and its call to onPieChartLoaded goes through
        // the override above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SportPieChartActivity_.super.loadPieChart();
                } catch (Throwable e) {
                    // Failures go to the default uncaught-exception handler rather than being lost
                    // in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SportPieChartActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SportPieChartActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch source is tried in this order: support fragment, platform fragment,
            // activity, then plain context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // Options are passed only from Jelly Bean on, where that overload exists.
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
                        // A plain context gets no result back, so requestCode is not used on this
                        // path.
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
