/*
 * Extends HealthStatusActivity to supply its REST client, error handler and manager, to bind its
 * views, and to put each worker method on its thread. onCreate fills the dependencies and
 * registers for view changes before the parent's onCreate, and then sets the layout. Every
 * setContentView overload notifies onViewChanged, which binds the three views, hooks the submit
 * click and calls afterViews. fetchKeywords runs the parent body on a background executor, and
 * showKeywords and showNetworkError post the parent bodies to the UI thread, so a fetch started
 * from afterViews delivers its results back on the main thread. IntentBuilder_ starts this screen
 * with or without a request code.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.IntStringBean;
import com.prinomex.manager.HealthStatusManager_;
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

public final class HealthStatusActivity_ extends HealthStatusActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance listener registry; notified after each setContentView overload, so replacing
     * the content view binds the fields again and calls afterViews again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration inside init_ goes to
        // onViewChangedNotifier_; the earlier notifier is restored right after the parent's
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fills restErrorHandler, healthStatusManager and userMethod before the parent's onCreate
        // and before afterViews, which calls setRestErrorHandler on userMethod.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged through the override below. That is where view
        // fields get bound and afterViews is first called.
        setContentView(R.layout.activity_health_status);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        healthStatusManager = HealthStatusManager_.getInstance_(this);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout has no view with that id; submitButton is the only
        // one checked before use.
        container = ((LinearLayout) hasViews.internalFindViewById(R.id.container));
        submitButton = ((TextView) hasViews.internalFindViewById(R.id.submit));
        otherInput = ((EditText) hasViews.internalFindViewById(R.id.other));
        // Clicks on the submit view call submit(); with no such view in the layout, submit is
        // never reachable by tap.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HealthStatusActivity_.this.submit();
                }
            });
        }
        // Called after all three fields are assigned, so afterViews sees the bound views
        // before it shows the dialog and starts fetching.
        afterViews();
    }

    @Override
    public void showNetworkError() {
        // Posted with zero delay, so the dialog cancel and toast run on the main thread even when
        // fetchKeywords calls this from its worker.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HealthStatusActivity_.super.showNetworkError();
            }
        }, 0L);
    }

    @Override
    void showKeywords(final List<IntStringBean> data) {
        // The list reference is captured as a final and handed to the parent unchanged; null still
        // means "use the cache".
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HealthStatusActivity_.super.showKeywords(data);
            }
        }, 0L);
    }

    @Override
    void fetchKeywords() {
        // Returns at once; the parent's network call runs on the executor, and its outcomes return
        // through the two UI-thread overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HealthStatusActivity_.super.fetchKeywords();
                } catch (Throwable e) {
                    // Forwards any failure from the fetch to the default uncaught exception
                    // handler, so it is not swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, HealthStatusActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers a support fragment, then a framework fragment, then the context itself; the
            // first non-null launcher receives the intent and request code.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else {
                // Only an Activity context can start for a result; other contexts fall through to
                // a plain start that drops the request code.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,lastOptions);
                } else {
                    // The options bundle is passed only on Jelly Bean or later, the first level
                    // whose startActivity accepts it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }
}
