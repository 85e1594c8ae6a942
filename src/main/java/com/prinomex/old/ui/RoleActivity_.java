/*
 * Concrete subclass of RoleActivity that creates its collaborators, reads intent extras, binds
 * views and click handlers, and moves selected methods onto the right thread. onCreate sets up
 * dependencies before the parent's onCreate and sets the layout afterwards, which makes
 * onViewChanged find the views and finally call resetConfiguration. Callback overrides queue the
 * parent's body on the UI thread through UiThreadExecutor, while syncSystemSetting and
 * requestDeviceRegister run the parent's body through BackgroundExecutor, so network calls leave
 * the UI thread and their results return to it. IntentBuilder_ starts this activity from a context
 * or a fragment.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.prinomex.old.R;
import com.prinomex.old.base.RoleSyncManagerProvider;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.User;
import com.prinomex.old.manager.FeatureManagerProvider;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;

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
        implements HasViews, OnViewChangedListener {

    /**
     * One notifier per instance, so setting this activity's content view notifies only its own
     * listener.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // This notifier is swapped in while components are created so the listener registration in
        // initComponents lands on it; the previous notifier is restored after the parent's
        // onCreate.
        OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        initComponents(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousBinder);
        // Set after the swap-back; the setContentView override notifies viewBinder directly, so
        // onViewChanged still runs.
        setContentView(R.layout.activity_role);
    }

    /**
     * Fills every field RoleActivity reads; all are ready before setContentView, so
     * resetConfiguration finds restErrorHandler and userMethod set.
     */
    private void initComponents(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        roleSync = RoleSyncManagerProvider.getInstance(this);
        featureManager = FeatureManagerProvider.getInstance(this);
        injectExtras();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies only after the view is set, so the lookups in
        // onViewChanged can find the views.
        super.setContentView(layoutResID);
        viewBinder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewBinder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A view missing from the layout leaves its field null and its click handler is skipped;
        // resetConfiguration runs last, so the tip appears only after binding.
        monitorView = finder.findViewById(R.id.monitor);
        targetView = finder.findViewById(R.id.target);
        detailView = finder.findViewById(R.id.detail);
        agreeCheckBox = (CheckBox) finder.findViewById(R.id.agree);
        toLoginButton = (Button) finder.findViewById(R.id.to_login_button);
        if (toLoginButton != null) {
            toLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAppIntro();
                }
            });
        }
        if (detailView != null) {
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRegisterAgreement();
                }
            });
        }
        if (monitorView != null) {
            monitorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseMonitorRole();
                }
            });
        }
        if (targetView != null) {
            targetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseTargetRole();
                }
            });
        }
        resetConfiguration();
    }

    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        // fromLogin is overwritten only when the key is present, so a missing extra keeps the
        // current value instead of resetting it to false.
        if (extras_ != null) {
            if (extras_.containsKey("isFromLogin")) {
                fromLogin = extras_.getBoolean("isFromLogin");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again whenever the intent is replaced.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void onSystemSettingLoaded(final Response<Map<String, String>> response) {
        // Queues the parent's method on the UI thread with no delay and returns at once; the other
        // UI-thread overrides below work the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RoleActivity_.super.onSystemSettingLoaded(response);
            }
        }, 0L);
    }

    @Override
    public void onLoginResult(final Response<Map<String, Integer>> response, final String deviceToken) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RoleActivity_.super.onLoginResult(response, deviceToken);
            }
        }, 0L);
    }

    @Override
    public void retryRegister() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RoleActivity_.super.retryRegister();
            }
        }, 0L);
    }

    @Override
    public void onDeviceDeleteResult(final Response<Map<String, Integer>> response) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RoleActivity_.super.onDeviceDeleteResult(response);
            }
        }, 0L);
    }

    @Override
    protected void onUserLoggedIn(final User user) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RoleActivity_.super.onUserLoggedIn(user);
            }
        }, 0L);
    }

    @Override
    public void showNetworkError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RoleActivity_.super.showNetworkError();
            }
        }, 0L);
    }

    @Override
    void syncSystemSetting() {
        // Runs the parent's blocking network call on a background thread and returns to the caller
        // immediately; requestDeviceRegister below does the same.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                RoleActivity_.super.syncSystemSetting();
            }
        });
    }

    @Override
    protected void requestDeviceRegister() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                RoleActivity_.super.requestDeviceRegister();
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            // Targets RoleActivity_ so the bindings and thread routing above apply to the started
            // screen.
            super(context, RoleActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A set fragment takes priority; an Activity context starts for result with
            // lastOptions, and any other context falls back to plain startActivity, where
            // requestCode is not used.
            if (fragment_ != null) {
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
