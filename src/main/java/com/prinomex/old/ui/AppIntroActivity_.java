/*
 * Extends AppIntroActivity to supply its collaborators, bind views from the activity_intro layout
 * and move chosen methods onto the right thread. onCreate makes its own view-change notifier
 * current while the parent's onCreate runs, then sets the layout. Every setContentView overload
 * fires that notifier, and onViewChanged then looks up the views, attaches click and focus
 * listeners and calls initLoginForm. Network-facing methods such as doLogin, fetchAlarms and
 * loadSystemSettings run the parent body on BackgroundExecutor. Handlers such as onLoginFailed and
 * onAlarmsLoaded post the parent body to the UI thread through UiThreadExecutor. IntentBuilder_
 * builds intents that start this activity.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.HomeAndTime;
import com.prinomex.old.bean.PostAlarm;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.User;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;

import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppIntroActivity_
    extends AppIntroActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: the listener registered in init_ attaches to it, and each
     * setContentView overload notifies it so onViewChanged runs once the views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current is what lets the registerOnViewChangedListener call in
        // init_ land on it; the previous notifier is put back right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so restErrorHandler and userMethod are already set
        // when the parent's onCreate body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds the views and calls
        // initLoginForm.
        setContentView(R.layout.activity_intro);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The error handler comes from the getInstance_ accessor, while a new UserMethod_ is built
        // for each activity instance.
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies only after the parent has installed the content, so findViewById
        // in onViewChanged can see the new views.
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

    /**
     * Entry point for starting this activity; returns a builder bound to the given context.
     */
    public static AppIntroActivity_.IntentBuilder_ intent(Context context) {
        return new AppIntroActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks that id; listeners are attached only to views
        // that were found, but initLoginForm is called in every case.
        loginButton = ((Button) hasViews.findViewById(R.id.login_button));
        userNameEdit = ((EditText) hasViews.findViewById(R.id.usname));
        passwordEdit = ((EditText) hasViews.findViewById(R.id.passwd));
        tipsView = ((TextView) hasViews.findViewById(R.id.findPassword));
        splashImage = ((ImageView) hasViews.findViewById(R.id.toRole));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.scroll));
        if (tipsView != null) {
            tipsView.setOnClickListener(new FindPasswordClickListener(this));
        }
        if (splashImage != null) {
            splashImage.setOnClickListener(new ToRoleClickListener(this));
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(new LoginClickListener(this));
        }
        if (userNameEdit != null) {
            userNameEdit.setOnFocusChangeListener(new UserNameFocusListener(this));
        }
        if (passwordEdit != null) {
            passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
        }
        initLoginForm();
    }

    @Override
    protected void resetConfiguration() {
        // Posts the parent's resetConfiguration to the UI thread with a 0 ms delay, so it can be
        // called from a background thread.
        UiThreadExecutor.runTask(
            "", new Runnable() {

                @Override
                public void run() {
                    AppIntroActivity_.super.resetConfiguration();
                }
            }, 0L);
    }

    @Override
    public void showNetworkError() {
        UiThreadExecutor.runTask(
            "", new Runnable() {

                @Override
                public void run() {
                    AppIntroActivity_.super.showNetworkError();
                }
            }, 0L);
    }

    @Override
    void handleServerAsk(final Response<Map<String, String>> response) {
        UiThreadExecutor.runTask(
            "", new Runnable() {

                @Override
                public void run() {
                    AppIntroActivity_.super.handleServerAsk(response);
                }
            }, 0L);
    }

    @Override
    void onPushResetResult(final User user, final Response<String> result) {
        UiThreadExecutor.runTask(
            "", new Runnable() {

                @Override
                public void run() {
                    AppIntroActivity_.super.onPushResetResult(user, result);
                }
            }, 0L);
    }

    @Override
    void onSettingsLoaded(final Response<Map<String, String>> response) {
        UiThreadExecutor.runTask(
            "", new Runnable() {

                @Override
                public void run() {
                    AppIntroActivity_.super.onSettingsLoaded(response);
                }
            }, 0L);
    }

    @Override
    void onHomeAndTimeLoaded(final Response<HomeAndTime> result, final User user) {
        UiThreadExecutor.runTask(
            "", new Runnable() {

                @Override
                public void run() {
                    AppIntroActivity_.super.onHomeAndTimeLoaded(result, user);
                }
            }, 0L);
    }

    @Override
    protected void onAlarmsLoaded(final Response<List<PostAlarm>> response, final User user) {
        UiThreadExecutor.runTask(
            "", new Runnable() {

                @Override
                public void run() {
                    AppIntroActivity_.super.onAlarmsLoaded(response, user);
                }
            }, 0L);
    }

    @Override
    protected void onLoginFailed(final Response<User> result) {
        UiThreadExecutor.runTask(
            "", new Runnable() {

                @Override
                public void run() {
                    AppIntroActivity_.super.onLoginFailed(result);
                }
            }, 0L);
    }

    @Override
    protected void submitPushId() {
        // Runs the parent submitPushId on BackgroundExecutor; the call returns at once, so callers
        // cannot rely on the work being finished when it returns.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0L, "") {

                @Override
                public void execute() {
                    AppIntroActivity_.super.submitPushId();
                }

            });
    }

    @Override
    protected void resetPushId(final User user) {
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0L, "") {

                @Override
                public void execute() {
                    AppIntroActivity_.super.resetPushId(user);
                }

            });
    }

    @Override
    void loadSystemSettings() {
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0L, "") {

                @Override
                public void execute() {
                    AppIntroActivity_.super.loadSystemSettings();
                }

            });
    }

    @Override
    void fetchAlarms(final User _user) {
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0L, "") {

                @Override
                public void execute() {
                    AppIntroActivity_.super.fetchAlarms(_user);
                }

            });
    }

    @Override
    void fetchHomeAndTime(final User user) {
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0L, "") {

                @Override
                public void execute() {
                    AppIntroActivity_.super.fetchHomeAndTime(user);
                }

            });
    }

    @Override
    protected void doLogin() {
        // doLogin returns immediately and its body runs off the main thread, so any view work it
        // needs has to go through one of the UI-thread-dispatched methods above.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0L, "") {

                @Override
                public void execute() {
                    AppIntroActivity_.super.doLogin();
                }

            });
    }

    /**
     * Builder for intents that target AppIntroActivity_; extras and options are handled by
     * ActivityIntentBuilder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder< AppIntroActivity_.IntentBuilder_ >
    {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, AppIntroActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment, when set, starts for result; otherwise an Activity context starts for
            // result with lastOptions, and a plain Context can only start the activity, so
            // requestCode is dropped.
            if (fragment!= null) {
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
