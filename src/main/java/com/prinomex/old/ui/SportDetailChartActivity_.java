/*
 * Binds the sport detail chart screen to its layout and services, and moves its report loading
 * onto separate threads. onCreate installs its own view-change notifier while init_ registers this
 * activity and assigns the error handler, chart adapter and REST client. It then restores the
 * prior notifier after the parent's onCreate and sets the layout. Each setContentView overload
 * notifies listeners, so onViewChanged binds the refresh and list views and calls
 * resetConfiguration. loadFitnessReport queues a fetch task on a background executor,
 * onFitnessReportLoaded posts the result to the UI thread, and IntentBuilder_ starts this
 * activity.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinomex.old.R;
import com.prinomex.old.bean.FitnessReport;
import com.prinomex.old.bean.Response;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.ui.adapter.SportChartAdapterFactory;
import com.prinomex.old.widget.PullToRefreshView;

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

    private final OnViewChangedNotifier contentHolder_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is kept so it can be put back; in between, init_ registers this
        // activity with contentHolder_ rather than with whatever notifier was current.
        OnViewChangedNotifier previousContentViewHolder = OnViewChangedNotifier.replaceNotifier(contentHolder_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContentViewHolder);
        // Runs after the previous notifier is back in place; the overridden setContentView then
        // triggers onViewChanged through contentHolder_.
        setContentView(R.layout.activity_sport_detail_chart);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        adapter = SportChartAdapterFactory.create(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the parent has inflated the layout lets onViewChanged find the
        // views; the other two overloads do the same.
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

    public static SportDetailChartActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new SportDetailChartActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // resetConfiguration runs last, once both the refresh view and the list view are bound.
        refreshView = ((PullToRefreshView) hasViews.findViewById(R.id.pull_to_refresh_sports));
        listView = ((ListView) hasViews.findViewById(R.id.listview));
        resetConfiguration();
    }

    @Override
    void onFitnessReportLoaded(Response<FitnessReport> report) {
        // Wraps the report in a runnable handed to the UI thread executor with zero delay, instead
        // of handling it on the calling thread.
        UiThreadExecutor.runTask("", new ReportPostRunnable(this, report), 0);
    }

    @Override
    void loadFitnessReport() {
        // Queues the fetch on the background executor so it runs off the UI thread.
        BackgroundExecutor.execute(new ReportFetchTask(this, "", 0, ""));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SportDetailChartActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SportDetailChartActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A set fragment_ receives the result; otherwise an Activity context starts it for a
            // result with lastOptions, and any other context starts it plainly, dropping
            // requestCode.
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
