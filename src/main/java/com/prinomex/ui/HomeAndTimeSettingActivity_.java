/*
 * Extends HomeAndTimeSettingActivity with the setup its fields and methods rely on. During
 * onCreate it installs its own view-change notifier, sets the REST error handler and user-method
 * client, and reads the targetId extra. Each setContentView call then looks up the text views,
 * attaches the two time-picker click handlers and runs afterViews. Fetching and saving the target
 * setting run on BackgroundExecutor, while showTargetSetting and onSaveResult are posted back to
 * the UI thread, so network results reach the views on the main thread. IntentBuilder_ puts
 * targetId into the launching Intent and starts the activity from a fragment, an activity or a
 * plain context.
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
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.HomeAndTime;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class HomeAndTimeSettingActivity_ extends HomeAndTimeSettingActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Belongs to this instance; every setContentView overload notifies it, so onViewChanged
     * rebinds the views whenever the layout is replaced.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only around init_ and super.onCreate, so the registration
        // inside init_ is attached to this activity's notifier; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // init_ runs before super.onCreate so that restErrorHandler, userMethod and targetId are
        // already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a missing id returns null, and a wrong view type fails with
        // ClassCastException where the caller assigns the result.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        // Reads targetId from the launch intent; if the extra is absent, targetId keeps its
        // earlier value.
        loadTargetId();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is set lets onViewChanged find the new views; the other two
        // overloads do the same.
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

    public static HomeAndTimeSettingActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new HomeAndTimeSettingActivity_.IntentBuilder_(context);
    }

    /**
     * Each lookup may return null if the layout lacks that id. Click handlers are attached only to
     * views that were found. afterViews runs last, after all fields are bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        sleepEndText = (TextView) hasViews.internalFindViewById(R.id.startTime);
        statusText = (TextView) hasViews.internalFindViewById(R.id.address_info);
        titleText = (TextView) hasViews.internalFindViewById(R.id.function_tips);
        subtitleText = (TextView) hasViews.internalFindViewById(R.id.action_tips);
        timeTitleText = (TextView) hasViews.internalFindViewById(R.id.time_setting);
        wakeUpLabel = (TextView) hasViews.internalFindViewById(R.id.startTime_lable);
        bedtimeLabel = (TextView) hasViews.internalFindViewById(R.id.endTime_lable);
        homeTitleText = (TextView) hasViews.internalFindViewById(R.id.home_address_setting);
        sleepStartText = (TextView) hasViews.internalFindViewById(R.id.endTime);
        hintText = (TextView) hasViews.internalFindViewById(R.id.tips0);
        noteText = (TextView) hasViews.internalFindViewById(R.id.tips1);
        if (sleepEndText != null) {
            sleepEndText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeAndTimeSettingActivity_.this.pickSleepEnd();
                }
            });
        }
        if (sleepStartText != null) {
            sleepStartText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeAndTimeSettingActivity_.this.pickSleepStart();
                }
            });
        }
        afterViews();
    }

    /**
     * Missing extras or a missing key leave targetId unchanged; when the key is present, it is
     * read as a long.
     */
    private void loadTargetId() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("targetId")) {
                targetId = extras_.getLong("targetId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps targetId in step with whatever intent is passed to
        // setIntent.
        super.setIntent(newIntent);
        loadTargetId();
    }

    @Override
    void showTargetSetting(final Response<HomeAndTime> response) {
        // Posts the parent's handling to the main thread with zero delay, so a background caller
        // can hand the response to the views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeAndTimeSettingActivity_.super.showTargetSetting(response);
            }
        }, 0);
    }

    @Override
    public <T> void onSaveResult(final Response<Object> response, final boolean success) {
        // Makes the same main-thread hop for the save outcome; response and success are final so
        // the runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeAndTimeSettingActivity_.super.onSaveResult(response, success);
            }
        }, 0);
    }

    @Override
    void fetchTargetSetting() {
        // Runs the parent's fetch off the main thread; any Throwable is passed to the default
        // uncaught-exception handler instead of staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HomeAndTimeSettingActivity_.super.fetchTargetSetting();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void saveTargetSetting(final boolean firstSave) {
        // firstSave is passed unchanged to the parent's save, which also runs on the background
        // executor with the same error routing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HomeAndTimeSettingActivity_.super.saveTargetSetting(firstSave);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<HomeAndTimeSettingActivity_.IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, HomeAndTimeSettingActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context
            // via ActivityCompat, and otherwise a plain startActivity that returns no result.
            // Below API 16 the options bundle is dropped, because those overloads take none.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored as a long under the same "targetId" key that loadTargetId reads back.
         */
        public HomeAndTimeSettingActivity_.IntentBuilder_ setTargetId(long targetId) {
            return super.extra("targetId", targetId);
        }


        /**
         * Delegates to setTargetId, so the value is stored under the targetId extra rather than a
         * separate key.
         */
        public HomeAndTimeSettingActivity_.IntentBuilder_ userId(long userId) {
            return setTargetId(userId);
        }
    }

}
