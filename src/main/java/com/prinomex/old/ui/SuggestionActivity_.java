/*
 * Subclass of SuggestionActivity that injects userApi and errorHandler, binds the text field and
 * submit button, and moves work between threads. resetConfiguration is sent to a
 * BackgroundExecutor task, so the parent's network post runs off the main thread.
 * onSuggestionResult is sent through UiThreadExecutor, so the parent's view and toast updates run
 * on the main thread. onCreate registers this screen for view-change notices before setting the
 * layout; that notice calls onViewChanged and then initViews4.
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
import com.prinomex.old.bean.Response;
import com.prinomex.old.bean.Suggest;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.widget.FButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SuggestionActivity_
    extends SuggestionActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This screen's notifier is current only while dependencies are injected and
        // super.onCreate runs; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_suggestion);
    }

    private void injectDependencies_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Dependencies are set before super.onCreate and before the layout exists, so they are
        // ready before any click can use them.
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        userApi = new UserMethod_(this);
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

    public static SuggestionActivity_ .IntentBuilder_ intent(Context context) {
        return new SuggestionActivity_ .IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contentEdit = ((EditText) hasViews.findViewById(R.id.content));
        submitButton = ((FButton) hasViews.findViewById(R.id.submit));
        // initViews4 reads contentEdit and submitButton, so it runs after both are assigned.
        initViews4();
    }

    @Override
    public void onSuggestionResult(final Response<String> response, final Suggest suggest) {
        // Posts the parent's handler to the main thread with no delay (0L), because
        // resetConfiguration calls it from the background task.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SuggestionActivity_.super.onSuggestionResult(response, suggest);
            }

        }
        , 0L);
    }

    @Override
    public void resetConfiguration() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    // Runs the parent's network code on the background thread; this override does
                    // not wait, so sure returns while the post is still in progress.
                    SuggestionActivity_.super.resetConfiguration();
                } catch (Throwable e) {
                    // Any Throwable from the post is handed to the default uncaught exception
                    // handler rather than being rethrown on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SuggestionActivity_ .IntentBuilder_>
    {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, SuggestionActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Uses the fragment first, then an Activity context with the request code and options,
            // else a plain startActivity that returns no result.
            if (fragment != null) {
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
