/*
 * Wraps SportTimingActivity so the sportType extra and the view fields are filled in before its
 * code uses them, and gives callers a builder that puts the sport type into the launch intent.
 * onCreate registers this object and copies the extras, runs the parent's onCreate, then sets the
 * layout. Each setContentView override tells the notifier, whose callback assigns the six views
 * and calls afterViews. setIntent copies the extra again when a new intent arrives, and the
 * builder and injectExtras_ share the extra key "type".
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.widget.TimeView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.IntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SportTimingActivity_
    extends SportTimingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; content changes are reported only to listeners registered
     * while it was current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only around init_ and super.onCreate; the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which assigns the fields and then calls
        // afterViews.
        setContentView(R.layout.activity_sport_timing);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another class under the same id fails at the assignment, and
        // an id absent from the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate and before the layout is set, so sportType already holds the
        // extra when afterViews reads it.
        injectExtras_();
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

    public static SportTimingActivity_.IntentBuilder_ intent(Context context) {
        return new SportTimingActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are bound first because afterViews writes to foregroundImage and titleView.
        titleView = ((TextView) hasViews.internalFindViewById(R.id.timing_title));
        timeView = ((TimeView) hasViews.internalFindViewById(R.id.time));
        stopView = ((TextView) hasViews.internalFindViewById(R.id.stop));
        actionStatusView = ((TextView) hasViews.internalFindViewById(R.id.actionStatus));
        actionImage = ((ImageView) hasViews.internalFindViewById(R.id.action));
        foregroundImage = ((ImageView) hasViews.internalFindViewById(R.id.forground));
        afterViews();
    }

    private void injectExtras_() {
        // With no extras, or no "type" key, sportType keeps its current value, which on first
        // creation is null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("type")) {
                this.sportType = extras_.getString("type");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the field is refreshed; nothing here redraws the title or image.
        injectExtras_();
    }

    /**
     * Builds the launch intent for SportTimingActivity_, with the sport type stored under the
     * "type" extra.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public IntentBuilder type(String type) {
            // Routes to setType, so the argument goes into the "type" extra.
            return setType(type);
        }

        public IntentBuilder_(Context context) {
            super(context, SportTimingActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starters are tried in order: support fragment, platform fragment, Activity context,
            // other context. Options go along only from API 16 up and not on the support-fragment
            // path, and the plain-context branch uses startActivity, so the request code is
            // dropped.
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

        public SportTimingActivity_.IntentBuilder_ setType(String type) {
            // Uses the same key that injectExtras_ reads; for example, sportType("A") leads
            // afterViews to show the square dance title.
            return ((SportTimingActivity_.IntentBuilder_) super.extra("type", type));
        }


        public SportTimingActivity_.IntentBuilder_ sportType(String sportType) {
            // Alias of setType.
            return setType(sportType);
        }
    }

}
