/*
 * Subclass of ProfileActivity that supplies its injected objects, binds its views and moves the
 * relation request and its reply onto the right threads. onCreate installs a private notifier and
 * runs init_, which registers this listener and creates the error handler and REST service. It
 * then calls the base onCreate, restores the old notifier and sets the layout, which fires
 * onViewChanged. That method finds each view, wires the relieve button to showRelieveDialog and
 * then runs afterViews. A button press flows from the dialog to requestRelieve on the background
 * executor and back to handleRelieveResponse on the UI thread.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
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
public final class ProfileActivity_ extends ProfileActivity implements HasViews, OnViewChangedListener {

    /**
     * Made current while init_ and the base onCreate run, so listeners registered then are
     * notified when this activity's content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be put back right after creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate so restErrorHandler and userService already exist once
        // creation continues.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, which binds the fields and then calls afterViews.
        setContentView(R.layout.activity_profile);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Resolves ids against the current content view; missing ids yield null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both objects exist from creation on; requestRelieve attaches this handler to the service
        // before each request.
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userService = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every variant means afterViews, with its database loads, runs again each
        // time the content is replaced.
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
        nameView = ((TextView) hasViews.internalFindViewById(R.id.usname));
        avatarView = ((ImageView) hasViews.internalFindViewById(R.id.userface));
        ageView = ((TextView) hasViews.internalFindViewById(R.id.age));
        ageLabel = ((TextView) hasViews.internalFindViewById(R.id.age_lable));

        sexLabel = ((TextView) hasViews.internalFindViewById(R.id.sex_lable));
        sexView = ((TextView) hasViews.internalFindViewById(R.id.sex));
        phoneLabel = ((TextView) hasViews.internalFindViewById(R.id.phone_num));
        phoneView = ((TextView) hasViews.internalFindViewById(R.id.phone_num_value));

        relieveButton = ((Button) hasViews.internalFindViewById(R.id.relieve));
        // The click listener is attached only when the layout contains the relieve view.
        if (relieveButton != null) {
            relieveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only opens the confirmation dialog; the request itself waits for the
                    // OK choice.
                    ProfileActivity_.this.showRelieveDialog();
                }
            });
        }
        // Runs only after every field above is assigned, because afterViews dereferences them
        // directly.
        afterViews();
    }

    @Override
    public <T> void handleRelieveResponse(final Response<T> response) {
        // Posts the base handling to the UI thread with no delay, so the background thread that
        // produced the response returns without waiting for dialogs, toasts or finish.
        UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        ProfileActivity_.super.handleRelieveResponse(response);
                    }
                }
                , 0L);
    }

    @Override
    void requestRelieve() {
        // The base body, which waits on the network call, runs on the background executor while
        // the calling main thread returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.requestRelieve();
                } catch (Throwable e) {
                    // Any Throwable from the request is forwarded to the default uncaught
                    // exception handler rather than being dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder with no typed extra setters; the targetId and monitorId that ProfileActivity reads
     * with getLongExtra have to be added through the inherited extra methods.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ProfileActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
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
            return new PostActivityStarter(context);
        }

    }

}
