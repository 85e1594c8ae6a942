/*
 * Binds the step screen's views to its parent's fields and starts the screen with its layout.
 * onCreate installs contentHolder_ as the current notifier so the registration in init_ attaches
 * there. It restores the previous notifier after the parent's onCreate, then sets the layout. Each
 * setContentView overload notifies contentHolder_, which calls onViewChanged to look up the twelve
 * views and then resetConfiguration. init_ injects no services here, and IntentBuilder_ starts
 * this activity.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.widget.TimeView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SportStepActivity_ extends SportStepActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier contentHolder_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept so the caller's notifier can be put back once the parent's onCreate has run.
        OnViewChangedNotifier previousContentViewHolder = OnViewChangedNotifier.replaceNotifier(contentHolder_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContentViewHolder);
        // Setting the layout last, through the override, is what binds the views.
        setContentView(R.layout.activity_sport_step);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners run after inflation so findViewById returns the new views; the same holds for
        // both other overloads.
        contentHolder_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contentHolder_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentHolder_.notifyViewChanged(((HasViews) this));
    }

    public static SportStepActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new SportStepActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        stepsView = ((TextView) hasViews.findViewById(R.id.steps));
        speedView = ((TextView) hasViews.findViewById(R.id.speed));
        distanceView = ((TextView) hasViews.findViewById(R.id.distance));
        caloriesView = ((TextView) hasViews.findViewById(R.id.calorie));
        frequencyView = ((TextView) hasViews.findViewById(R.id.frequently));
        pauseButton = ((TextView) hasViews.findViewById(R.id.pause));
        stopButton = ((TextView) hasViews.findViewById(R.id.stop));
        pauseText = ((TextView) hasViews.findViewById(R.id.pause_text));
        // startButton and buttonGroup need only View methods such as visibility and enabled state,
        // so they stay plain View.
        startButton = hasViews.findViewById(R.id.start);
        lockButton = ((TextView) hasViews.findViewById(R.id.lock));
        buttonGroup = hasViews.findViewById(R.id.btn_group);
        timeView = ((TimeView) hasViews.findViewById(R.id.time));
        // Runs after all twelve lookups; it only sets up the action bar and title.
        resetConfiguration();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SportStepActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SportStepActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results go to fragment_ when it is set. Otherwise an Activity context starts the
            // activity for a result with lastOptions, and any other context gets a plain start
            // that drops requestCode.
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
