/*
 * Wires the pie chart screen to its layout, REST client and error handler, and runs its fetch on a
 * background executor with the result posted to the UI thread. onCreate installs contentHolder_ as
 * the current notifier while init_ registers this activity and creates the client and handler. It
 * then puts the old notifier back and sets the layout. The setContentView overloads notify
 * contentHolder_, so onViewChanged binds the chart, two text views and the detail button before
 * calling resetConfiguration, which in turn reaches the overridden requestPieChart.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.PieChartResponse;
import com.prinomex.old.bean.Response;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.widget.FButton;
import com.prinomex.old.widget.piechart.PieChart;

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

    private final OnViewChangedNotifier contentHolder_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in contentHolder_ first makes the registration in init_ attach to this
        // activity's notifier; the previous one is restored once the parent's onCreate is done.
        OnViewChangedNotifier previousContentViewHolder = OnViewChangedNotifier.replaceNotifier(contentHolder_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContentViewHolder);
        setContentView(R.layout.activity_sport_pie_chart);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged only once the layout exists; the two other overloads follow the same
        // order.
        contentHolder_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contentHolder_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentHolder_.notifyViewChanged(((HasViews) this));
    }

    public static SportPieChartActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new SportPieChartActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pieChart = ((PieChart) hasViews.findViewById(R.id.pieChat));
        tipsView = ((TextView) hasViews.findViewById(R.id.tips));
        historyView = ((TextView) hasViews.findViewById(R.id.history));
        detailButton = ((FButton) hasViews.findViewById(R.id.detail));
        // A layout without the detail view leaves detailButton null and skips the listener instead
        // of failing.
        if (detailButton!= null) {
            detailButton.setOnClickListener(new DetailClickListener2(this));
        }
        // Called last because resetConfiguration sizes pieChart and starts the request.
        resetConfiguration();
    }

    @Override
    void onPieChartLoaded(Response<PieChartResponse> response) {
        // Hands the response to a runnable on the UI thread executor with no delay, since the
        // fetch ends on a background thread.
        UiThreadExecutor.runTask("", new PieChartPostRunnable(this, response), 0);
    }

    @Override
    void requestPieChart() {
        // Replaces the parent's inline call so the request runs off the UI thread.
        BackgroundExecutor.execute(new PieChartFetchTask(this, "", 0, ""));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SportPieChartActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SportPieChartActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch goes through fragment_ when set, else through an Activity context for a
            // result with lastOptions, else through a plain start that ignores requestCode.
            if (fragment_!= null) {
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
