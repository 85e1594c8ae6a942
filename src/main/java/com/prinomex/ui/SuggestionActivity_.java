/*
 * Adds the wiring that SuggestionActivity relies on: injected helpers, view binding and the thread
 * hops for posting. In onCreate, init_ registers this activity with its own notifier and sets
 * errorHandler and userService, all before the parent's onCreate runs. Setting the content view
 * then triggers onViewChanged, which binds contentInput and submitButton and calls setupViews.
 * postSuggestion runs the parent's network call on a background executor, and onSuggestionPosted
 * moves the parent's result handling onto the UI thread. IntentBuilder_ builds the intent that
 * launches this activity.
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
import android.widget.ImageButton;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.bean.Suggest;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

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
        // Swapping in this instance's notifier makes the registration in init_ attach to
        // onViewChangedNotifier_. The previous notifier is returned so it can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The injected fields are set before super.onCreate, so the parent's onCreate can already
        // use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations elsewhere are not routed to
        // this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Passes through the override below, which binds the views and runs setupViews once the
        // base onCreate is done.
        setContentView(R.layout.activity_suggestion);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Used by the notifier to find views; an id missing from the current layout gives null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        userService = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification comes after super.setContentView, so lookups in onViewChanged see the new
        // hierarchy; each variant rebinds on every call.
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

    public static SuggestionActivity_.IntentBuilder_ intent(Context context) {
        return new SuggestionActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts require R.id.content to be an EditText and R.id.submit an ImageButton; any
        // other type throws ClassCastException.
        contentInput = ((EditText) hasViews.internalFindViewById(R.id.content));
        submitButton = ((ImageButton) hasViews.internalFindViewById(R.id.submit));
        // setupViews is called only after both fields are assigned, because it reads both of them.
        setupViews();
    }

    @Override
    public void onSuggestionPosted(final Response<Object> result, final Suggest suggestion) {
        // With zero delay the parent's handler is passed to the UI thread, as it closes the dialog
        // and shows toasts while postSuggestion calls it from a worker.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SuggestionActivity_.super.onSuggestionPosted(result, suggestion);
            }

        }
        , 0);
    }

    @Override
    public void postSuggestion() {
        // Runs the parent's blocking REST call on the background executor instead of the caller's
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SuggestionActivity_.super.postSuggestion();
                } catch (Throwable e) {
                    // Any Throwable from the call goes to the default uncaught handler, so
                    // failures are reported rather than lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent for this activity; it adds no extras of its own.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SuggestionActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SuggestionActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then the context. A
            // non-Activity context cannot deliver a result, so it uses startActivity and
            // requestCode is not used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                } else {
                    // The options overload needs JELLY_BEAN or later; on older versions
                    // lastOptions is dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
