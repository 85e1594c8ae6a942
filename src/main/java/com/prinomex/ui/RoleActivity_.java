/*
 * Subclass that supplies the runtime wiring for RoleActivity. onCreate makes this instance's
 * notifier current and injects the error handler, device-user service, request manager, extras and
 * REST client. It then runs the parent onCreate, restores the previous notifier and sets the
 * layout. Each setContentView variant notifies listeners, so onViewChanged binds the views, wires
 * the four click targets and calls afterViews. fetchSystemSetting is moved to a background
 * executor, and its two callbacks, onSystemSettingFetched and showNetworkError, are moved to the
 * main thread. IntentBuilder_ builds the launching Intent.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.prinomex.R;
import com.prinomex.base.BackgroundDeviceUserService;
import com.prinomex.bean.Response;
import com.prinomex.manager.RequestManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RoleActivity_
    extends RoleActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier around injectBeans attaches this activity to its own notifier. The
        // previous one is restored after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after super.onCreate. The override below fires notifyViewChanged, which binds
        // the views and then calls afterViews().
        setContentView(R.layout.activity_role);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with a ClassCastException at
        // the assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        // The field is declared as DeviceUserService but is filled from
        // BackgroundDeviceUserService.getInstance. Like requestManager, it is set before the
        // parent onCreate runs.
        loginHelper = BackgroundDeviceUserService.getInstance(this);
        requestManager = RequestManager_.getInstance_(this);
        loadExtras();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because every variant notifies, each call rebinds the fields, rewires the clicks and
        // runs afterViews again, which also queues a new pair of flash messages.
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
        // Layout ids differ from the field names: agree, monitor, target and to_login_button fill
        // the four fields, and detail is looked up only to attach a listener.
        agreeCheck = ((CheckBox) hasViews.internalFindViewById(R.id.agree));
        monitorButton = ((ImageButton) hasViews.internalFindViewById(R.id.monitor));
        targetButton = ((ImageButton) hasViews.internalFindViewById(R.id.target));
        loginButton = ((ImageButton) hasViews.internalFindViewById(R.id.to_login_button));
        View view_detail = hasViews.internalFindViewById(R.id.detail);
        // Each listener is attached only when its view exists, so a layout without one of these
        // ids skips that click instead of failing. to_login_button opens the intro, detail opens
        // the agreement, and the two role buttons start their logins.
        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RoleActivity_.this.openIntro();
                }

            });
        }
        if (view_detail!= null) {
            view_detail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RoleActivity_.this.openAgreement();
                }

            });
        }
        if (monitorButton!= null) {
            monitorButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RoleActivity_.this.loginByMonitor();
                }

            });
        }
        if (targetButton!= null) {
            targetButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RoleActivity_.this.loginByTarget();
                }

            });
        }
        // afterViews runs last, once all clicks are wired; it installs the error handler and
        // starts the flashing.
        afterViews();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The extra key is isFromLogin, not the field name. If the key is absent, fromLogin
            // keeps its current value, which is false on first load.
            if (extras_.containsKey("isFromLogin")) {
                fromLogin = extras_.getBoolean("isFromLogin");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps fromLogin in step with the Intent the activity now reports.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    void onSystemSettingFetched(final Response<Map<String, String>> response) {
        // Posts the parent body to the main thread with no delay, because the reply arrives on the
        // worker that ran fetchSystemSetting.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RoleActivity_.super.onSystemSettingFetched(response);
            }

        }, 0L);
    }

    @Override
    public void showNetworkError() {
        // The worker calls this when there is no network. Posting it keeps the dialog cancel and
        // the toast on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RoleActivity_.super.showNetworkError();
            }

        }, 0L);
    }

    @Override
    void fetchSystemSetting() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Runs the parent settings request on a worker thread. Any Throwable goes to
                    // the default uncaught-exception handler instead of being lost inside the
                    // executor.
                    RoleActivity_.super.fetchSystemSetting();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RoleActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RoleActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
