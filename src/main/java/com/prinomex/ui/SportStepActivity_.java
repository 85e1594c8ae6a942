/*
 * Wraps SportStepActivity so its view fields are bound once the layout is set, and gives callers a
 * builder to launch it. onCreate registers this object on its own notifier, runs the parent's
 * onCreate, then sets the layout. Setting any content makes the notifier call onViewChanged, which
 * assigns the twelve view fields and then runs afterViews. IntentBuilder_ picks whichever starter
 * is available and launches this class.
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
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.widget.TimeView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SportStepActivity_
    extends SportStepActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; only listeners registered while it was the current notifier
     * are told about content changes here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current for the span of init_ and super.onCreate, so the
        // registration lands here; the previous notifier is restored right after, so registrations
        // made later elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, yet still reaches onViewChanged, because
        // the overrides notify onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_sport_step);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so the caller's target type decides the view class: a view of another
        // class under that id fails with ClassCastException at the assignment, and an id missing
        // from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Without this registration notifyViewChanged would have no listener, and the fields would
        // stay null when afterViews is expected to run.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView overload notifies after inflating. Replacing the content re-binds all
     * view fields and runs afterViews again.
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

    public static SportStepActivity_.IntentBuilder_ intent(Context context) {
        return new SportStepActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are assigned before afterViews so it can use any of them; controlLayout and
        // pauseLayout are bound as plain View, while the rest are TextView or TimeView.
        stepsView = ((TextView) hasViews.internalFindViewById(R.id.steps));
        speedView = ((TextView) hasViews.internalFindViewById(R.id.speed));
        distanceView = ((TextView) hasViews.internalFindViewById(R.id.distance));
        caloriesView = ((TextView) hasViews.internalFindViewById(R.id.calorie));
        frequencyView = ((TextView) hasViews.internalFindViewById(R.id.frequently));
        actionButton = ((TextView) hasViews.internalFindViewById(R.id.pause));
        stopButton = ((TextView) hasViews.internalFindViewById(R.id.stop));
        pauseText = ((TextView) hasViews.internalFindViewById(R.id.pause_text));
        controlLayout = ((View) hasViews.internalFindViewById(R.id.start));
        lockView = ((TextView) hasViews.internalFindViewById(R.id.lock));
        pauseLayout = ((View) hasViews.internalFindViewById(R.id.btn_group));
        timeView = ((TimeView) hasViews.internalFindViewById(R.id.time));
        afterViews();
    }

    /**
     * Builds the launch intent for SportStepActivity_ and starts it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SportStepActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, SportStepActivity_.class);
        }

        /**
         * Tries starters in this order: support fragment, platform fragment, Activity context, any
         * other context. Options are passed only from API 16 (JELLY_BEAN) up and never on the
         * support-fragment path. The last branch calls startActivity, so the request code is
         * dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
            // The returned starter holds the same context for calls made after the launch.
            return new PostActivityStarter(context);
        }

    }

}
