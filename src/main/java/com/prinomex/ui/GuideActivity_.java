/*
 * Extends GuideActivity to wire its dependencies, intent extras and views, and to run chosen
 * callbacks on a fixed thread. onCreate registers this activity with its own view-change notifier,
 * fills the service, error handler and REST client fields and reads the extras, all before the
 * parent's onCreate runs, and then sets the layout. Setting the layout fires onViewChanged, which
 * binds the two hint views and calls afterViews. Three overridden callbacks re-run the parent's
 * body on the UI thread, and registerInBackground runs it on a background executor. IntentBuilder_
 * writes the same extra keys that initTargetSetting reads back.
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

import com.prinomex.R;
import com.prinomex.base.BackgroundDeviceUserService;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.IntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "NewApi" })
public final class GuideActivity_ extends GuideActivity implements HasViews, OnViewChangedListener {

    // Holds the view-change listeners for this instance; every setContentView overload notifies
    // it, so view binding repeats whenever the content view is replaced.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration inside init_ lands
        // in onViewChangedNotifier_ and not in another activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the fields and extras are already set when the parent's
        // onCreate body uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back before the layout is set; notifying still works because
        // setContentView calls the field directly.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_guide);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        registerService = BackgroundDeviceUserService.getInstance(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        // Reads the launching intent's extras into fields; this must come after registerService
        // and restErrorHandler only by order here, and it relies on getIntent already being set
        // when onCreate runs.
        initTargetSetting();
        userRest = new UserMethod_(this);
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

    // Entry point for callers that launch this screen; the returned builder is chained with
    // deviceUserName, flag and isDeviceLogin before starting.
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hintViewOne = hasViews.internalFindViewById(R.id.ll);
        hintViewTwo = hasViews.internalFindViewById(R.id.skip_view);
        // afterViews runs only after both hint views are looked up; either may still be null
        // if the layout lacks that id.
        afterViews();
    }

    // Copies each extra only when its key is present, so a missing key keeps the field's current
    // value instead of resetting it. When the intent has no extras bundle at all, nothing changes.
    private void initTargetSetting() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("hasRegisterName")) {
                registerName = extras_.getString("hasRegisterName");
            }
            if (extras_.containsKey("type")) {
                userType = extras_.getString("type");
            }
            // The key and the field differ in name: "isNewDevice" feeds autoStart, and
            // isDeviceLogin in the builder is what writes it.
            if (extras_.containsKey("isNewDevice")) {
                autoStart = extras_.getBoolean("isNewDevice");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras whenever the activity gets a new intent, so the fields follow the
        // latest intent; keys absent from it leave the old values in place.
        super.setIntent(newIntent);
        initTargetSetting();
    }

    @Override
    public void onNetworkUnavailable() {
        // Posts the parent's handler to the main thread with no delay, so it can be called from a
        // background thread and still touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GuideActivity_.super.onNetworkUnavailable();
            }
        }, 0L);
    }

    @Override
    public void onRegisterResult(final Response<Map<String, Object>> response, final String account) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GuideActivity_.super.onRegisterResult(response, account);
            }
        }, 0L);
    }

    @Override
    protected void goToMain() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GuideActivity_.super.goToMain();
            }
        }, 0L);
    }

    @Override
    protected void registerInBackground() {
        // Runs the parent's registration body off the main thread; the returned call does not wait
        // for it to finish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GuideActivity_.super.registerInBackground();
                } catch (Throwable e) {
                    // Hands any failure to the process-wide default handler so it is not silently
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, GuideActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the launcher in order: support fragment, framework fragment, then the
            // context. Options are passed only where the platform call accepts them.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so the request
                    // code is dropped and a plain start is used; the options overload needs Jelly
                    // Bean or later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ deviceUserName(String registerName) {
            // Writes the "hasRegisterName" key that initTargetSetting copies into registerName.
            return ((IntentBuilder_) super.extra("hasRegisterName", registerName));
        }

        public IntentBuilder_ flag(String type) {
            return ((IntentBuilder_) super.extra("type", type));
        }

        public IntentBuilder_ isDeviceLogin(boolean isNewDevice) {
            return ((IntentBuilder_) super.extra("isNewDevice", isNewDevice));
        }

        /**
         * Routes the inherited type() to flag(), so the argument is stored in the "type" extra and
         * is not set as the intent's MIME type.
         */
        @Override
        public IntentBuilder type(String mimeType) {
            return flag(mimeType);
        }

    }
}
