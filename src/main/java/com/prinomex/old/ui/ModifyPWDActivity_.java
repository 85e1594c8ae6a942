/*
 * Extends ModifyPWDActivity to wire it up. It injects the error handler and REST client and binds
 * the views once the layout is set. It also moves resetConfiguration onto a background task and
 * posts onResetResult back to the UI thread. In onCreate, init_ runs before super.onCreate, and
 * setContentView comes last; that call fires onViewChanged, which finds the inputs and calls
 * initTitle. intentBuilder returns a builder that starts this screen.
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

import com.prinomex.old.R;
import com.prinomex.old.bean.ResetPassword;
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

public final class ModifyPWDActivity_
    extends ModifyPWDActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ registers this class as its listener;
        // the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers notifyViewChanged, so views are bound and initTitle
        // runs only after init_ and the base onCreate.
        setContentView(R.layout.activity_modify_pwd);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    /**
     * Each setContentView overload notifies after the base call, so the view fields are rebound
     * whenever content is replaced.
     */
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

    public static ModifyPWDActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new ModifyPWDActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume these ids are EditText views in the layout; an id absent from it leaves
        // the field null.
        oldPasswordInput = ((EditText) hasViews.findViewById(R.id.oldPassword));
        newPasswordInput = ((EditText) hasViews.findViewById(R.id.newPassword));
        confirmPasswordInput = ((EditText) hasViews.findViewById(R.id.confirmPassword));
        mainView = hasViews.findViewById(R.id.main);
        initTitle();
    }

    /**
     * Posts the base handler to the UI thread with no delay, so resetConfiguration can call it
     * from its background task.
     */
    @Override
    public void onResetResult(final Response<String> response, final ResetPassword requestData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ModifyPWDActivity_.super.onResetResult(response, requestData);
            }

        }, 0L);
    }

    @Override
    public void resetConfiguration() {
        // The base method, including the blocking resetPW call, runs on a background task. Any
        // Throwable is wrapped in a RuntimeException and handed to the current thread's
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ModifyPWDActivity_.super.resetConfiguration();
                } catch (Throwable e) {
                    RuntimeException runtimeException = new RuntimeException(e);
                    Thread exceptionThread = Thread.currentThread();
                    Thread.UncaughtExceptionHandler handler = exceptionThread.getUncaughtExceptionHandler();
                    handler.uncaughtException(exceptionThread, runtimeException);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ModifyPWDActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ModifyPWDActivity_.class);
        }

        /**
         * Starts through the fragment if one is set, and otherwise through ActivityCompat when the
         * context is an Activity. From any other context the activity is started plainly, the
         * request code is dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
