/*
 * Extends MonitorNoteActivity to wire it up. init_ injects the error handler and REST client and
 * reads targetId from the launching intent before the base onCreate runs. Setting the layout fires
 * onViewChanged, which binds every view field and then calls resetConfiguration, so loading starts
 * only once the views exist. loadFitnessLevel is moved onto a background task, and both result
 * handlers are posted back to the UI thread.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.PieChartResponse;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.FitnessLevel;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.widget.RoundImage;
import com.prinomex.old.widget.piechart.PieChart;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class MonitorNoteActivity_
    extends MonitorNoteActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier around init_ and super.onCreate so this class is
        // registered as the listener. setContentView, called after the previous notifier is
        // restored, then fires onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_monitor_note);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        // targetId is read before super.onCreate, so it is set before any load starts.
        readTargetId();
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        pieChart = ((PieChart) hasViews.findViewById(R.id.pieChat));
        tipsView = ((TextView) hasViews.findViewById(R.id.tips));
        historyView = ((TextView) hasViews.findViewById(R.id.history));
        userFace = ((RoundImage) hasViews.findViewById(R.id.userface));
        usernameView = ((TextView) hasViews.findViewById(R.id.username));
        levelView = ((TextView) hasViews.findViewById(R.id.level));
        progressBar2 = ((ImageView) hasViews.findViewById(R.id.progress_bar));
        progressBling = ((ImageView) hasViews.findViewById(R.id.progress_bling));
        // resetConfiguration runs here, after all eight views are found, because it sizes pieChart
        // and loadTargetInfo writes to userFace and usernameView.
        resetConfiguration();
    }

    /**
     * targetId keeps its previous value, 0 for a new instance, when there are no extras or no
     * targetId key.
     */
    private void readTargetId() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("targetId")) {
                this.targetId = extras_.getLong("targetId");
            }
        }
    }

    /**
     * A replaced intent re-reads targetId, and loads started afterwards use the new value.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readTargetId();
    }

    /**
     * Both result handlers post the base method to the UI thread with no delay, since
     * loadFitnessLevel calls them from a background task.
     */
    @Override
    void onPieChartResult(final Response<PieChartResponse> response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MonitorNoteActivity_.super.onPieChartResult(response);
            }

        }, 0L);
    }

    @Override
    public void onFitnessLevelResult(final Response<FitnessLevel> response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MonitorNoteActivity_.super.onFitnessLevelResult(response);
            }

        }, 0L);
    }

    @Override
    void loadFitnessLevel() {
        // The base method's blocking requests run on a background task. Any Throwable is wrapped
        // in a RuntimeException and handed to the current thread's uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MonitorNoteActivity_.super.loadFitnessLevel();
                } catch (Throwable e) {
                    RuntimeException runtimeException = new RuntimeException(e);
                    Thread exceptionThread = Thread.currentThread();
                    Thread.UncaughtExceptionHandler handler = exceptionThread.getUncaughtExceptionHandler();
                    handler.uncaughtException(exceptionThread, runtimeException);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MonitorNoteActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MonitorNoteActivity_.class);
        }

        /**
         * Starts through the fragment if one is set, and otherwise through ActivityCompat for an
         * Activity context. Any other context starts the activity plainly, and the request code is
         * lost.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
