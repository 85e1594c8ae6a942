/*
 * Subclass of AlarmActivity that wires in dependencies and threading. Before super.onCreate, init_
 * creates errorHandler and userMethod and registers for view-change callbacks. Setting the layout
 * then triggers onViewChanged, which runs resetConfiguration. Methods marked for the UI thread are
 * re-posted through UiThreadExecutor, and those marked for the background run on
 * BackgroundExecutor, with any Throwable passed to the default uncaught handler. IntentBuilder_
 * starts this activity.
 */
package com.prinomex.old.alarm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.old.R;
import com.prinomex.old.bean.PostAlarm;
import com.prinomex.old.bean.Response;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlarmActivity_
    extends AlarmActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ goes to it, then restores
        // the previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout calls notifyViewChanged and so resetConfiguration, which means
        // findViewById runs only after the views exist.
        setContentView(R.layout.alarm_activity);
    }

    private void init_(Bundle savedInstanceState) {
        // Must come before resetConfiguration, whose loadAlarms call uses userMethod and
        // errorHandler.
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        resetConfiguration();
    }

    @Override
    protected void onDeleteResult(final Response<String> response, final Alarm alarm) {
        // Hands the parent handler to the main thread, because it touches views while its callers
        // run on background threads.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlarmActivity_.super.onDeleteResult(response, alarm);
            }
        }, 0L);
    }

    @Override
    protected void onLoadResult(final Response<List<PostAlarm>> response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlarmActivity_.super.onLoadResult(response);
            }
        }, 0L);
    }

    @Override
    void showNotice(final String str) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlarmActivity_.super.showNotice(str);
            }
        }, 0L);
    }

    @Override
    protected void loadAlarms() {
        // The parent network call runs on a background thread, so the UI thread never blocks on
        // it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AlarmActivity_.super.loadAlarms();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void deleteAlarm(final Alarm alarm) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AlarmActivity_.super.deleteAlarm(alarm);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadNotice() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AlarmActivity_.super.loadNotice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent that starts this activity, either from a context or, when fragment_ is
     * set, from a fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AlarmActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, AlarmActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment, when present, receives the result. A context that is not an Activity
            // cannot receive one, so it falls back to a plain start and the request code is
            // ignored.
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
