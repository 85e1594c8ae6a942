/*
 * Subclass that injects the REST helper and error handler, sets the alarm_preferences layout, and
 * moves network work off the UI thread. Setting the content view notifies onViewChanged, which
 * runs resetConfiguration, so list wiring happens only after the layout exists. postAlarm and
 * deleteAlarm run the parent's blocking calls on BackgroundExecutor, and their result handlers are
 * posted back to the UI thread through UiThreadExecutor. IntentBuilder_ starts this screen from a
 * context or a fragment.
 */
package com.prinomex.old.alarm.preferences;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.old.R;
import com.prinomex.old.alarm.Alarm;
import com.prinomex.old.bean.PostAlarm;
import com.prinomex.old.bean.Response;
import com.prinomex.old.bean.RestAlarm;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlarmPreferencesActivity_
        extends AlarmPreferencesActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs while this instance's notifier is current, because
        // registerOnViewChangedListener adds to the current notifier; the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate returns, so resetConfiguration, triggered through the
        // view-changed notification, runs after the parent's onCreate.
        setContentView(R.layout.alarm_preferences);
    }

    private void init_(Bundle savedInstanceState) {
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies listeners, so any way of setting the layout
        // triggers onViewChanged.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static AlarmPreferencesActivity_.IntentBuilder_ createIntentBuilder(Context mContext) {
        return new AlarmPreferencesActivity_.IntentBuilder_(mContext);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        resetConfiguration();
    }

    @Override
    protected void onAlarmPosted(final Response<RestAlarm> result) {
        // With an empty id and zero delay, the parent handler runs on the UI thread as soon as
        // possible.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AlarmPreferencesActivity_.super.onAlarmPosted(result);
            }
        }, 0);
    }

    @Override
    protected void onAlarmDeleted(final Response<String> result, final Alarm alarm) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AlarmPreferencesActivity_.super.onAlarmDeleted(result, alarm);
            }
        }, 0);
    }

    @Override
    protected void postAlarm(final PostAlarm data) {
        // Empty id, zero delay and empty serial: the parent's blocking REST call runs on a
        // background thread, and its handler call is routed to the UI thread by the overrides
        // above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                AlarmPreferencesActivity_.super.postAlarm(data);
            }
        });
    }

    @Override
    protected void deleteAlarm(final Alarm alarm) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                AlarmPreferencesActivity_.super.deleteAlarm(alarm);
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<AlarmPreferencesActivity_.IntentBuilder_> {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, AlarmPreferencesActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment, when set, receives the result. Otherwise an Activity context starts the
            // screen for a result with lastOptions, and any other context can only start it
            // without a result.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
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
