/*
 * Extends ToolsOfTargetActivity so that, once the layout is set, the function grid and scroll view
 * are bound and resetConfiguration runs. onCreate makes this activity's notifier current while
 * registering itself and running super.onCreate, restores the earlier one, then sets the layout.
 * Each setContentView overload fires the notifier, which calls onViewChanged; IntentBuilder_
 * launches this subclass.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;

import com.prinomex.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the grid and scroll view.
 */
public final class ToolsOfTargetActivity_
        extends ToolsOfTargetActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the registration in init_ and anything super.onCreate registers attach to this
        // notifier; the earlier one is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so binding and resetConfiguration follow the parent's setup.
        setContentView(R.layout.activity_tools_of_target);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload rebinds both fields and reruns resetConfiguration, so a second layout
        // replaces the old references.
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

    /**
     * Unchecked cast to whatever type the caller expects; a mismatch shows up as
     * ClassCastException where the result is used.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static IntentBuilder_ getIntentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.functionGrid = ((GridView) hasViews.internalFindViewById(R.id.functionGridView));
        this.scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        // Runs only after both fields are assigned, so configuration sees the grid and scroll
        // view.
        resetConfiguration();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ToolsOfTargetActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment first, then an Activity with the stored options; a plain Context can only
            // start the activity without a result.
            if (fragment_!= null) {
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
