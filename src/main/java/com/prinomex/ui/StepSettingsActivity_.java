/*
 * Wraps StepSettingsActivity so its radioGroup field is bound before afterViews runs, and gives
 * callers a builder to launch it. onCreate registers this object on its own notifier, runs the
 * parent's onCreate, then sets the layout. The setContentView overrides tell the notifier, whose
 * callback binds radioGroup to the view with id group and calls afterViews.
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
import android.widget.RadioGroup;

import com.prinomex.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StepSettingsActivity_
    extends StepSettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; only listeners registered while it was current hear of
     * content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current around init_ and super.onCreate routes the registration
        // here; the previous one is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_step_setting);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type: a mismatched view class fails at the assignment,
        // and a missing id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Without this, onViewChanged would not be called from the notifier, leaving radioGroup
        // null and afterViews not run from here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload re-binds radioGroup and reruns afterViews, which checks the saved button
     * again.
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

    public static StepSettingsActivity_.IntentBuilder_ intent(Context context) {
        return new StepSettingsActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding comes first because restoreSensitivity, reached through afterViews, reads
        // radioGroup.
        radioGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.group));
        afterViews();
    }

    /**
     * Builds the launch intent for StepSettingsActivity_ and starts it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<StepSettingsActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, StepSettingsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starter order is support fragment, platform fragment, Activity context, then other
            // context. Options are sent only from API 16 up and not via the support fragment, and
            // the last branch drops the request code since startActivity returns no result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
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
            }
            return new PostActivityStarter(context);
        }

    }

}
