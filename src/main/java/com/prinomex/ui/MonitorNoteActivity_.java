/*
 * Wires MonitorNoteActivity at runtime. onCreate injects the REST error handler, the targetId
 * extra and a UserMethod_ client. Setting the content view then binds every view field by ID and
 * calls afterViews. The three thread-annotated methods are overridden so that calls made from the
 * base class are redirected. loadDataInBackground goes to BackgroundExecutor, while showPieChart
 * and onFitnessLevelLoaded go to UiThreadExecutor, and each ends in the base implementation.
 * IntentBuilder_ builds the start intent and launches it from a context or fragment.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.PieChartResponse;
import com.prinomex.bean.Response;
import com.prinomex.dao.FitnessLevel;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.widget.RoundImage;
import com.prinomex.widget.piechart.PieChart;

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

    /**
     * Listeners registered during injectDependencies go to this notifier. onCreate makes it the
     * current static notifier only around injection and then restores the previous one.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // Extras are injected before any view is bound, so targetId is already set when
        // afterViews runs.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content view fires onViewChanged, which binds the fields and then calls
        // afterViews.
        setContentView(R.layout.activity_monitor_note);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, and T comes from the caller's expected type. An ID that points at
        // the wrong view class fails with ClassCastException at the explicit cast in
        // onViewChanged.
        return ((T) findViewById(id));
    }

    /**
     * This object is registered as a view-change listener before the error handler and REST client
     * are created and the extras are read. The client gets the error handler only later, in
     * afterViews.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        injectExtras();
        userMethod = new UserMethod_(this);
    }

    /**
     * Each overload notifies listeners after the base call, so the layout exists when
     * onViewChanged looks up views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout IDs differ from the field names (pieChat, tips, history, userface, username,
        // level). Renaming an ID in the layout must be mirrored here.
        pieChart = ((PieChart) hasViews.internalFindViewById(R.id.pieChat));
        tipsText = ((TextView) hasViews.internalFindViewById(R.id.tips));
        historyText = ((TextView) hasViews.internalFindViewById(R.id.history));
        userFace = ((RoundImage) hasViews.internalFindViewById(R.id.userface));
        userName = ((TextView) hasViews.internalFindViewById(R.id.username));
        levelText = ((TextView) hasViews.internalFindViewById(R.id.level));
        progressBar = ((ImageView) hasViews.internalFindViewById(R.id.progress_bar));
        progressBling = ((ImageView) hasViews.internalFindViewById(R.id.progress_bling));
        // afterViews runs after every setContentView call, so setting the content again
        // repeats both requests.
        afterViews();
    }

    /**
     * targetId is set only when the extras contain the key. Otherwise it keeps its previous value,
     * which is 0 on first creation.
     */
    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("targetId")) {
                this.targetId = extras_.getLong("targetId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void showPieChart(final Response<PieChartResponse> pieChatResponse) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MonitorNoteActivity_.super.showPieChart(pieChatResponse);
            }
        }, 0L);
    }

    @Override
    public void onFitnessLevelLoaded(final Response<FitnessLevel> response) {
        // Same hand-off as showPieChart, so the dialog cancel and the toast both run on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MonitorNoteActivity_.super.onFitnessLevelLoaded(response);
            }
        }, 0L);
    }

    @Override
    void loadDataInBackground() {
        // The base method runs on a BackgroundExecutor thread. Any Throwable it raises is passed
        // to the default uncaught-exception handler instead of vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MonitorNoteActivity_.super.loadDataInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the start intent. startForResult picks the launcher in this order: support fragment,
     * platform fragment, Activity, then plain context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MonitorNoteActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MonitorNoteActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The options bundle is passed only on API 16 and later, where that overload
                    // exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A non-Activity context cannot receive results, so it falls back to
                    // startActivity and the request code is dropped.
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

    }

}
