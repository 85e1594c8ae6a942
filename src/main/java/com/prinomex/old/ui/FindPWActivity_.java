/*
 * Wires FindPWActivity to AndroidAnnotations: it injects the REST error handler and UserMethod,
 * binds the layout's views, and reroutes methods across threads. onCreate injects fields while
 * this activity's notifier is current. setContentView then fires onViewChanged, which binds views,
 * attaches the phone text watcher and calls resetConfiguration, so SMS setup happens only after
 * the layout exists. fetchSystemSetting, resetPassword and startCountdown are handed to
 * BackgroundExecutor, while the view-updating callbacks are posted to the UI thread through
 * UiThreadExecutor, so the blocking calls and sleeps stay off the main thread.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.ResetPassword;
import com.prinomex.old.bean.Response;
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

public final class FindPWActivity_ extends FindPWActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's own notifier must be current while injecting, because
        // registerOnViewChangedListener adds the listener to whichever notifier is current; the
        // previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content view notifies the listener, which binds the views and then runs
        // resetConfiguration; before this line every view field is still null.
        setContentView(R.layout.activity_find_pw);
    }

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies again, so replacing the layout rebinds every view
        // field and runs resetConfiguration again.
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
        codeEdit = ((EditText) hasViews.findViewById(R.id.passwd));
        phoneEdit = ((EditText) hasViews.findViewById(R.id.phone));
        sureText = ((TextView) hasViews.findViewById(R.id.sure));
        tipsText = ((TextView) hasViews.findViewById(R.id.tips));
        getCodeButton = ((TextView) hasViews.findViewById(R.id.getCode));
        // The phone field is looked up a second time as a TextView only to attach the watcher; the
        // null check skips this for layouts without that id.
        TextView view_phone = ((TextView) hasViews.findViewById(R.id.phone));
        if (view_phone != null) {
            view_phone.addTextChangedListener(new FindPWPhoneTextWatcher(this));
        }
        // Runs last, after all view fields are set, because it registers the SMS handler that
        // leads to view updates.
        resetConfiguration();
    }

    @Override
    protected void onVerifyResult(final int result, final Object data) {
        // Posted with no delay and an empty id; the runnable carries the original arguments over
        // to the UI thread.
        UiThreadExecutor.runTask("", new FindPWVerifyResultRunnable(this, result, data), 0);
    }

    @Override
    void handleSystemSetting(final Response<Map<String, String>> response) {
        UiThreadExecutor.runTask("", new FindPWSystemSettingRunnable(this, response), 0);
    }

    @Override
    public void onResetPasswordResult(final Response<String> response, final ResetPassword resetPassword) {
        UiThreadExecutor.runTask("", new FindPWResetResultRunnable(this, response, resetPassword), 0);
    }

    @Override
    protected void onCountdown(final int remainTime) {
        UiThreadExecutor.runTask("", new FindPWCountdownRunnable(this, remainTime), 0);
    }

    @Override
    void fetchSystemSetting() {
        // Moves the blocking settings request off the calling thread; resetPassword and
        // startCountdown follow the same pattern below.
        BackgroundExecutor.execute(new FindPWFetchSettingTask(this, "", 0, ""));
    }

    @Override
    public void resetPassword() {
        BackgroundExecutor.execute(new FindPWResetPasswordTask(this, "", 0, ""));
    }

    @Override
    void startCountdown() {
        BackgroundExecutor.execute(new FindPWCountdownTask(this, "", 0, ""));
    }

    /**
     * Builds an Intent that targets this generated subclass, not FindPWActivity itself.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FindPWActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support Fragment when one is set, so the result returns to it. Otherwise
            // an Activity context starts for result with the stored options, and any other context
            // can only start the activity plainly, leaving requestCode unused.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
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
