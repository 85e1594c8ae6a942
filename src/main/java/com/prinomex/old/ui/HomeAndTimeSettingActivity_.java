/*
 * Extends the home-and-time settings screen with AndroidAnnotations wiring. Before the superclass
 * onCreate runs, it fills the REST helpers and homeId from the targetId extra. Once the layout is
 * set, it binds two text views and calls resetConfiguration. Loading and saving are queued on
 * BackgroundExecutor, and the result callbacks are posted to UiThreadExecutor. The superclass
 * bodies are reached through the private super* methods and their static callSuper* entry points,
 * and IntentBuilder_ builds the launching intent with the same targetId key.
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
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.HomeAndTime;
import com.prinomex.old.bean.Response;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class HomeAndTimeSettingActivity_ extends HomeAndTimeSettingActivity
        implements HasViews, OnViewChangedListener
{
    /**
     * Notifier owned by this activity. The listener registered in init_ lands here, and each
     * setContentView overload fires it, so onViewChanged runs after every layout change.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    // Entry points that let the posted tasks run the superclass implementations.
    static void callSuperLoadHomeSetting(HomeAndTimeSettingActivity_ activity) {
        activity.superLoadHomeSetting();
    }

    static void callSuperOnHomeSettingLoaded(HomeAndTimeSettingActivity_ activity, Response<HomeAndTime> response) {
        activity.superOnHomeSettingLoaded(response);
    }

    static void callSuperOnHomeSettingSaved(HomeAndTimeSettingActivity_ activity, Response<String> response, boolean silent) {
        activity.superOnHomeSettingSaved(response, silent);
    }

    static void callSuperSaveHomeSetting(HomeAndTimeSettingActivity_ activity, boolean silent) {
        activity.superSaveHomeSetting(silent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one, so registerOnViewChangedListener
        // in init_ attaches to it; the previous notifier is restored after super.onCreate. init_
        // runs first so restErrorHandler, userMethod and homeId are set before the superclass
        // onCreate can use them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier swap is undone, but the overridden setContentView still notifies
        // viewChangedNotifier_, which triggers view binding and resetConfiguration.
        setContentView(R.layout.activity_home_and_time_setting);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        readTargetId();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeAndTimeSettingActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new HomeAndTimeSettingActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are looked up in the layout just set, so they are bound before
        // resetConfiguration runs.
        statusText = (TextView) hasViews.findViewById(R.id.address_info);
        addressText = (TextView) hasViews.findViewById(R.id.tips);
        resetConfiguration();
    }

    /**
     * Copies the targetId extra into homeId; with no extras or no such key, homeId keeps its
     * current value.
     */
    private void readTargetId() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("targetId")) {
                homeId = extras_.getLong("targetId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads targetId when the activity's intent is replaced, so homeId follows the new
        // intent.
        super.setIntent(newIntent);
        readTargetId();
    }

    @Override
    void onHomeSettingLoaded(Response<HomeAndTime> response) {
        // Posts the superclass handling to the UI thread with no delay, since the load itself runs
        // on a background executor.
        UiThreadExecutor.runTask("", new LoadHomeAndTimeTask(this, response), 0L);
    }

    @Override
    public <T> void onHomeSettingSaved(Response<String> response, boolean silent) {
        UiThreadExecutor.runTask("", new LoadSettingTask(this, response, silent), 0L);
    }

    @Override
    void loadHomeSetting() {
        // Queued on BackgroundExecutor with no delay, so the load stays off the UI thread.
        BackgroundExecutor.execute(new LoadHomeAndTimeBackgroundTask(this, "", 0L, ""));
    }

    @Override
    void saveHomeSetting(boolean silent) {
        // Same path as loadHomeSetting, passing silent through to the task.
        BackgroundExecutor.execute(new SaveHomeAndTimeBackgroundTask(this, "", 0L, "", silent));
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<HomeAndTimeSettingActivity_.IntentBuilder_> {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, HomeAndTimeSettingActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Sends the result to fragment_ when one is set, otherwise to the launching Activity
            // through ActivityCompat with lastOptions. From any other Context it falls back to
            // startActivity, where no result comes back.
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

        public HomeAndTimeSettingActivity_.IntentBuilder_ targetId(long targetId) {
            // Stores the id under the same targetId key that readTargetId reads.
            return super.extra("targetId", targetId);
        }

    }

    private void superLoadHomeSetting() {
        // Calls the superclass body directly; calling loadHomeSetting here would hit the override
        // above and queue another background task instead.
        super.loadHomeSetting();
    }

    private void superOnHomeSettingLoaded(Response<HomeAndTime> response) {
        super.onHomeSettingLoaded(response);
    }

    private void superOnHomeSettingSaved(Response<String> response, boolean silent) {
        super.onHomeSettingSaved(response, silent);
    }

    private void superSaveHomeSetting(boolean silent) {
        super.saveHomeSetting(silent);
    }

}
