/*
 * Subclass of AlarmActivity that fills the annotated fields and calls afterViews once a content
 * view is set. It sends loadAlarms and deleteAlarm to BackgroundExecutor and their result methods
 * to UiThreadExecutor. In onCreate, init_ creates the REST client and error handler and registers
 * this activity as a view listener. The layout is set at the end of onCreate, so afterViews runs
 * only after the base onCreate has finished. IntentBuilder_ starts this activity from a context or
 * a fragment.
 */
package com.prinomex.alarm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.R;
import com.prinomex.bean.PostAlarm;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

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

    /**
     * Per-activity notifier. Every setContentView override fires it, so setting the content again
     * would run afterViews again and rebuild the list and adapter.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that the registration in init_ attaches to this
        // activity's notifier. The previous one is restored once the base onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so userMethod and restErrorHandler exist before any
        // base-class code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which calls afterViews. View setup
        // therefore runs after every base onCreate has finished.
        setContentView(R.layout.alarm_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever view type the caller expects; a wrong type fails only where
        // the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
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

    public static AlarmActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new AlarmActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    @Override
    protected void onDeleteResult(final Response<Object> response, final Alarm alarm) {
        // Posts the base method to the UI thread with no delay. The background caller returns at
        // once and does not wait for it to run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlarmActivity_.super.onDeleteResult(response, alarm);
            }

        }
        , 0L);
    }

    @Override
    protected void onLoadResult(final Response<List<PostAlarm>> response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlarmActivity_.super.onLoadResult(response);
            }

        }
        , 0L);
    }

    @Override
    protected void loadAlarms() {
        // The base method runs on BackgroundExecutor with an empty id, no delay and an empty
        // serial. A throw is handed to the default uncaught exception handler instead of being
        // lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AlarmActivity_.super.loadAlarms();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void deleteAlarm(final Alarm alarm) {
        // Same scheduling as loadAlarms. If the request throws, onDeleteResult never runs and the
        // progress dialog stays open.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AlarmActivity_.super.deleteAlarm(alarm);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AlarmActivity_.class);
        }

        /**
         * Launches from the first available source in this order: the support fragment, then the
         * framework fragment, then the context. Only an Activity context or a fragment can return
         * a result; a plain context starts the activity without one.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Launch options are passed only on JELLY_BEAN and later, because the overload
                    // that takes them is missing on older versions.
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

    }

}
