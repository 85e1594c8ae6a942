/*
 * Subclass of SettingActivity that inflates activity_setting and runs resetConfiguration from
 * onViewChanged. onCreate makes this instance's notifier current while init_ registers the
 * activity, restores the earlier notifier after super.onCreate, and then sets the layout so the
 * registered listener fires. Each setContentView overload notifies only after super has applied
 * the layout. IntentBuilder_ starts this class from a Fragment, an Activity or any Context.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.old.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class SettingActivity_ extends SettingActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier annotationNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes annotationNotifier current so that init_ registers this activity on it; the
        // earlier notifier is put back after super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which calls resetConfiguration on the inflated
        // rows.
        setContentView(R.layout.activity_setting);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration must happen while annotationNotifier is current, or onViewChanged would
        // never be called on this activity.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the layout change, so resetConfiguration runs again if the
        // content view is replaced.
        annotationNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // resetConfiguration looks up the seven menu rows, so it may only run once a layout
        // containing them is set.
        resetConfiguration();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<SettingActivity_.IntentBuilder_> {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, SettingActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A Fragment, if set, starts for a result. Otherwise an Activity context starts for a
            // result with lastOptions, and any other Context uses startActivity, where the
            // requestCode is dropped.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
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
