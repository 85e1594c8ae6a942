/*
 * Extends BodyConditionActivity to supply its error handler, feature manager and UserMethod_, bind
 * the four form views and assign threads. Its notifier is made current while super.onCreate runs.
 * Setting activity_my_healthy_info then triggers onViewChanged, which binds the views and calls
 * resetConfiguration. fetchCondition and saveCondition run their network work on
 * BackgroundExecutor. handleResult, which those methods call, is posted back to the UI thread, so
 * the form is only touched there.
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
import android.widget.RadioGroup;

import com.prinomex.old.R;
import com.prinomex.old.bean.Response;
import com.prinomex.old.manager.FeatureManagerProvider;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BodyConditionActivity_
    extends BodyConditionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; the listener registered in init_ attaches to it, and it fires after
     * every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so init_'s registration reaches it, then restores the
        // previous one right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views exist only after this call, so resetConfiguration, which checks a gender radio
        // button, cannot run any earlier.
        setContentView(R.layout.activity_my_healthy_info);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All three collaborators are set before super.onCreate, so errorHandler and userMethod
        // are ready when resetConfiguration runs later.
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        manager = FeatureManagerProvider.getInstance(this);
        userMethod = new UserMethod_(this);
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

    public static BodyConditionActivity_.IntentBuilder_ intent(Context context) {
        return new BodyConditionActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views are looked up and used without null checks; resetConfiguration runs right
        // after, so the layout has to contain all four ids.
        ageInput = ((EditText) hasViews.findViewById(R.id.age));
        heightInput = ((EditText) hasViews.findViewById(R.id.height));
        weightInput = ((EditText) hasViews.findViewById(R.id.weight));
        genderGroup = ((RadioGroup) hasViews.findViewById(R.id.sexGroup));
        resetConfiguration();
    }

    @Override
    void handleResult(final Response<?> response, final int requestType) {
        // Posts with a 0 ms delay to the UI thread, so the background thread that called
        // handleResult does not wait for the form update.
        UiThreadExecutor.runTask(
            "", new Runnable() {

                @Override
                public void run() {
                    BodyConditionActivity_.super.handleResult(response, requestType);
                }
            }, 0L);
    }

    @Override
    void fetchCondition() {
        // Running the parent's fetchCondition on BackgroundExecutor keeps the getBodyCondition
        // request off the UI thread.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0L, "") {

                @Override
                public void execute() {
                    BodyConditionActivity_.super.fetchCondition();
                }

            });
    }

    @Override
    void saveCondition() {
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0L, "") {

                @Override
                public void execute() {
                    BodyConditionActivity_.super.saveCondition();
                }

            });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder< BodyConditionActivity_.IntentBuilder_ >
    {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, BodyConditionActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment, when set, starts for result; otherwise an Activity context starts for
            // result with lastOptions, and a plain Context can only start the activity, dropping
            // requestCode.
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
