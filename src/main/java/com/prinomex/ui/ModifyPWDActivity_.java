/*
 * Extends ModifyPWDActivity to supply its error handler and REST client, bind the three password
 * fields and the root view, and route work to the right threads. onCreate injects before the base
 * onCreate and then sets the activity_modify_pwd layout. That layout's change notification
 * performs the binding and runs afterViews. postNewPassword goes to a background executor, while
 * onResetResult is posted back to the main thread. A nested builder starts the screen, with or
 * without a result.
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

import com.prinomex.R;
import com.prinomex.bean.ResetPassword;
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

public final class ModifyPWDActivity_ extends ModifyPWDActivity implements HasViews, OnViewChangedListener {

    /**
     * Carries the content-change callback from setContentView to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current only for injectBeans, whose static registration attaches this activity to
        // it; the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers view binding and afterViews, which sizes the fields on the bound views.
        setContentView(R.layout.activity_modify_pwd);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type throws where the result is assigned, and a
        // missing id gives null.
        return (T) findViewById(id);
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.errorHandler = CCXRestErrorHandler_.getInstance_(this);
        // The handler is assigned first; postNewPassword attaches it to this client before each
        // request.
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds the fields and reruns afterViews.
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

    public static ModifyPWDActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new ModifyPWDActivity_.IntentBuilder_(context);
    }

    public static ModifyPWDActivity_.IntentBuilder_ intent(Context context) {
        return createIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        oldPassword = (EditText) hasViews.internalFindViewById(R.id.oldPassword);
        newPassword = (EditText) hasViews.internalFindViewById(R.id.newPassword);
        confirmPassword = (EditText) hasViews.internalFindViewById(R.id.confirmPassword);
        // The root view is looked up by the id main and used for the font size change.
        mainView = hasViews.internalFindViewById(R.id.main);
        afterViews();
    }

    @Override
    public void onResetResult(final Response<Object> response, final ResetPassword resetPassword) {
        // Posting with zero delay runs the base handler on the main thread, where it cancels the
        // dialog and shows toasts.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ModifyPWDActivity_.super.onResetResult(response, resetPassword);
            }
        }, 0L);
    }

    @Override
    public void postNewPassword() {
        // The request runs off the main thread. A Throwable goes to the default uncaught exception
        // handler, and no result callback follows.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ModifyPWDActivity_.super.postNewPassword();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ModifyPWDActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, ModifyPWDActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch goes through the support fragment, then the framework fragment, then the
            // context; a non-Activity context starts the screen without any result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            }  else if (fragment!= null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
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
